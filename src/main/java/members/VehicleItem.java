package members;

import org.json.JSONObject;

/**
 * A member linked to the signed-in GS member (family access) whom they can book for, as the GS
 * profile lists them; a disabled one cannot be booked for. The row of the book-for-others sheet
 * shows their initials on a colour of their own (colorKey).
 */
public class VehicleItem {

    public String memberId;
    public String name;
    public String colorKey;
    public boolean selected;
    public boolean disabled;

    public VehicleItem(JSONObject json) {
        memberId = json.optString("memberId", null);
        name = json.optString("name", null);
        colorKey = memberId;
        disabled = json.optBoolean("disabled", false);
    }

    public String displayName() {
        return name;
    }
}
