/*
 * Handles a successful waitlist removal on the schedule details screen. It hides progress, drops
 * the RemoveFromWaitList task, refreshes the schedule, flags the shared session for refresh and
 * clears finishOnSuccess. It then shows a success alert and fills an event log with the source id,
 * booking id, URL, duration and success status.
 */
package com.albelix.legend;

import app.legend.handlers.WaitlistRemoveCallback;
import requests.ApiRequest;
import session.AppSession;
import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

public class RemoveWaitListSuccessTask implements Runnable{
    public final WaitlistRemoveCallback activity;
    public final BaseApiClient client;

    public RemoveWaitListSuccessTask(WaitlistRemoveCallback parent, BaseApiClient client){
        activity = parent;
        this.client = client;
    }

    @Override
    public void run() {
        activity.scheduleDetails.hideProgress(true);
        activity.scheduleDetails.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.RemoveFromWaitList);
        activity.scheduleDetails.refreshSchedule();
        AppSession.instance.needsRefresh = true;
        activity.scheduleDetails.finishOnSuccess = false;
        activity.scheduleDetails.showAlert(activity.scheduleDetails.getString(R.string.legend_remove_from_waitlist_success_title), activity.scheduleDetails.getString(R.string.legend_remove_from_waitlist_success_message), null);
        KinesisEventLog log = activity.scheduleDetails.createEventLog((ApiRequest) client);
        log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_FROM_WAITLIST_SUCCESS.getValue());
        // The loaded item's id is used when there is one; with no item, or an item without an id,
        // fallbackSourceId is logged instead.
        if(activity.scheduleDetails.scheduleItem != null && activity.scheduleDetails.scheduleItem.getId() != null) {
            log.put("sourceId",  activity.scheduleDetails.scheduleItem.getId());
            activity.scheduleDetails.addItemDetailsToLog(activity.scheduleDetails.scheduleItem, client, log);
        }else {
            log.put("sourceId",  activity.scheduleDetails.fallbackSourceId);
        }
        // bookingId is only logged when an item is loaded.
        if(activity.scheduleDetails.scheduleItem != null) {
            log.put("bookingId", activity.scheduleDetails.scheduleItem.getReservationId());
        }
        log.put("url",client.url);
        log.put("duration", client.duration);
        log.put("url",client.url);
        // The success flag and status 200 are fixed, because this task runs only for a successful
        // response.
        log.put("success", Boolean.TRUE); log.put("httpStatus", 200);
    }

}
