package app.legend.api;

import com.albelix.legend.modal.ActivitySlot;
import com.albelix.legend.modal.LegendScheduleItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.ApiRequest;

/**
 * Fetches one page of an activity's slots between two times (POST slots with locationIds,
 * activityIds, dateFrom, dateEnd, pageSize and pageNo). The answer gives the page's slots, the
 * total number of slots in the range and the activity's item.
 */
public class SlotRequest extends ApiRequest {

    public ArrayList<ActivitySlot> slots = new ArrayList<>();
    public Integer totalCount;
    public int pageNo;
    public LegendScheduleItem scheduleItem;

    public SlotRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
        this.errorCode = "MFA1042";
    }

    @Override
    public String getPath() {
        return "slots";
    }

    @Override
    public void addDefaultParameters() {
        addParameter("providerId", providerId);
        super.addDefaultParameters();
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        pageNo = response.getInt("pageNo");
        totalCount = response.getInt("totalCount");
        JSONArray list = response.getJSONArray("slots");
        for (int i = 0; i < list.length(); i++) {
            slots.add(new ActivitySlot(list.getJSONObject(i)));
        }
        JSONObject item = response.optJSONObject("item");
        if (item != null) {
            scheduleItem = new LegendScheduleItem(item);
        }
    }
}
