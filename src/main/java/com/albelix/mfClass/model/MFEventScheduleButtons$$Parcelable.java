package com.albelix.mfClass.model;

import android.os.Parcel;

import com.google.gson.Gson;

import org.parceler.IdentityCollection;

/**
 * Parcel code of MFEventScheduleButtons (generated code, written by hand): an instance is written
 * once per parcel as its id and its fields as JSON; a second sight writes the id only.
 */
public class MFEventScheduleButtons$$Parcelable {

    public static MFEventScheduleButtons read(Parcel parcel, IdentityCollection identityCache) {
        int i = parcel.readInt();
        if (identityCache.containsKey(i)) {
            return (MFEventScheduleButtons) identityCache.get(i);
        }
        String json = parcel.readString();
        MFEventScheduleButtons buttons = json == null ? null : new Gson().fromJson(json, MFEventScheduleButtons.class);
        identityCache.put(i, buttons);
        return buttons;
    }

    public static void write(MFEventScheduleButtons buttons, Parcel parcel, int flags, IdentityCollection identityCache) {
        int j = identityCache.getKey(buttons);
        if (j != -1) {
            parcel.writeInt(j);
            return;
        }
        parcel.writeInt(identityCache.put(buttons));
        parcel.writeString(buttons == null ? null : new Gson().toJson(buttons));
    }
}
