/*
 * Receives the reply to a reservation details request for the schedule details screen. Success
 * posts ReservationDetailsSuccessTask with the parsed details and the client to the UI thread.
 * Failure is handled on the UI thread here. Error code 1008 closes the screen and does nothing
 * else. Any other error hides progress, may show the session-expired dialog, shows the error,
 * marks the load as failed and sends a failure event.
 */
package app.legend.handlers;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.ReservationDetailsSuccessTask;
import com.albelix.utils.KinesisEventLog;

import requests.ApiRequest;
import requests.ReservationDetailsRequest;

public class ReservationDetailsCallback implements BaseApiClient.ApiCallback {
    public final LegendActivityScheduleDetails scheduleDetails;

    @Override
    public void onSuccessResponse(BaseApiClient client, Object result) {
        var details = (ReservationDetailsRequest) result;
        this.scheduleDetails.runOnUiThread(new ReservationDetailsSuccessTask(this, details, client));
    }

    public ReservationDetailsCallback(LegendActivityScheduleDetails scheduleDetailsActivity) {
        scheduleDetails = scheduleDetailsActivity;
    }

    @Override
    public void onErrorResponse(BaseApiClient client, MFResponseError error) {
        scheduleDetails.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 1008 finishes the activity without hiding progress, showing the error,
                // setting loadFailed or logging an event.
                if (1008 == error.getCode()) {
                    scheduleDetails.finish();
                } else {
                    scheduleDetails.hideProgress(true);
                    // Auth handling is skipped when isSessionDialogShown() already returns true. The
                    // error is still shown afterwards.
                    if (error.getCode() == 1013 && !scheduleDetails.isSessionDialogShown()) {
                        scheduleDetails.showSessionExpired();
                    }

                    scheduleDetails.showError(error);
                    KinesisEventLog log = scheduleDetails.createEventLog((ApiRequest) client);
                    log.setError(error);
                    log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_RESERVATION_DETAILS_FAILURE.getValue());
                    // The item's own id is used only when both the item and its id exist.
                    // Otherwise fallbackSourceId fills the source field, and no item details are
                    // added.
                    if (scheduleDetails.scheduleItem != null && scheduleDetails.scheduleItem.getId() != null) {
                        log.put("sourceId", scheduleDetails.scheduleItem.getId());
                        scheduleDetails.addItemDetailsToLog(scheduleDetails.scheduleItem, client, log);
                    } else {
                        log.put("sourceId", scheduleDetails.fallbackSourceId);
                    }

                    // Set only on this path, so a 1008 error leaves loadFailed unchanged.
                    scheduleDetails.loadFailed = true;
                    // The event is finished before it is submitted, closing it after all fields
                    // are in.
                    log.finish();
                    log.submit();
                }
            }
        });
    }
}
