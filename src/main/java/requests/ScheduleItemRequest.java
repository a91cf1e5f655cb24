package requests;

import com.albelix.blClass.model.BLScheduleItem;

import blapi.BLApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One BL slot (GET schedule/item?id=...) as it stands now, with the signed-in member's booking of
 * it when a token is sent.
 */
public class ScheduleItemRequest extends BLApiRequest {

    public BLScheduleItem scheduleItem;

    public ScheduleItemRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
    }

    @Override
    public String getPath() {
        return "schedule/item";
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        scheduleItem = new BLScheduleItem(response.getJSONObject("item"));
    }
}
