package app.legend.api;

import requests.ApiRequest;

/**
 * Removes an item from the cart and frees its place (POST carts/items/remove with cartId, cartItemId).
 */
public class RemoveCartItemRequest extends ApiRequest {

    public RemoveCartItemRequest(String baseUrl, String cartId, String cartItemId, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        addParameter("cartId", cartId);
        addParameter("cartItemId", cartItemId);
    }

    @Override
    public String getPath() {
        return "carts/items/remove";
    }
}
