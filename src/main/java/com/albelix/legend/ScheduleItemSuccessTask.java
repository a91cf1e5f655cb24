/*
 * Holds the listener leading to the details screen, the item the server returned and the client.
 * run merges the screen's current slot and facility into the new item, replaces the item and its
 * attendees, then redraws and loads the cancel message.
 */
package com.albelix.legend;

import com.albelix.api.BaseApiClient;
import com.albelix.legend.modal.LegendScheduleItem;


/**
 * Shows the item the server answered: an activity slot keeps the slot it was opened for
 * and the facility chosen.
 */
public class ScheduleItemSuccessTask implements Runnable {
    public final ScheduleItemListener listener;
    public final LegendScheduleItem item;
    public final BaseApiClient client;

    public ScheduleItemSuccessTask(ScheduleItemListener listener, LegendScheduleItem item, BaseApiClient client) {
        this.listener = listener;
        this.item = item;
        this.client = client;
    }

    @Override
    public void run() {
        LegendActivityScheduleDetails activity = listener.activity;
        // A screen that is closing or gone is left untouched.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // When the server item has no slot, it takes the slot the screen was opened with.
        if (activity.scheduleItem != null && item.getSlot() == null) {
            item.setSlot(activity.scheduleItem.getSlot());
        }
        // The facility chosen on the screen always carries over to the new item.
        if (activity.scheduleItem != null) {
            item.setSelectedFacility(activity.scheduleItem.selectedFacility);
        }
        activity.scheduleItem = item;
        // The same attendees list is emptied and refilled, not replaced.
        activity.attendees.clear();
        activity.attendees.addAll(item.getAttendees());
        activity.dataLoaded = true;
        activity.hideProgress(true);
        activity.updateUi();
        // Runs only after updateUi has drawn the new item.
        activity.loadCancelMessage();
    }
}
