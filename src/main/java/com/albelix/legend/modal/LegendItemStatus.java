package com.albelix.legend.modal;

import android.graphics.Color;

/**
 * The member's booking state of a Legend item, with the short name and colour of its status pill.
 */
public enum LegendItemStatus {
    BOOKED("Booked", "#2E7D32"),
    RESERVED("Reserved", "#1565C0"),
    ON_WAITING("Waiting list", "#EF6C00"),
    CANCELLED("Cancelled", "#757575"),
    NOT_ATTENDED("Not attended", "#C62828"),
    ATTENDED("Attended", "#2E7D32");

    public final String shortName;
    public final int color;

    LegendItemStatus(String shortName, String color) {
        this.shortName = shortName;
        this.color = Color.parseColor(color);
    }
}
