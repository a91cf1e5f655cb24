/*
 * Models a bookable BL slot parsed from one JSON item of the API, and gives the list and detail
 * screens their display strings, colours and drawables for it. The constructor reads every field
 * with opt lookups, so missing keys leave nulls, zeros, false, NotBooked or an empty booking id
 * rather than failing. The JSON read in is kept. writeToParcel writes the current booking status
 * and booking id back into it and sends it as one string, and CREATOR rebuilds the item with the
 * same constructor.
 */
package com.albelix.blClass.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.DateFormatter;

/**
 * A bookable time slot of the BL API (a class or a court at a site), as its schedule list, item
 * and bookings answers give it, with the signed-in member's booking of it. The list shows it
 * under a header of its day. It travels between screens as the JSON it was read from.
 */
public class BLScheduleItem implements Parcelable {

    public enum BookingStatus { NotBooked, Booked, WaitingList, Cancelled }

    /** A site: its id and name. */
    public static class Site {
        public String id;
        public String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /** The slot's start, end and price. */
    public static class Slot {
        public Date startTime;
        public Date endTime;
        public String price;

        public Date getStartTime() {
            return startTime;
        }

        public String getPrice() {
            return price;
        }
    }

    /**
     * The JSON the item was built from; writeToParcel updates and reuses it, so it is written to
     * as well as read.
     */
    public JSONObject json;
    public String id;
    public String activityId;
    public String timeSlotId;
    public String title;
    public String description;
    public String resourceName;
    /**
     * Site and Slot objects always exist, so when the JSON lacks site or slot their fields are
     * null, not the objects themselves.
     */
    public Site site = new Site();
    public Slot slot = new Slot();
    public int slotsTotal;
    public int slotsBooked;
    public int waitListCount;
    public int waitListPos;
    public boolean waitingListEnabled;
    public BookingStatus bookingStatus = BookingStatus.NotBooked;
    /**
     * Empty, not null, when there is no booking.
     */
    public String myBookingId = "";

    /** Adds the slots of an answer's "items" to the list. */
    public static void addItems(JSONObject response, List<BLScheduleItem> scheduleItems) throws JSONException {
        // getJSONArray throws JSONException when items is missing, so such an answer fails the
        // parse instead of giving an empty list. Items are appended to whatever the list already
        // holds.
        JSONArray items = response.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            scheduleItems.add(new BLScheduleItem(items.getJSONObject(i)));
        }
    }

    public BLScheduleItem(JSONObject json) {
        this.json = json;
        id = json.optString("id", null);
        activityId = json.optString("activityId", null);
        timeSlotId = json.optString("timeSlotId", null);
        title = json.optString("title", null);
        description = json.optString("description", null);
        resourceName = json.optString("resourceName", null);
        JSONObject siteJson = json.optJSONObject("site");
        if (siteJson != null) {
            site.id = siteJson.optString("id", null);
            site.name = siteJson.optString("name", null);
        }
        JSONObject slotJson = json.optJSONObject("slot");
        if (slotJson != null) {
            slot.startTime = DateFormatter.parse(slotJson.optString("startTime", null));
            slot.endTime = DateFormatter.parse(slotJson.optString("endTime", null));
            slot.price = slotJson.optString("price", null);
        }
        // Missing counts become 0 and a missing flag false. A slotsTotal of 0 means no capacity,
        // so isFull is false and getAvailabilityString returns null.
        slotsTotal = json.optInt("slotsTotal");
        slotsBooked = json.optInt("slotsBooked");
        waitListCount = json.optInt("waitListCount");
        waitListPos = json.optInt("waitListPos");
        waitingListEnabled = json.optBoolean("waitingListEnabled");
        try {
            // The name must match an enum constant exactly. A missing key gives NotBooked through
            // the fallback; unknown text throws and is caught as NotBooked.
            bookingStatus = BookingStatus.valueOf(json.optString("bookingStatus", "NotBooked"));
        } catch (IllegalArgumentException e) {
            bookingStatus = BookingStatus.NotBooked;
        }
        myBookingId = json.optString("myBookingId", "");
    }

    public String getId() {
        return id;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getTimeSlotId() {
        return timeSlotId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getResourceName() {
        return resourceName;
    }

    public Site getSite() {
        return site;
    }

    public Slot getSlot() {
        return slot;
    }

    public int getSlotsTotal() {
        return slotsTotal;
    }

    public int getSlotsBooked() {
        return slotsBooked;
    }

    public int getWaitListCount() {
        return waitListCount;
    }

    public int getWaitListPos() {
        return waitListPos;
    }

    public boolean isWaitingListEnabled() {
        return waitingListEnabled;
    }

    public BookingStatus getBookingStatus() {
        return bookingStatus;
    }

    public String getMyBookingId() {
        return myBookingId;
    }

    public void setBookingId(String bookingId) {
        // A null id is stored as an empty string, as the constructor does.
        myBookingId = bookingId == null ? "" : bookingId;
    }

    public boolean isFull() {
        // Example: 10 of 10 taken is full and 8 of 10 is not. With no capacity (total 0) the slot
        // is never full, whatever slotsBooked holds.
        return slotsTotal > 0 && slotsBooked >= slotsTotal;
    }

    /** The start time as the list shows it: "14:30" in 24-hour format, else "2:30". */
    public String getTimeForList(Context context) {
        // Built per call from the device's 24-hour setting; h:mm drops the meridiem, which
        // getMeridiem gives separately.
        return new SimpleDateFormat(DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm", Locale.getDefault()).format(slot.startTime);
    }

    /** "AM" or "PM" of the start time. */
    public String getMeridiem() {
        // Locale.US keeps the marker as AM or PM whatever the device language.
        return new SimpleDateFormat("a", Locale.US).format(slot.startTime);
    }

    /** The places left ("2 free"), or "Full"/"Waiting list" when none is; null without a capacity. */
    public String getAvailabilityString() {
        if (slotsTotal <= 0) {
            return null;
        }
        if (!isFull()) {
            // Free places are total minus booked: 10 total and 8 booked show 2.
            return App.instance.getString(R.string.bl_availability_free, slotsTotal - slotsBooked);
        }
        return App.instance.getString(waitingListEnabled ? R.string.bl_availability_waiting_list : R.string.bl_availability_full);
    }

    public int getAvailabilityBorderDrawable() {
        return isFull() ? R.drawable.bl_badge_border_full : R.drawable.bl_badge_border_free;
    }

    public int getAvailabilityTextColor() {
        return App.instance.getResources().getColor(isFull() ? R.color.bl_full : R.color.bl_free);
    }

    /** How many wait for a place ("3 waiting"), or null when nobody does. */
    public String getWaitingListCountString() {
        return waitListCount > 0 ? App.instance.getString(R.string.bl_waiting_count, waitListCount) : null;
    }

    public int getAvailabilityBgDrawable() {
        return R.drawable.bl_badge_border_full;
    }

    /** "Booked", "Waiting list" or "Cancelled" for the member's booking, else null. */
    public String getBookingStatusDisplayShortName() {
        switch (bookingStatus) {
            case Booked:
                return App.instance.getString(R.string.bl_status_booked);
            case WaitingList:
                return App.instance.getString(R.string.bl_status_waiting_list);
            case Cancelled:
                return App.instance.getString(R.string.bl_status_cancelled);
            default:
                return null;
        }
    }

    public int getBlBookingStatusBgResource() {
        // Only WaitingList gets its own background; every other status uses the booked one.
        return bookingStatus == BookingStatus.WaitingList ? R.drawable.bl_status_waiting_bg : R.drawable.bl_status_booked_bg;
    }

    public int getBookingStatusBgResource() {
        // Gives the same result as getBlBookingStatusBgResource.
        return getBlBookingStatusBgResource();
    }

    /** The day of the start, the same for all slots of one day. */
    public long getListSectionId() {
        Calendar c = Calendar.getInstance();
        c.setTime(slot.startTime);
        // Year times 1000 plus the day of the year, so day 45 gives year×1000 + 45. Days never
        // exceed 366, so two days of different years cannot share an id.
        return c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
    }

    public String getSectionTitle() {
        // The header title in the device locale: full weekday, day of month and full month name.
        return new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(slot.startTime);
    }

    /** The text a search matches: title, site and resource. */
    public String getSearchIndex() {
        return title + " " + site.name + " " + resourceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // The current bookingStatus and myBookingId are written into the kept JSON first, so
            // the copy made from the parcel carries changes made after parsing, such as a new
            // booking.
            json.put("bookingStatus", bookingStatus.name());
            json.put("myBookingId", myBookingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole item travels as one JSON string.
        dest.writeString(json.toString());
    }

    public static final Parcelable.Creator<BLScheduleItem> CREATOR = new Parcelable.Creator<BLScheduleItem>() {
        @Override
        public BLScheduleItem createFromParcel(Parcel source) {
            try {
                // Rebuilds through the constructor; a string that is not valid JSON gives null
                // instead of an item.
                return new BLScheduleItem(new JSONObject(source.readString()));
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public BLScheduleItem[] newArray(int size) {
            return new BLScheduleItem[size];
        }
    };
}
