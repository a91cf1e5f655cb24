package com.albelix.legend;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import app.legend.handlers.ReserveItemCallback;
import requests.ApiRequest;
import legendapi.ReserveItemResponse;
import session.AppSession;

/**
 * Handles a successful reservation on the UI thread. It logs the reservation, shows the order
 * success alert and marks bookings as changed.
 */
public class ReserveItemSuccessTask implements Runnable {

    public final ReserveItemCallback holder;
    public final BaseApiClient client;
    public final ReserveItemResponse response;

    public ReserveItemSuccessTask(ReserveItemCallback holderIn, BaseApiClient clientIn, ReserveItemResponse responseIn) {
        holder = holderIn;
        client = clientIn;
        response = responseIn;
    }

    @Override
    public void run() {
        // Nothing runs for a finishing or destroyed screen. The alert needs a live activity, and
        // ReserveItem is then left in pendingTasks.
        if (holder.activity.isFinishing() || holder.activity.isDestroyed()) {
            return;
        }

        holder.activity.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.ReserveItem);

        KinesisEventLog eventLog = holder.activity.createEventLog((ApiRequest) client);

        eventLog.addBodyParam("eventType", KinesisEventLog.ServerLogEventType.LEGEND_RESERVE_ITEM_SUCCESS.getValue());
        eventLog.addBodyParam("sourceId", holder.activity.scheduleItem.id);
        eventLog.addBodyParam("reservationId", response.reservationId);

        if (holder.activity.scheduleItem != null && holder.activity.scheduleItem.getId() != null) {
            holder.activity.addItemDetailsToLog(holder.activity.scheduleItem, client, eventLog);
        }

        holder.activity.showAlert(R.string.legend_place_order_success_title,
                R.string.legend_place_order_success_message, true);
        eventLog.save();
        eventLog.submit();

        holder.activity.onBookingUpdated();
        AppSession.instance.needsRefresh = true;
    }
}
