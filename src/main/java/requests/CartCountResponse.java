package requests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The number of items in the member's open Legend cart (GET carts/count); 0 without a cart.
 */
public class CartCountResponse extends ApiRequest {

    public int cartCount;
    public String cartId;

    public CartCountResponse(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
    }

    @Override
    public String getPath() {
        return "carts/count";
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        cartCount = response.getInt("cartCount");
        cartId = response.optString("cartId", null);
    }
}
