/*
 * Handles the reply to removing the user from an activity's waitlist on the schedule details
 * screen. Success posts RemoveWaitListSuccessTask with this callback and the client to the UI
 * thread. Failure, also on the UI thread, hides progress, may show the session-expired dialog and
 * shows the error. It then builds a failure event with source and booking ids and passes it with
 * the error to ViewInflater.logError.
 */
package app.legend.handlers;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.RemoveWaitListSuccessTask;
import com.albelix.utils.KinesisEventLog;

import helpers.ViewInflater;
import requests.ApiRequest;
import legendapi.RemoveWaitListResponse;

public class WaitlistRemoveCallback implements BaseApiClient.ApiCallback {
    public final LegendActivityScheduleDetails scheduleDetails;

    public WaitlistRemoveCallback(LegendActivityScheduleDetails scheduleDetails) {
        this.scheduleDetails = scheduleDetails;
    }

    @Override
    public void onSuccessResponse(BaseApiClient client, Object result) {
        RemoveWaitListResponse response = (RemoveWaitListResponse) result;
        this.scheduleDetails.runOnUiThread(new RemoveWaitListSuccessTask(this, client));
    }


    @Override
    public void onErrorResponse(BaseApiClient client, MFResponseError error) {
        this.scheduleDetails.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scheduleDetails.hideProgress(true);
                // Auth handling is skipped when isSessionDialogShown() already returns true. The
                // error itself is shown in every case.
                if (error.getCode() == 1013 && !scheduleDetails.isSessionDialogShown()) {
                    scheduleDetails.showSessionExpired();
                }

                scheduleDetails.showError(error);
                KinesisEventLog log = scheduleDetails.createEventLog((ApiRequest) client);
                log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_FROM_WAITLIST_FAILURE.getValue());
                // An item with a null id falls back to fallbackSourceId, and no item details are
                // added.
                if (scheduleDetails.scheduleItem != null && scheduleDetails.scheduleItem.getId() != null) {
                    log.put("sourceId", scheduleDetails.scheduleItem.getId());
                    scheduleDetails.addItemDetailsToLog(scheduleDetails.scheduleItem, client, log);
                } else {
                    log.put("sourceId", scheduleDetails.fallbackSourceId);
                }

                // This check is separate from the id check above, so an item whose id is null
                // still has its reservation id logged as bookingId.
                if (scheduleDetails.scheduleItem != null) {
                    log.put("bookingId", scheduleDetails.scheduleItem.getReservationId());
                }
                // This event gets no setError call; instead the error is handed to
                // ViewInflater.logError together with the event.
                ViewInflater.logError(log, error);
            }
        });
    }
}
