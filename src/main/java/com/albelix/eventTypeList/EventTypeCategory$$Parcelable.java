package com.albelix.eventTypeList;

import android.os.Parcel;

import org.parceler.IdentityCollection;

/**
 * Parcel format for EventTypeCategory, written by hand in the form of Event$$Parcelable: an
 * instance already written is its identity int only; a new one is its identity, then -1 for
 * null or its fields.
 */
public class EventTypeCategory$$Parcelable {

    public static void write(EventTypeCategory category, Parcel parcel, int flags, IdentityCollection identityMap) {
        if (category == null) {
            parcel.writeInt(-1);
            return;
        }
        int identity = identityMap.getKey(category);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(category));
            parcel.writeString(category.id);
            parcel.writeString(category.name);
        }
    }

    public static EventTypeCategory read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identity == -1) {
            return null;
        }
        if (identityMap.containsKey(identity)) {
            return (EventTypeCategory) identityMap.get(identity);
        }
        EventTypeCategory category = new EventTypeCategory();
        identityMap.put(identity, category);
        category.id = parcel.readString();
        category.name = parcel.readString();
        return category;
    }
}
