package requests;

import com.albelix.mfClass.model.MFFilterSection;
import com.albelix.mfClass.model.MFScheduleItem;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

import network.ApiCall;
import okhttp3.HttpUrl;

/**
 * GET of an MF module's schedule (modules/{moduleId}/schedule): the events of the day asked for
 * (or of the server's day), the list's meta (login on booking) and the sections of the filter
 * sheet. An event-type module asks for a program's events up to untilMidnightInDays days ahead;
 * filter, when set, is sent as it is. An event type's schedule comes from its own URL on the same
 * server (eventTypeUrl).
 */
public class ScheduleListRequest extends ApiCall {

    public Long moduleId;
    public Date requestDate;
    public String program;
    public Integer untilMidnightInDays;
    public String includeTypes;
    public JSONObject filter;
    public String eventTypeUrl;

    public ArrayList<MFScheduleItem> scheduleItems = new ArrayList<>();
    public MFScheduleItem metaItems = new MFScheduleItem();
    public ArrayList<MFFilterSection> filterSections = new ArrayList<>();
    public Date date;

    public ScheduleListRequest(Long moduleId, ApiCallListener listener) {
        super(listener);
        this.moduleId = moduleId;
    }

    @Override
    public String getPath() {
        if (eventTypeUrl != null) {
            HttpUrl typeUrl = HttpUrl.get(eventTypeUrl);
            return typeUrl.encodedPath().substring(1) + (typeUrl.encodedQuery() == null ? "" : "?" + typeUrl.encodedQuery());
        }
        return "modules/" + moduleId + "/schedule";
    }

    @Override
    public void addParams() {
        if (requestDate != null) {
            addQueryParam("date", MFScheduleItem.format("yyyy-MM-dd", requestDate, null));
        }
        addQueryParam("program", program);
        addQueryParam("untilMidnightInDays", untilMidnightInDays == null ? null : String.valueOf(untilMidnightInDays));
        addQueryParam("includeTypes", includeTypes);
        addQueryParam("filter", filter == null ? null : filter.toString());
    }

    @Override
    public void handleResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        scheduleItems = MFScheduleItem.GSON.fromJson(data.optString("events", "[]"), new TypeToken<ArrayList<MFScheduleItem>>() {}.getType());
        JSONObject meta = data.optJSONObject("meta");
        if (meta != null) {
            metaItems = MFScheduleItem.GSON.fromJson(meta.toString(), MFScheduleItem.class);
        }
        filterSections = MFScheduleItem.GSON.fromJson(data.optString("filters", "[]"), new TypeToken<ArrayList<MFFilterSection>>() {}.getType());
        date = MFScheduleItem.GSON.fromJson(data.isNull("date") ? "null" : "\"" + data.optString("date") + "\"", Date.class);
        if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }
}
