package com.albelix.module;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class or service booking on the MF back end. Services get their own list handling; the time
 * zone is the one the schedule's sections are titled in.
 */
public class MFBookingModule extends Module {

    public enum MFClassType {
        CLASSES,
        SERVICES
    }

    /** CLASSES unless the JSON names SERVICES. */
    public MFClassType classType = MFClassType.CLASSES;
    /** Time zone id of the schedule, or null. */
    public String timezone;
    /** Whether the schedule shows the calendar of the coming days. */
    public boolean calendarEnabled;

    public MFBookingModule() {
    }

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);
        classType = MFClassType.SERVICES.name().equals(optString(json, "classType")) ? MFClassType.SERVICES : MFClassType.CLASSES;
        timezone = optString(json, "timezone");
        calendarEnabled = json.optBoolean("calendarEnabled");
    }

    @Override
    protected void writeJson(JSONObject json) throws JSONException {
        super.writeJson(json);
        json.put("classType", classType.name());
        json.put("timezone", timezone);
        json.put("calendarEnabled", calendarEnabled);
    }
}
