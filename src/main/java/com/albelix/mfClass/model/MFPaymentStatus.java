package com.albelix.mfClass.model;

/**
 * The title and message shown when a booking has been paid or booked.
 */
public class MFPaymentStatus {
    public String title;
    public String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
