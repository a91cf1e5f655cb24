package models;

import org.json.JSONObject;

/**
 * How the achievements screen's header looks: a background picture or colour, and its text colour.
 */
public class UiSettings {

    public Boolean isImage;
    public String backgroundUrl;
    public String backgroundColor;
    public String textColor;

    public UiSettings(JSONObject json) {
        isImage = json.has("isImage") ? json.optBoolean("isImage") : null;
        backgroundUrl = json.optString("backgroundUrl", null);
        backgroundColor = json.optString("backgroundColor", null);
        textColor = json.optString("textColor", null);
    }
}
