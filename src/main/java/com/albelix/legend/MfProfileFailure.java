/*
 * Handles a failed profile fetch on the UI thread. It falls back to
 * LegendLoginActivity.sendProfileRequest, then logs the failed call with its error as a
 * profile-failure event.
 */
package com.albelix.legend;

import com.albelix.api.MFResponseError;
import com.albelix.utils.KinesisEventLog;
import logging.EventLogHelper;
import network.ApiCall;

class MfProfileFailure implements Runnable {
    final MfProfileListener listener;
    final MFResponseError error;
    final ApiCall apiCall;

    @Override
    public void run() {
        // The fallback request is sent before the event is built, so it goes out even if logging
        // throws.
        LegendLoginActivity.sendProfileRequest(listener.activity);
        KinesisEventLog eventLog = listener.activity.createEventLog();
        eventLog.setError(error);
        EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.MF_PROFILE_FAILURE, eventLog, "eventType", "sourceId", null);
        eventLog.logApiCall(apiCall, false);


    }

    MfProfileFailure(MfProfileListener mfProfileListener, MFResponseError responseError, ApiCall call) {
        this.listener = mfProfileListener;
        this.error = responseError;
        this.apiCall = call;

    }
}
