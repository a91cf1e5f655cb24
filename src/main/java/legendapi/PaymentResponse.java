package legendapi;

import com.albelix.legend.modal.LegendScheduleItem;

import org.json.JSONException;
import org.json.JSONObject;

import requests.ApiRequest;

/**
 * Pays the cart with a saved card (POST carts/pay, cartId and cardId); on success the cart's items
 * are booked. With a reservationId only that item of the cart is paid and booked, and the result
 * is the item as booked.
 */
public class PaymentResponse extends ApiRequest {

    public LegendScheduleItem scheduleItem;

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

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        scheduleItem = response.has("item") ? new LegendScheduleItem(response.getJSONObject("item")) : null;
    }

    @Override
    public Object getResult() {
        return scheduleItem != null ? scheduleItem : this;
    }
}
