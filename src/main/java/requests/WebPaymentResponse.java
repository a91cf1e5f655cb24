package requests;

import org.json.JSONException;
import org.json.JSONObject;

import legendapi.PaymentResponse;

/**
 * Starts paying the cart on the bank's page of a saved card that asks for one (POST carts/pay/web,
 * cartId and cardId, and a reservationId for one item, as PaymentResponse); the answer gives the
 * page's address.
 */
public class WebPaymentResponse extends PaymentResponse {

    public String paymentUrl;

    public WebPaymentResponse(String baseUrl, String cartId, String cardId, ApiCallback callback) {
        super(baseUrl, cartId, cardId, callback);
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
