package com.albelix.utils;

/**
 * The event types of the GS screens' server log (ralrilix.GsLogRequest sends one as "evtType").
 */
public class GSErrorLog {

    public enum GSActivityLogTypes {
        LIST_SUCCESS,
        LIST_ERROR,
        BOOKING_LIST_SUCCESS,
        ACTIVITY_INFO_SUCCESS,
        ACTIVITY_PRICE_SUCCESS,
        ACTIVITY_AVAILABILITY_SUCCESS,
        ACTIVITY_BOOK_SUCCESS,
        ACTIVITY_GLOBAL_INFO_SUCCESS,
        ACTIVITY_GLOBAL_INFO_ERROR,
        BOOK_SUCCESS,
        BOOK_ERROR,
        CANCEL_SUCCESS,
        CANCEL_ERROR
    }
}
