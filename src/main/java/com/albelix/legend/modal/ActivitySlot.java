package com.albelix.legend.modal;

import android.content.Context;

import com.albelix.ljmusport.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * One bookable time of a Legend activity on a day: its start and how many of its uses (places)
 * are left of the maximum.
 */
public class ActivitySlot {

    public JSONObject json;
    public Date startTime;
    public int remainingUses;
    public int maximumUses;

    public ActivitySlot(JSONObject json) {
        this.json = json;
        startTime = parseDate(json.optString("startTime"));
        remainingUses = json.optInt("remainingUses");
        maximumUses = json.optInt("maximumUses");
    }

    /** An ISO 8601 UTC time as the Legend API writes it ("2026-12-15T07:00:00Z"), or null. */
    public static Date parseDate(String value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return value == null || value.isEmpty() ? null : format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public Date getStartTime() {
        return startTime;
    }

    public int getRemainingUses() {
        return remainingUses;
    }

    public int getMaximumUses() {
        return maximumUses;
    }

    /** The start as the device's local time of day, e.g. "07:00". */
    public String getTimeToDisplay() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(startTime);
    }

    public String getAvailabilityString(Context context) {
        return context.getString(R.string.legend_slot_availability, remainingUses, maximumUses);
    }
}
