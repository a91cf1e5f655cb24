package com.albelix.mfClass.model;

/**
 * A booking of the cart's items, booked once the server has confirmed it.
 */
public class CartBooking {
    public String orderId;
    public boolean booked;

    public CartBooking(String orderId) {
        this.orderId = orderId;
    }
}
