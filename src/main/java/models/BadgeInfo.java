package models;

import org.json.JSONObject;

/**
 * One badge of the achievements: its name, picture, how far the member is (percent, 100 when
 * achieved) and the link of its detail.
 */
public class BadgeInfo {

    public String id;
    public String title;
    public String description;
    public String imageUrl;
    public Double progress;
    public String detailUrl;

    public BadgeInfo(JSONObject json) {
        id = json.optString("id", null);
        title = json.optString("title", null);
        description = json.optString("description", null);
        imageUrl = json.optString("imageUrl", null);
        progress = json.has("progress") && !json.isNull("progress") ? json.optDouble("progress") : null;
        detailUrl = json.optString("detailUrl", null);
    }
}
