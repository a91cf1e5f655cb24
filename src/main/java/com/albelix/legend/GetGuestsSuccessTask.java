/*
 * Handles a successful guest-list lookup for the attendee selection screen. It keeps the first
 * guest's id as the activity's guest contact id, clears the GetGuestId pending task and refreshes
 * the screen. It then fills an event log with the request url and duration.
 */
package com.albelix.legend;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;

import requests.ApiRequest;
import requests.GuestsResponse;

public class GetGuestsSuccessTask implements Runnable {
    public final LegendAttendeeSelectionActivity.ActivityGuestsCallback activityCallback;
    public final GuestsResponse guestsResponse;
    public final BaseApiClient apiClient;

    public GetGuestsSuccessTask(LegendAttendeeSelectionActivity.ActivityGuestsCallback activityCallback, GuestsResponse guestsResponse, BaseApiClient apiClient) {
        this.activityCallback = activityCallback;
        this.guestsResponse = guestsResponse;
        this.apiClient = apiClient;
    }

    @Override
    public void run() {
        // The first guest's contact id is stored when the list is not empty; the pending task is
        // removed either way.
        if (!guestsResponse.guests.isEmpty()) {
            activityCallback.activity.guestContactId = guestsResponse.guests.get(0).id;
        }
        activityCallback.activity.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.GetGuestId);
        activityCallback.activity.updateUi();
        KinesisEventLog log = activityCallback.activity.createEventLog((ApiRequest) apiClient);
        log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_GET_CONTACTS_GUESTS_SUCCESS.getValue());
        log.put("url", apiClient.url);
        // No source id applies to a guest lookup, so the key is written with a null value.
        log.put("sourceId", null);
        log.put("duration", apiClient.duration);
        // Success and the 200 status are written as constants rather than read from the response.
        log.put("success", Boolean.TRUE); log.put("httpStatus", 200);
    }
}
