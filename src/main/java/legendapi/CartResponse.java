package legendapi;

import requests.ApiRequest;

/**
 * Confirms the order of the member's cart (POST carts/confirm with cartId): its items become
 * bookings.
 */
public class CartResponse extends ApiRequest {

    public CartResponse(String baseUrl, String cartId, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        addParameter("cartId", cartId);
    }

    @Override
    public String getPath() {
        return "carts/confirm";
    }
}
