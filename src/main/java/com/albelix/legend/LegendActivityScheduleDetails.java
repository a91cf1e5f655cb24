package com.albelix.legend;

/**
 * The details screen of a Legend class or activity (opened from the lists and the slot picker
 * with the item and the module). What it shows and books comes with the booking screens.
 */
public class LegendActivityScheduleDetails extends LegendScheduleScreen {

    /** What an item is booked as: a class session, or an activity slot. */
    public enum BookableItemType {
        CLASS,
        ACTIVITY
    }
}
