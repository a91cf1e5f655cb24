package com.albelix.eventTypeList;

import org.json.JSONObject;

/**
 * One event type of an event type list, as the MF API sends it (keys as the fields are named;
 * "category" an object), with the list's CSS URLs. Parcelled by Event$$Parcelable.
 */
public class Event {
    public String id;
    public String name;
    public String shortDescription;
    public String longDescription;
    public String image;
    public String color;
    public String eventSource;
    public String eventTypeUrl;
    public String eventTypeDetailUrl;
    public Boolean isShowFavourite;
    public Boolean featuredImageAuto;
    public String cssBaseUrl;
    public String defaultCssUrl;
    public EventTypeCategory category;

    public Event() {
    }

    public Event(JSONObject json) {
        id = string(json, "id");
        name = string(json, "name");
        shortDescription = string(json, "shortDescription");
        longDescription = string(json, "longDescription");
        image = string(json, "image");
        color = string(json, "color");
        eventSource = string(json, "eventSource");
        eventTypeUrl = string(json, "eventTypeUrl");
        eventTypeDetailUrl = string(json, "eventTypeDetailUrl");
        isShowFavourite = json.isNull("isShowFavourite") ? null : json.optBoolean("isShowFavourite");
        featuredImageAuto = json.isNull("featuredImageAuto") ? null : json.optBoolean("featuredImageAuto");
        JSONObject categoryJson = json.optJSONObject("category");
        category = categoryJson == null ? null : new EventTypeCategory(categoryJson);
    }

    /** The CSS URLs of an answer's "config"; none without one. */
    public void setCssUrls(JSONObject config) {
        if (config != null) {
            cssBaseUrl = config.optString("baseUrl", null);
            defaultCssUrl = config.optString("defaultCssUrl", null);
        }
    }

    static String string(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getEventSource() {
        return eventSource;
    }

    public String getEventTypeUrl() {
        return eventTypeUrl;
    }

    public Boolean getShowFavourite() {
        return isShowFavourite;
    }

    public String getLongDescription() {
        return longDescription;
    }

    /** The CSS file of the detail page, or null. */
    public String getCssPath() {
        return defaultCssUrl;
    }
}
