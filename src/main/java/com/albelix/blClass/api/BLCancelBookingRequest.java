package com.albelix.blClass.api;

import blapi.BLApiRequest;

import org.json.JSONObject;

/**
 * Cancels one of the signed-in member's BL bookings (POST bookings/cancel, bookingId); the API
 * may give a title and message to show.
 */
public class BLCancelBookingRequest extends BLApiRequest {

    public String successTitle;
    public String successMessage;

    public BLCancelBookingRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
        method = 1;
    }

    @Override
    public String getPath() {
        return "bookings/cancel";
    }

    @Override
    public void parseResponse(JSONObject response) {
        successTitle = response.optString("title", null);
        successMessage = response.optString("message", null);
    }
}
