package cart;

import org.json.JSONObject;

/**
 * One item of the Legend cart: a class place ("Class", classId) or an activity's facility use
 * ("FacilityUse", facilityId), for the member or one of its attendees, with its price.
 */
public class CartItem {

    public String id;
    public String type;
    public String name;
    public double price;
    public String classId;
    public String facilityId;
    public String attendeeId;
    public boolean isGuest;

    public CartItem(JSONObject json) {
        id = json.optString("id", null);
        type = json.optString("type", null);
        name = json.optString("name", null);
        price = json.optDouble("price", 0);
        classId = json.optString("classId", null);
        facilityId = json.optString("facilityId", null);
        attendeeId = json.optString("attendeeId", null);
        isGuest = json.optBoolean("isGuest");
    }
}
