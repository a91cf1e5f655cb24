/*
 * Builds the event's path from the module id and schedule id, decodes the answer's "data" object
 * with MFScheduleItem's Gson into scheduleItem, and passes the request itself to the listener.
 */
package requests;

import com.albelix.mfClass.model.MFScheduleItem;

import org.json.JSONObject;

import network.ApiCall;

/**
 * GET of one event of an MF module's schedule (modules/{moduleId}/schedule/{id}) with the buttons
 * the member has on it now.
 */
public class ScheduleDetailRequest extends ApiCall {

    public final Long moduleId;
    public final String scheduleId;
    public MFScheduleItem scheduleItem;

    public ScheduleDetailRequest(Long moduleId, String scheduleId, ApiCallListener listener) {
        super(listener);
        this.moduleId = moduleId;
        this.scheduleId = scheduleId;
    }

    @Override
    public String getPath() {
        return "modules/" + moduleId + "/schedule/" + scheduleId;
    }

    @Override
    public void handleResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // Without a "data" object scheduleItem is null, yet the listener still gets a success, so
        // it has to check for null.
        scheduleItem = data == null ? null : MFScheduleItem.GSON.fromJson(data.toString(), MFScheduleItem.class);
        if (listener != null) {
            listener.onSuccessResponse(this, this);
        }
    }
}
