package requests;

import com.albelix.legend.modal.LegendScheduleItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one of the member's reservations (POST reservations/details with reservationId): the
 * item as booked, and the message shown when it is cancelled.
 */
public class ReservationDetailsRequest extends ApiRequest {

    public LegendScheduleItem scheduleItem;
    public String cancelMessage;

    public ReservationDetailsRequest(String baseUrl, String reservationId, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        addParameter("reservationId", reservationId);
    }

    @Override
    public String getPath() {
        return "reservations/details";
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        scheduleItem = new LegendScheduleItem(response.getJSONObject("item"));
        cancelMessage = response.optString("cancelMessage", null);
    }
}
