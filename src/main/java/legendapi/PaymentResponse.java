package legendapi;

import org.json.JSONObject;

import requests.ApiRequest;

/** Pays the cart with a saved card (POST carts/pay, cartId and cardId); on success the cart's items are booked. */
public class PaymentResponse extends ApiRequest {

    public PaymentResponse(String baseUrl, String cartId, String cardId, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        addParameter("cartId", cartId);
        addParameter("cardId", cardId);
    }

    @Override
    public String getPath() {
        return "carts/pay";
    }
}
