/*
 * Holds the waitlist callback leading to the details screen, the client and the server's
 * WaitlistResponse. run clears the pending waitlist task, stores the new reservation id, shows the
 * success alert and reloads the schedule.
 */
package com.albelix.legend;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;

import app.legend.handlers.WaitlistCallback;
import legendapi.WaitlistResponse;
import session.AppSession;

/**
 * The member is on the waiting list: the item is loaded again, and the member is told.
 */
public class WaitlistSuccessTask implements Runnable {
    public final WaitlistCallback callback;
    public final BaseApiClient client;
    public final WaitlistResponse response;

    public WaitlistSuccessTask(WaitlistCallback callback, BaseApiClient client, WaitlistResponse response) {
        this.callback = callback;
        this.client = client;
        this.response = response;
    }

    @Override
    public void run() {
        LegendActivityScheduleDetails details = callback.details;
        // A closing or destroyed screen is left untouched.
        if (details.isFinishing() || details.isDestroyed()) {
            return;
        }
        details.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.AddToWaitList);
        details.hideProgress(true);
        // The reservation id from the response is set on the current item before the schedule
        // reloads.
        details.scheduleItem.setReservationId(response.reservationId);
        details.showAlert(details.getString(R.string.legend_add_to_waitlist_success_title), details.getString(R.string.legend_add_to_waitlist_success_message), null);
        details.refreshSchedule();
        // The bookings list checks this flag on returning from details and reloads when it is set.
        AppSession.instance.needsRefresh = true;
    }
}
