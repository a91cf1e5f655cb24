package com.albelix.legend.modal;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.text.format.DateFormat;
import android.os.Parcelable;

import com.albelix.legend.LegendActivityScheduleDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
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
    /** The activity the item belongs to (its id is the activity's identifier). */
    public LegendActivitySection activity;
    public Date startTime;
    public Date endTime;
    public Integer classRemainingAttendeeCapacity;
    public Integer maximumAttendeeCapacity;
    public LegendFacility selectedFacility;
    public Integer maximumWaitingListCapacity;
    public Integer remainingWaitingListCapacity;
    public LegendWaitListProcessMethod waitListProcessMethod = LegendWaitListProcessMethod.NONE;

    public LegendScheduleItem() {
    }

    public LegendScheduleItem(JSONObject json) {
        this.json = json;
        id = json.optString("id");
        title = json.optString("title");
        isGuest = json.optBoolean("isGuest");
        isContactMember = json.optBoolean("isContactMember");
        bookingStatus = getBookingStatus();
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
        JSONObject activityJson = json.optJSONObject("activity");
        if (activityJson != null) {
            activity = new LegendActivitySection();
            activity.setId(activityJson.optString("identifier"));
            activity.setName(activityJson.optString("name", title));
        }
        startTime = ActivitySlot.parseDate(json.optString("startTime"));
        endTime = ActivitySlot.parseDate(json.optString("endTime"));
        if (json.has("remainingAttendeeCapacity")) {
            classRemainingAttendeeCapacity = json.optInt("remainingAttendeeCapacity");
        }
        if (json.has("maximumAttendeeCapacity")) {
            maximumAttendeeCapacity = json.optInt("maximumAttendeeCapacity");
        }
        if (json.has("maximumWaitingListCapacity")) {
            maximumWaitingListCapacity = json.optInt("maximumWaitingListCapacity");
        }
        if (json.has("remainingWaitingListCapacity")) {
            remainingWaitingListCapacity = json.optInt("remainingWaitingListCapacity");
        }
        if (json.has("waitListProcessMethod")) {
            waitListProcessMethod = LegendWaitListProcessMethod.valueOf(json.optString("waitListProcessMethod"));
        }
    }

    /** Writes a value the screens changed back into the item's JSON, which the parcel carries. */
    public void putValue(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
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

    public LegendActivitySection getActivity() {
        return activity;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
        putValue("startTime", formatDate(startTime));
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
        putValue("endTime", formatDate(endTime));
    }

    /** The member's booking of the item, or null when it has none. */
    public LegendItemStatus getBookingStatus() {
        String status = json.optString("bookingStatus", null);
        return status == null ? null : LegendItemStatus.valueOf(status);
    }

    public String getBookingStatusDisplayShortName() {
        return getBookingStatus() == null ? null : getBookingStatus().shortName;
    }

    public int getBookingStatusBgColor() {
        return getBookingStatus() == null ? Color.TRANSPARENT : getBookingStatus().color;
    }

    public int getRemainingAttendeeCapacity() {
        return classRemainingAttendeeCapacity == null ? 0 : classRemainingAttendeeCapacity;
    }

    /** Places are left, or (when the club shows waiting list details) the waiting list has room. */
    public boolean isAvailable(boolean showWaitListDetail) {
        return getRemainingAttendeeCapacity() > 0 || (showWaitListDetail && remainingWaitingListCapacity != null && remainingWaitingListCapacity > 0);
    }

    /**
     * The badge text: the places left, or when full, "Full" (with the waiting list's free places
     * when the club shows them). Null when the item has no capacity.
     */
    public String getAvailabilityText(Boolean showWaitListDetail) {
        if (classRemainingAttendeeCapacity == null) {
            return null;
        }
        if (getRemainingAttendeeCapacity() > 0) {
            return getRemainingAttendeeCapacity() + " left";
        }
        if (Boolean.TRUE.equals(showWaitListDetail) && remainingWaitingListCapacity != null) {
            return "Full, waiting list " + remainingWaitingListCapacity;
        }
        return "Full";
    }

    /** What the search matches: title, site and activity type. */
    public String getSearchIndex() {
        return title + " " + (site == null ? "" : site.getName()) + " " + (type == null ? "" : type.getName());
    }

    /** The local start time, 24-hour or 12-hour as the device is set. */
    public String getTimeForList(Context context) {
        return new SimpleDateFormat(DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm", Locale.getDefault()).format(startTime);
    }

    public String getMeridiem() {
        return new SimpleDateFormat("a", Locale.getDefault()).format(startTime);
    }

    /** Items of one local day share a section: its id is the date as yyyyMMdd. */
    public long getListSectionId() {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(startTime));
    }

    public String getSectionTitle() {
        return new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(startTime);
    }

    public ActivitySlot getSlot() {
        JSONObject slot = json.optJSONObject("slot");
        return slot == null ? null : new ActivitySlot(slot);
    }

    public void setSlot(ActivitySlot slot) {
        putValue("slot", slot == null ? null : slot.json);
    }

    public LegendActivityScheduleDetails.BookableItemType getBookableItemType() {
        String type = json.optString("bookableItemType", null);
        return type == null ? null : LegendActivityScheduleDetails.BookableItemType.valueOf(type);
    }

    public void setBookableItemType(LegendActivityScheduleDetails.BookableItemType type) {
        putValue("bookableItemType", type == null ? null : type.name());
    }

    /** The facility chosen for the booking; the item's JSON keeps none (null: none chosen). */
    public void setSelectedFacility(LegendFacility facility) {
        this.selectedFacility = facility;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        putValue("remainingAttendeeCapacity", classRemainingAttendeeCapacity);
        putValue("maximumAttendeeCapacity", maximumAttendeeCapacity);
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

    /** The item's price; NaN when the item has none. */
    public double getPrice() {
        return json.optDouble("price", Double.NaN);
    }

    /** The member's reservation (booking, cart item or waiting list place) of the item. */
    public String getReservationId() {
        return json.optString("reservationId", null);
    }

    public void setReservationId(String reservationId) {
        putValue("reservationId", reservationId);
    }

    /** What the member is told when cancelling the booking, as the reservation gives it. */
    public String getCancelMessage() {
        return json.optString("cancelMessage", null);
    }

    public void setCancelMessage(String cancelMessage) {
        putValue("cancelMessage", cancelMessage);
    }

    /** The favourite id of an activity slot's activity, where the item names one. */
    public String getFavouriteId() {
        return json.optString("favouriteId", null);
    }

    /** The facilities an activity slot can be booked at (none for a class). */
    public ArrayList<LegendFacility> getAvailableFacilities() {
        ArrayList<LegendFacility> facilities = new ArrayList<>();
        JSONArray list = json.optJSONArray("facilities");
        for (int i = 0; list != null && i < list.length(); i++) {
            facilities.add(new LegendFacility(list.optJSONObject(i)));
        }
        return facilities;
    }

    /** The user id of the member the item is booked for, where the item names one. */
    public String getUserId() {
        return json.optString("userId", null);
    }

    /** The member's booking of the item, as read when the item came. */
    public LegendItemStatus bookingStatus;

    /** The item's tickets (offers), for members and for guests. */
    public java.util.ArrayList<LegendOffer> getOffers() {
        java.util.ArrayList<LegendOffer> offers = new java.util.ArrayList<>();
        JSONArray list = json.optJSONArray("offers");
        for (int i = 0; list != null && i < list.length(); i++) {
            offers.add(new LegendOffer(list.optJSONObject(i)));
        }
        return offers;
    }

    public java.util.ArrayList<LegendOffer> getOffersForGuest() {
        java.util.ArrayList<LegendOffer> offers = new java.util.ArrayList<>();
        for (LegendOffer offer : getOffers()) {
            if (offer.isGuest()) {
                offers.add(offer);
            }
        }
        return offers;
    }

    public boolean isGuest() {
        return isGuest;
    }

    /** Booked for one of the member's linked members (a contact of the member), not for the member. */
    public boolean isContactMember;

    /** A reservation that holds a ticket (its ticket id). */
    public boolean getIsTicketed() {
        return json.has("ticketId");
    }

    public String getTicketId() {
        return json.optString("ticketId", null);
    }

    /** The item's bookings held for the member's linked members. */
    public java.util.ArrayList<LegendScheduleItem> getAttendees() {
        java.util.ArrayList<LegendScheduleItem> attendees = new java.util.ArrayList<>();
        JSONArray list = json.optJSONArray("attendees");
        for (int i = 0; list != null && i < list.length(); i++) {
            attendees.add(new LegendScheduleItem(list.optJSONObject(i)));
        }
        return attendees;
    }

    public double getAgeMin() {
        return json.optDouble("ageMin", -1.0);
    }

    public double getAgeMax() {
        return json.optDouble("ageMax", 0.0);
    }
}
