package requests;

import com.albelix.mfClass.model.MFScheduleItem;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

import network.ApiCall;

/**
 * GET of the member's MF bookings (bookings?type=upcoming|past); the listener receives the list
 * of booked events. tag carries the tab the list is for (0 upcoming, 1 past).
 */
public class MyBookingsRequest extends ApiCall {

    public final boolean past;

    public MyBookingsRequest(boolean past, ApiCallListener listener) {
        super(listener);
        this.past = past;
    }

    @Override
    public String getPath() {
        return "bookings";
    }

    @Override
    public void addParams() {
        addQueryParam("type", past ? "past" : "upcoming");
    }

    @Override
    public void handleResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        ArrayList<MFScheduleItem> items = MFScheduleItem.GSON.fromJson(data == null ? "[]" : data.optString("events", "[]"), new TypeToken<ArrayList<MFScheduleItem>>() {}.getType());
        if (listener != null) {
            listener.onSuccessResponse(this, items);
        }
    }
}
