package blapi;

import com.albelix.blClass.model.BLScheduleItem;
import com.albelix.myfitapplib.model.gs.GSGlobalInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The BL schedule (POST schedule): the slots that match the module's filters, with the signed-in
 * member's bookings of them when a token is sent, and the API's global info when it gives one.
 */
public class ScheduleListRequest extends BLApiRequest {

    public ArrayList<BLScheduleItem> scheduleItems = new ArrayList<>();
    public GSGlobalInfo globalInfo;

    public ScheduleListRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
        method = 1;
    }

    @Override
    public String getPath() {
        return "schedule";
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        BLScheduleItem.addItems(response, scheduleItems);
        try {
            globalInfo = new GSGlobalInfo(response.optJSONObject("globalInfo"));
        } catch (IOException e) {
            globalInfo = null;
        }
    }
}
