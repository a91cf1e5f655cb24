package slots;

import org.json.JSONObject;

/**
 * A thing of a GS activity that is booked by the slot, such as one court of several.
 */
public class BookableItem {

    public String id;
    public String name;

    public BookableItem(JSONObject json) {
        id = json.optString("id", null);
        name = json.optString("name", null);
    }
}
