package eventtype;

import com.albelix.eventTypeList.Event;

import org.json.JSONObject;

import network.ApiCall;

/**
 * One event type of the MF API by its id (GET eventTypes/{id}), with the CSS URLs of the answer's
 * "config". An answer without "data" is error 1005.
 */
public class EventDetailRequest extends ApiCall {
    public final String eventTypeId;
    public Event event;

    public EventDetailRequest(ApiCallListener listener, String eventTypeId) {
        super(listener);
        this.eventTypeId = eventTypeId;
    }

    @Override
    public String getPath() {
        return "eventTypes/" + eventTypeId;
    }

    @Override
    public void handleResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            getError().setCode(1005);
            handleError(getError());
            return;
        }
        event = new Event(data);
        event.setCssUrls(response.optJSONObject("config"));
        if (listener != null) {
            listener.onSuccessResponse(this, event);
        }
    }
}
