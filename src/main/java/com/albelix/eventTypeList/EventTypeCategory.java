package com.albelix.eventTypeList;

import org.json.JSONObject;

/**
 * The category of an event type ("id", "name"). Parcelled by EventTypeCategory$$Parcelable.
 */
public class EventTypeCategory {
    public String id;
    public String name;

    public EventTypeCategory() {
    }

    public EventTypeCategory(JSONObject json) {
        id = Event.string(json, "id");
        name = Event.string(json, "name");
    }
}
