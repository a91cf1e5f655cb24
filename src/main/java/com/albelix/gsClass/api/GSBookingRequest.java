package com.albelix.gsClass.api;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;

import org.json.JSONObject;

import club.AppConfig;

import helpers.ViewInflater;

import ralrilix.GsBaseRequest;

/**
 * Books a GS class session for the signed-in member (POST /api/booking/book with "sessionId"), or
 * cancels a booking (POST /api/booking/cancel with "bookingRef"). On success the callback gets
 * this request: the booking's reference, whether it must still be paid, and whether it landed on
 * the waiting list.
 */
public class GSBookingRequest extends GsBaseRequest {

    public enum GSBookingSuccessStatus {
        Booked,
        BookedOnWaitingList,
        Cancelled
    }

    public int bookingRef;
    public boolean paymentRequired;
    public String bookingResponse;
    public GSBookingSuccessStatus successStatus = GSBookingSuccessStatus.Booked;

    /** A booking of the session. */
    public GSBookingRequest(BaseApiClient.ApiCallback callback, String sessionId) {
        super(null, callback);

        url = ViewInflater.join(AppConfig.getInstance().getRalriLix(), "/api/booking/book");
        method = 1;
        authMode = 1;
        addParameter("sessionId", sessionId);
    }

    /** A cancellation of the booking. */
    public GSBookingRequest(BaseApiClient.ApiCallback callback, int bookingRef) {
        super(null, callback);

        url = ViewInflater.join(AppConfig.getInstance().getRalriLix(), "/api/booking/cancel");
        method = 1;
        authMode = 1;
        this.bookingRef = bookingRef;
        addParameter("bookingRef", bookingRef);
    }

    @Override
    public void handleError(MFResponseError error) {
        if (callback != null) {
            callback.onErrorResponse(this, error);
        }
    }

    @Override
    public void handleResponse(JSONObject jObject) {
        super.handleResponse(jObject);

        if (getError().getCode() != 0) {
            handleError(getError());
            return;
        }
        bookingResponse = jObject.toString();
        bookingRef = jObject.optInt("bookingRef", bookingRef);
        paymentRequired = jObject.optBoolean("paymentRequired", false);
        String status = jObject.optString("status", GSBookingSuccessStatus.Booked.name());
        for (GSBookingSuccessStatus value : GSBookingSuccessStatus.values()) {
            if (value.name().equals(status)) {
                successStatus = value;
            }
        }
        if (callback != null) {
            callback.onSuccessResponse(this, this);
        }
    }
}
