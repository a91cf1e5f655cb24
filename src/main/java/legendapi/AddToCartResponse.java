package legendapi;

import org.json.JSONException;
import org.json.JSONObject;

import requests.ApiRequest;

/**
 * Adds an item to the member's cart (POST carts/items with cartId, itemId and, for an activity
 * slot, startTime and facilityId); the answer gives the cart item and its reservation.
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
        reservationId = response.getString("reservationId");
        cartItemId = response.getString("cartItemId");
    }
}
