package requests;

import com.albelix.legend.modal.LegendScheduleItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of a provider's Legend class schedule (POST schedules with the module's
 * filters, dateFrom, dateEnd, pageSize and pageNo). The answer gives the page's items and the
 * total number of items in the range.
 */
public class ScheduleListResponse extends ApiRequest {

    public ArrayList<LegendScheduleItem> items = new ArrayList<>();
    public int totalCount;

    public ScheduleListResponse(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        this.errorCode = "MFA1043";
    }

    @Override
    public String getPath() {
        return "schedules";
    }

    @Override
    public void addDefaultParameters() {
        addParameter("providerId", providerId);
        super.addDefaultParameters();
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        totalCount = response.getInt("totalCount");
        JSONArray list = response.getJSONArray("items");
        for (int i = 0; i < list.length(); i++) {
            items.add(new LegendScheduleItem(list.getJSONObject(i)));
        }
    }
}
