package requests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts paying the cart on the bank's page of a saved card that asks for one (POST carts/pay/web,
 * cartId and cardId); the answer gives the page's address.
 */
public class WebPaymentResponse extends ApiRequest {

    public String paymentUrl;

    public WebPaymentResponse(String baseUrl, String cartId, String cardId, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        addParameter("cartId", cartId);
        addParameter("cardId", cardId);
    }

    @Override
    public String getPath() {
        return "carts/pay/web";
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        paymentUrl = response.getString("paymentUrl");
    }
}
