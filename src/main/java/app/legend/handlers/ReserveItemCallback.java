/*
 * Handles the reserve-item request of LegendActivityScheduleDetails. The parsed
 * ReserveItemResponse is posted with the request to ReserveItemSuccessTask on the UI thread. On
 * error, unless the activity is finishing or destroyed, it hides progress, may show the
 * session-expired dialog and shows the error. It then sends a reserve-item failure event with the
 * schedule item's details.
 */
package app.legend.handlers;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.legend.ReserveItemSuccessTask;
import com.albelix.utils.KinesisEventLog;

import requests.ApiRequest;
import legendapi.ReserveItemResponse;
import logging.EventLogHelper;

public class ReserveItemCallback implements BaseApiClient.ApiCallback {
    public final LegendActivityScheduleDetails activity;

    public ReserveItemCallback(LegendActivityScheduleDetails activity2) {
        this.activity = activity2;
    }

    @Override // com.albelix.api.BaseApiClient.ApiCallback
    public void onSuccessResponse(BaseApiClient apiRequest, Object result) {
        ReserveItemResponse reserveItemResponse = (ReserveItemResponse) result;
        this.activity.runOnUiThread(new ReserveItemSuccessTask(this, apiRequest, reserveItemResponse));


    }

    @Override // com.albelix.api.BaseApiClient.ApiCallback
    public void onErrorResponse(BaseApiClient apiRequest, final MFResponseError error) {
        this.activity.runOnUiThread(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                // A response that arrives after the screen has closed does nothing, not even
                // logging.
                if (!ReserveItemCallback.this.activity.isFinishing() && !ReserveItemCallback.this.activity.isDestroyed()) {
                    ReserveItemCallback.this.activity.hideProgress(true);
                    // Code 1013 raises the session-expired dialog only when it is not already
                    // shown. showError still runs for every code.
                    if (error.getCode() == 1013 && !ReserveItemCallback.this.activity.isSessionDialogShown()) {
                        ReserveItemCallback.this.activity.showSessionExpired();
                    }
                    ReserveItemCallback.this.activity.showError(error);
                    KinesisEventLog log = ReserveItemCallback.this.activity.createEventLog((ApiRequest) apiRequest);
                    log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_RESERVE_ITEM_FAILURE.getValue());
                    // sourceId is put even when there is no schedule item, in which case its value
                    // is null.
                    log.put("sourceId", ReserveItemCallback.this.activity.scheduleItem != null ? ReserveItemCallback.this.activity.scheduleItem.getId() : null);
                    // Item details are added only when both scheduleItem and its id are non-null.
                    if (!(ReserveItemCallback.this.activity.scheduleItem == null || ReserveItemCallback.this.activity.scheduleItem.getId() == null)) {
                        LegendActivityScheduleDetails legendActivityScheduleDetails = ReserveItemCallback.this.activity;
                        legendActivityScheduleDetails.addItemDetailsToLog(legendActivityScheduleDetails.scheduleItem, apiRequest, log);
                    }
                    // The log is handed to sendError together with the error, instead of calling
                    // finish and submit here.
                    EventLogHelper.sendError(log, error);
                }
            }
        });
    }
}
