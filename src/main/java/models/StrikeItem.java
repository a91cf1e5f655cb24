package models;

import org.json.JSONObject;

import java.util.Date;

import app.core.DateFormatter;

/** One strike a member got: what for, when, and until when it counts. */
public class StrikeItem {
    public String title;
    public Date date;
    public Date validUntil;

    public StrikeItem(JSONObject json) {
        title = json.optString("title", null);
        date = DateFormatter.parse(json.optString("date", null));
        validUntil = DateFormatter.parse(json.optString("validUntil", null));
    }
}
