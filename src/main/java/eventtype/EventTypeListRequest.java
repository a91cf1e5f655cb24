package eventtype;

import com.albelix.eventTypeList.Event;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import network.ApiCall;

/**
 * The event types of the MF API that match the module's filter (POST eventTypes, the filter under
 * "data"), with the CSS URLs of the answer's "config".
 */
public class EventTypeListRequest extends ApiCall {
    public ArrayList<Event> events = new ArrayList<>();

    public EventTypeListRequest(ApiCallListener listener) {
        super(listener);
        this.method = "POST";
    }

    @Override
    public String getPath() {
        return "eventTypes";
    }

    @Override
    public void handleResponse(JSONObject response) {
        JSONObject config = response.optJSONObject("config");
        JSONArray data = response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                Event event = new Event(item);
                event.setCssUrls(config);
                events.add(event);
            }
        }
        if (listener != null) {
            listener.onSuccessResponse(this, events);
        }
    }
}
