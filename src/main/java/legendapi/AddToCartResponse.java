package legendapi;

import org.json.JSONException;
import org.json.JSONObject;

import requests.ApiRequest;

/**
 * Adds an item to the member's cart (POST carts/items with cartId, itemId and, for an activity
 * slot, startTime and facilityId; for a debt, identifier); the answer gives the cart item and the
 * place's reservation (a debt has none).
 */
public class AddToCartResponse extends ApiRequest {

    public String reservationId;
    public String cartItemId;

    public AddToCartResponse(String baseUrl, String cartId, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        addParameter("cartId", cartId);
    }

    @Override
    public String getPath() {
        return "carts/items";
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        reservationId = response.optString("reservationId", null);
        cartItemId = response.getString("cartItemId");
    }
}
