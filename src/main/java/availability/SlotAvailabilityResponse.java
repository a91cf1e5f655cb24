package availability;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import club.AppConfig;

import helpers.ViewInflater;

import ralrilix.GsBaseRequest;
import slots.DaySlots;

/**
 * The free slots of a GS activity (GET /api/activity/availability): one day (dayIndex days from
 * today) for the single-day picker, or several days for the multi-day picker. The callback gets
 * this request with daySlots or multiDaySlots filled in.
 */
public class SlotAvailabilityResponse extends GsBaseRequest {

    /** The days of the multi-day picker; expanded shows every slot of a day at once. */
    public static class MultiDaySlots {
        public List<DaySlots> days = new ArrayList<>();
        public boolean highDensity;
        public boolean expanded;
    }

    public int dayIndex;
    public DaySlots daySlots;
    public MultiDaySlots multiDaySlots;

    public SlotAvailabilityResponse(BaseApiClient.ApiCallback callback, String activityId, int dayIndex, int days) {
        super(null, callback);

        url = ViewInflater.join(AppConfig.getInstance().getRalriLix(), "/api/activity/availability");
        authMode = 2;
        this.dayIndex = dayIndex;
        addQueryParam("activityId", activityId);
        addQueryParam("dayIndex", Integer.toString(dayIndex));
        addQueryParam("days", Integer.toString(days));
    }

    @Override
    public void handleError(MFResponseError error) {
        if (callback != null) {
            callback.onErrorResponse(this, error);
        }
    }

    @Override
    public void handleResponse(JSONObject jObject) {
        super.handleResponse(jObject);

        JSONArray days = jObject.optJSONArray("days");
        if (getError().getCode() != 0 || days == null) {
            if (getError().getCode() == 0) {
                getError().setCode(1004);
            }
            handleError(getError());
            return;
        }
        multiDaySlots = new MultiDaySlots();
        multiDaySlots.expanded = jObject.optBoolean("expanded", false);
        for (int i = 0; i < days.length(); i++) {
            DaySlots day = new DaySlots(days.optJSONObject(i));
            multiDaySlots.days.add(day);
            multiDaySlots.highDensity |= day.highDensity;
        }
        daySlots = multiDaySlots.days.isEmpty() ? new DaySlots(new JSONObject()) : multiDaySlots.days.get(0);
        if (callback != null) {
            callback.onSuccessResponse(this, this);
        }
    }
}
