package requests;

import org.json.JSONException;
import org.json.JSONObject;

import cart.Cart;

/**
 * Opens the member's Legend cart, or fetches the one already open (POST carts). The callback's
 * result is the cart.
 */
public class CreateCartRequest extends ApiRequest {

    public Cart cart;

    public CreateCartRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
    }

    @Override
    public String getPath() {
        return "carts";
    }

    /** The answer's cart goes to the callback; an answer without one is error 1004. */
    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        cart = new Cart(response.getJSONObject("cart"));
    }

    @Override
    public Object getResult() {
        return cart;
    }
}
