/*
 * Handles a successful order cancellation on the schedule details screen, but only while that
 * screen is still alive. It drops the Cancel task from the screen's queue and logs the success,
 * adding booking and item details when an item is loaded. For activities it then shows a dialog
 * whose OK button closes the screen; for other item types it shows an alert and refreshes the
 * schedule and cart badge. Last, it flags the shared session as needing a refresh.
 */
package com.albelix.legend;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.legend.handlers.OrderCancelCallback;
import requests.ApiRequest;
import session.AppSession;
import com.albelix.api.BaseApiClient;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

public class CancelOrderSuccessTask implements Runnable{
    public final BaseApiClient apiClient;
    public final OrderCancelCallback activityRef;

    public CancelOrderSuccessTask(OrderCancelCallback parent, BaseApiClient response){
        activityRef = parent;
        apiClient = response;
    }
    @Override
    public void run() {
        // Every step below needs a live activity, so a screen that is finishing or destroyed gets
        // no dialog, no log and no session flag.
        if(!activityRef.details.isFinishing() && !activityRef.details.isDestroyed()) {
            activityRef.details.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.Cancel);
            KinesisEventLog log = activityRef.details.createEventLog((ApiRequest) apiClient);
            log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ORDER_CANCEL_SUCCESS.getValue());
            LegendScheduleItem scheduleItem = activityRef.details.scheduleItem;
            if (scheduleItem != null && scheduleItem.getId() != null) {
                log.put("bookingId", activityRef.details.scheduleItem.getReservationId());
                log.put("sourceId", activityRef.details.scheduleItem.getId());
                activityRef.details.addItemDetailsToLog(activityRef.details.scheduleItem, apiClient, log);
            }
            // When finishOnSuccess is set, only non-activity screens are finished here. Activity
            // screens stay open until the user taps OK in the dialog below.
            if (activityRef.details.finishOnSuccess) {
                if (activityRef.details.bookableItemType != LegendActivityScheduleDetails.BookableItemType.ACTIVITY) {
                    activityRef.details.finish();
                }
            }
            log.finish();
            log.submit();
            // Captured in a final local so the anonymous click listener can call finish on it.
            final LegendActivityScheduleDetails scheduleDetails = activityRef.details;
            if (scheduleDetails.bookableItemType == LegendActivityScheduleDetails.BookableItemType.ACTIVITY) {
                new AlertDialog.Builder(activityRef.details).setTitle(R.string.legend_cancel_order_success_title)
                        .setMessage(R.string.legend_cancel_order_success_message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                scheduleDetails.finish();
                            }
                        }).show();
            } else {
                scheduleDetails.showAlert(scheduleDetails.getString(R.string.legend_cancel_order_success_title), activityRef.details.getString(R.string.legend_cancel_order_success_message), null);
                activityRef.details.refreshSchedule();
                activityRef.details.refreshCartBadge();
            }
            // Marks the shared session so that code checking needsRefresh reloads its data after
            // the cancellation.
            AppSession.instance.needsRefresh = true;
        }
    }

}
