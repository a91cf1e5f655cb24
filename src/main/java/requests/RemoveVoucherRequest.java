package requests;

/**
 * Takes the voucher off a cart item (POST carts/vouchers/remove with cartId, cartItemId).
 */
public class RemoveVoucherRequest extends ApiRequest {

    public RemoveVoucherRequest(String baseUrl, String cartId, String cartItemId, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        addParameter("cartId", cartId);
        addParameter("cartItemId", cartItemId);
    }

    @Override
    public String getPath() {
        return "carts/vouchers/remove";
    }
}
