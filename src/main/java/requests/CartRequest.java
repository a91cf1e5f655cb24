package requests;

import booking.model.CartOrder;

import org.json.JSONObject;

import network.ApiCall;

/**
 * GET of the member's MF cart (cart): its items and the actions it allows (e.g. booking it).
 */
public class CartRequest extends ApiCall {

    public CartOrder cart;

    public CartRequest(ApiCallListener listener) {
        super(listener);
    }

    @Override
    public String getPath() {
        return "cart";
    }

    @Override
    public void handleResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        cart = data == null ? null : new CartOrder(data);
        if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }
}
