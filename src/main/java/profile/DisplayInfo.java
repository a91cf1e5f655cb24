package profile;

import org.json.JSONObject;

/**
 * How the profile asks to be shown: the "display" object of a profile answer.
 */
public class DisplayInfo {

    public final JSONObject json;
    public final String imageUrl;
    public final String initials;
    public final String fullName;

    public DisplayInfo(JSONObject json) {
        this.json = json;
        imageUrl = json.optString("imageUrl", null);
        initials = json.optString("initials", null);
        fullName = json.optString("fullName", null);
    }
}
