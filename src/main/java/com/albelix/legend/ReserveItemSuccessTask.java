/*
 * Runs after a reserve-item request succeeds. If the screen is finishing or destroyed it stops at
 * once. Otherwise it clears the ReserveItem pending task and builds a success event log with the
 * reservation id. It then shows a success alert, submits the log, calls onBookingUpdated and marks
 * the session for refresh.
 */
package com.albelix.legend;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import app.legend.handlers.ReserveItemCallback;
import requests.ApiRequest;
import legendapi.ReserveItemResponse;
import session.AppSession;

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
        // Returning here leaves the ReserveItem pending task in place and logs nothing for a
        // screen that is closing.
        if (holder.activity.isFinishing() || holder.activity.isDestroyed()) {
            return;
        }

        holder.activity.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.ReserveItem);

        KinesisEventLog eventLog = holder.activity.createEventLog((ApiRequest) client);

        eventLog.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_RESERVE_ITEM_SUCCESS.getValue());
        eventLog.put("sourceId", holder.activity.scheduleItem.id);
        eventLog.put("reservationId", response.reservationId);

        // Only the extra item details depend on this check; sourceId has already been read from
        // scheduleItem above.
        if (holder.activity.scheduleItem != null && holder.activity.scheduleItem.getId() != null) {
            holder.activity.addItemDetailsToLog(holder.activity.scheduleItem, client, eventLog);
        }

        holder.activity.showAlert(holder.activity.getString(R.string.legend_place_order_success_title),
                holder.activity.getString(R.string.legend_place_order_success_message), null);
        // The log is finished and submitted after the alert is shown.
        eventLog.finish();
        eventLog.submit();

        holder.activity.onBookingUpdated();
        AppSession.instance.needsRefresh = true;
    }
}
