package requests;

/**
 * Applies the member's credit to the cart (POST carts/credits/apply with cartId).
 */
public class ApplyCreditRequest extends ApiRequest {

    public ApplyCreditRequest(String baseUrl, String cartId, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        addParameter("cartId", cartId);
    }

    @Override
    public String getPath() {
        return "carts/credits/apply";
    }
}
