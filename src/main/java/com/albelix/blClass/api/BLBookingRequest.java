package com.albelix.blClass.api;

import blapi.BLApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books the signed-in member on a BL slot (POST bookings, timeSlotId). A full slot with a waiting
 * list puts the member on it: the status says which, and the API may give a title and message
 * to show. A silent booking shows nothing.
 */
public class BLBookingRequest extends BLApiRequest {

    public enum BLBookingSuccessStatus { Booked, BookedOnWaitingList }

    public boolean silent = false;
    public String bookingId;
    public BLBookingSuccessStatus successStatus;
    public String successTitle;
    public String successMessage;

    public BLBookingRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
        method = 1;
    }

    @Override
    public String getPath() {
        return "bookings";
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        bookingId = response.getString("bookingId");
        successStatus = BLBookingSuccessStatus.valueOf(response.getString("status"));
        successTitle = response.optString("title", null);
        successMessage = response.optString("message", null);
    }
}
