/*
 * Runs on the UI thread after an add-to-cart call succeeds. It clears the AddToCart pending task,
 * stores the returned reservation id on the schedule item and refreshes the screen. A centred
 * toast appears only when the booking context is ADD_TO_CART. It then fills and finishes a success
 * event log, calls onBookingUpdated and sets the session refresh flag.
 */
package com.albelix.legend;

import android.view.Gravity;
import android.widget.Toast;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import legendapi.AddToCartResponse;
import requests.ApiRequest;
import session.AppSession;

public class AddToCartSuccessTask implements Runnable {

    /**
     * Used only to reach its activity; the task holds no screen reference of its own.
     */
    public final AddToCartErrorCallback owner;
    public final AddToCartResponse response;
    public final BaseApiClient client;

    public AddToCartSuccessTask(AddToCartErrorCallback ownerIn, AddToCartResponse responseIn, BaseApiClient clientIn) {
        owner = ownerIn;
        response = responseIn;
        client = clientIn;
    }

    @Override
    public void run() {
        owner.activity.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.AddToCart);

        // Set before updateUi, so the refresh runs against an item that already carries the
        // reservation id.
        owner.activity.scheduleItem.setReservationId(response.reservationId);
        owner.activity.updateUi();

        if (owner.activity.bookContext == LegendActivityScheduleDetails.LegendBookContext.ADD_TO_CART) {
            Toast toast = Toast.makeText(owner.activity, owner.activity.getString(R.string.legend_add_to_cart_success_message), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        KinesisEventLog eventLog = owner.activity.createEventLog((ApiRequest) client);

        // The same CLASS-versus-other choice as the failure path, picking the success event
        // instead.
        KinesisEventLog.ServerLogEventType eventType = owner.activity.bookableItemType == LegendActivityScheduleDetails.BookableItemType.CLASS
                ? KinesisEventLog.ServerLogEventType.LEGEND_ADD_CLASS_TO_CART_SUCCESS
                : KinesisEventLog.ServerLogEventType.LEGEND_ADD_ACTIVITY_TO_CART_SUCCESS;

        eventLog.put("eventType", eventType.getValue());

        if (owner.activity.scheduleItem != null && owner.activity.scheduleItem.getId() != null) {
            eventLog.put("sourceId", owner.activity.scheduleItem.getId());
            owner.activity.addItemDetailsToLog(owner.activity.scheduleItem, client, eventLog);
        }

        eventLog.put("cartId", owner.activity.cart.id);
        // cartItemId comes from the response, while cartId comes from the screen's current cart.
        eventLog.put("cartItemId", response.cartItemId);

        eventLog.finish();

        owner.activity.onBookingUpdated();
        // Set to true after a booking change; ScheduleListSuccessTask sets the same flag back to
        // false after a list load.
        AppSession.instance.needsRefresh = true;
    }
}
