package requests;

import com.albelix.legend.modal.LegendScheduleItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one Legend item as it stands now for the member (POST items/details with id,
 * bookableItemType and, for an activity slot, startTime): its places, price, booking state and
 * reservation. The callback's result is the item.
 */
public class LegendItemRequest extends ApiRequest {

    public LegendScheduleItem scheduleItem;

    public LegendItemRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        this.errorCode = "MFA1044";
    }

    @Override
    public String getPath() {
        return "items/details";
    }

    /** The answer's item goes to the callback; an answer without one is error 1004. */
    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        scheduleItem = new LegendScheduleItem(response.getJSONObject("item"));
    }

    @Override
    public Object getResult() {
        return scheduleItem;
    }
}
