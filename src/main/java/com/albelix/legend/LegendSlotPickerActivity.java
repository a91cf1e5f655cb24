package com.albelix.legend;

/**
 * Picks a day and a slot of a Legend activity (opened from the activity list with the item and
 * the module).
 */
public class LegendSlotPickerActivity extends LegendScheduleScreen {

    /** A slot page that cannot load (signed out or no context) closes the picker. */
    public void handleLoadFailure() {
        finish();
    }
}
