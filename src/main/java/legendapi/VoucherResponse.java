package legendapi;

import requests.ApiRequest;

/**
 * Applies a voucher to a cart item (POST carts/vouchers/apply with cartId, cartItemId, voucherId).
 */
public class VoucherResponse extends ApiRequest {

    public VoucherResponse(String baseUrl, String cartId, String cartItemId, String voucherId, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        addParameter("cartId", cartId);
        addParameter("cartItemId", cartItemId);
        addParameter("voucherId", voucherId);
    }

    @Override
    public String getPath() {
        return "carts/vouchers/apply";
    }
}
