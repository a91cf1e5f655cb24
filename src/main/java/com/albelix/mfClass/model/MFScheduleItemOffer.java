package com.albelix.mfClass.model;

/**
 * The price of an event in its currency.
 */
public class MFScheduleItemOffer {
    public Double price;
    public String currency;
}
