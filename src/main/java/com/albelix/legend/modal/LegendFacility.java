/*
 * Built from a JSON object or read back from a Parcel. writeToParcel and CREATOR use the same
 * field order, id then name, so a facility can travel between screens inside an Intent.
 */
package com.albelix.legend.modal;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A facility (court, lane, room) of a Legend activity that a booking can be made for.
 */
public class LegendFacility implements Parcelable {

    public String id;
    public String name;

    public LegendFacility(JSONObject json) {
        // A missing key gives null, not an empty string.
        id = json.optString("id", null);
        name = json.optString("name", null);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // The parcel carries only strings, so no special contents are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel.
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<LegendFacility> CREATOR = new Parcelable.Creator<LegendFacility>() {
        @Override
        public LegendFacility createFromParcel(Parcel source) {
            // The empty JSON object leaves both fields null until the parcel values overwrite
            // them.
            LegendFacility facility = new LegendFacility(new JSONObject());
            facility.id = source.readString();
            facility.name = source.readString();
            return facility;
        }

        @Override
        public LegendFacility[] newArray(int size) {
            return new LegendFacility[size];
        }
    };
}
