package com.albelix.info;

/**
 * The layouts of an info list's items; id is the adapter's item view type.
 */
public enum InfoLayoutOptions {
    LIST_VIEW(0),
    GRID_VIEW(1),
    CARD_VIEW(2),
    CARD_OVERLAY_VIEW(3);

    public final int id;

    InfoLayoutOptions(int id) {
        this.id = id;
    }
}
