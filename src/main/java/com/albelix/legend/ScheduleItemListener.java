/*
 * Receives the result of a schedule-item request for the details screen and moves all handling
 * onto the UI thread. A success is cast to LegendScheduleItem and passed to
 * ScheduleItemSuccessTask. An error marks the data as loaded, hides progress, may show the
 * session-expired dialog and shows the error. It then submits an error event whose type depends on
 * the bookable item type.
 */
package com.albelix.legend;

import requests.ApiRequest;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.utils.KinesisEventLog;

public class ScheduleItemListener implements BaseApiClient.ApiCallback {
    public final LegendActivityScheduleDetails activity;

    public ScheduleItemListener(LegendActivityScheduleDetails parent) {
        this.activity = parent;
    }

    @Override
    public void onSuccessResponse(BaseApiClient request, Object response) {
        // The response must be a LegendScheduleItem; any other type throws ClassCastException
        // here, on the callback's thread.
        final LegendScheduleItem li = (LegendScheduleItem) response;
        activity.runOnUiThread(new ScheduleItemSuccessTask(this, li, request));
    }

    @Override
    public void onErrorResponse(final BaseApiClient request, final MFResponseError error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dataLoaded = true;
                activity.hideProgress(true);
                // For code 1013 the session-expired dialog is shown only if one is not already up,
                // and the error itself is still shown below.
                if (error.getCode() == 1013) {
                    if (!activity.isSessionDialogShown()) {
                        activity.showSessionExpired();
                    }
                }
                // With no item loaded, the static showError is called with true as its last
                // argument; an already loaded item gets the instance form instead.
                if(activity.scheduleItem == null) {
                    LegendActivityScheduleDetails.showError(activity, error.getTitle(), error.getDescription(), true);
                }else {
                    activity.showError(error);
                }
                KinesisEventLog log = activity.createEventLog((ApiRequest)request);
                log.setError(error);

                // Activity items report LEGEND_ACTIVITY_SLOT_ITEM_FAILURE; every other item type
                // keeps the generic get-item error.
                KinesisEventLog.ServerLogEventType errorType = KinesisEventLog.ServerLogEventType.LEGEND_GET_ITEM__ERROR;
                if(activity.bookableItemType == LegendActivityScheduleDetails.BookableItemType.ACTIVITY) {
                    errorType = KinesisEventLog.ServerLogEventType.LEGEND_ACTIVITY_SLOT_ITEM_FAILURE;
                }
                log.put("eventType", errorType.getValue());
                // The loaded item's id is logged when present; otherwise fallbackSourceId is
                // logged.
                if(activity.scheduleItem != null && activity.scheduleItem.getId() != null) {
                    log.put("sourceId",   activity.scheduleItem.getId());
                    activity.addItemDetailsToLog(activity.scheduleItem, request, log);
                }else {
                    log.put("sourceId",  activity.fallbackSourceId);
                }
                log.finish();
                log.submit();
            }
        });
    }
}
