package requests;

import com.albelix.legend.modal.LegendScheduleItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the signed-in member's reservations (POST contacts/reservations with period "upcoming"
 * or "past"). The callback's result is the list of reserved items.
 */
public class ContactReservationsRequest extends ApiRequest {

    public String period;
    public ArrayList<LegendScheduleItem> items = new ArrayList<>();

    public ContactReservationsRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
        this.method = 1;
    }

    @Override
    public String getPath() {
        return "contacts/reservations";
    }

    @Override
    public void addDefaultParameters() {
        addParameter("period", period);
        super.addDefaultParameters();
    }

    /** The answer's reservations go to the callback; an answer without them is error 1004. */
    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        JSONArray reservations = response.getJSONArray("reservations");
        for (int i = 0; i < reservations.length(); i++) {
            items.add(new LegendScheduleItem(reservations.getJSONObject(i)));
        }
    }

    @Override
    public Object getResult() {
        return items;
    }
}
