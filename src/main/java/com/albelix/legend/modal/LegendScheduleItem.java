package com.albelix.legend.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a Legend schedule (a class or activity session booked or bookable by a member or
 * a guest), read from the Legend API's item JSON. It travels between screens as a Parcelable that
 * carries that JSON.
 */
public class LegendScheduleItem implements Parcelable {

    /** Booked for a guest rather than for a linked member. */
    public boolean isGuest;
    public JSONObject json = new JSONObject();
    public String id;
    public String title;
    public Site site;
    public LegendActivitySection type;

    public LegendScheduleItem() {
    }

    public LegendScheduleItem(JSONObject json) {
        this.json = json;
        id = json.optString("id");
        title = json.optString("title");
        isGuest = json.optBoolean("isGuest");
        JSONObject siteJson = json.optJSONObject("site");
        site = new Site();
        if (siteJson != null) {
            site.setId(siteJson.optString("id"));
            site.setName(siteJson.optString("name"));
        }
        JSONObject typeJson = json.optJSONObject("activityType");
        type = new LegendActivitySection();
        if (typeJson != null) {
            type.setId(typeJson.optString("id"));
            type.setName(typeJson.optString("name"));
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Site getSite() {
        return site;
    }

    public LegendActivitySection getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Parcelable.Creator<LegendScheduleItem> CREATOR = new Parcelable.Creator<LegendScheduleItem>() {
        @Override
        public LegendScheduleItem createFromParcel(Parcel source) {
            try {
                return new LegendScheduleItem(new JSONObject(source.readString()));
            } catch (JSONException e) {
                return new LegendScheduleItem();
            }
        }

        @Override
        public LegendScheduleItem[] newArray(int size) {
            return new LegendScheduleItem[size];
        }
    };
}
