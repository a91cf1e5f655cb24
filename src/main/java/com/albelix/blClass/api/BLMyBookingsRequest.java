package com.albelix.blClass.api;

import com.albelix.blClass.model.BLScheduleItem;

import blapi.BLApiRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in member's BL bookings (GET bookings): the coming ones, or with showHistory 1 the
 * past and cancelled ones.
 */
public class BLMyBookingsRequest extends BLApiRequest {

    public ArrayList<BLScheduleItem> scheduleItems = new ArrayList<>();

    public BLMyBookingsRequest(String baseUrl, ApiCallback callback) {
        super(baseUrl, callback);
    }

    @Override
    public String getPath() {
        return "bookings";
    }

    @Override
    public void parseResponse(JSONObject response) throws JSONException {
        BLScheduleItem.addItems(response, scheduleItems);
    }
}
