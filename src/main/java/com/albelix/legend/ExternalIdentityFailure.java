/*
 * Handles a failed external-identity login on the UI thread. It hides the activity's progress
 * indicator, shows the server error as an alert, and logs the failed call as a user-login-failure
 * event. ExternalIdentityListener.onErrorResponse creates it and posts it with runOnUiThread.
 */
package com.albelix.legend;

import com.albelix.api.MFResponseError;
import com.albelix.utils.KinesisEventLog;
import logging.EventLogHelper;
import network.ApiCall;

class ExternalIdentityFailure implements Runnable {
    final ExternalIdentityListener listener;
    final MFResponseError error;
    final ApiCall apiCall;

    @Override
    public void run() {
        listener.activity.hideProgress(true);
        // An IllegalArgumentException or IllegalStateException from showAlert is swallowed, so the
        // failure event below is still logged.
        try {
            listener.activity.showAlert(error.getTitle(), error.getDescription(), null);
        } catch (IllegalArgumentException | IllegalStateException e2) {
        }

        KinesisEventLog eventLog = listener.activity.createEventLog();
        eventLog.setError(error);
        EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.SL_LOGIN_USER_FAILED, eventLog, "eventType", "sourceId", null);
        eventLog.logApiCall(apiCall, false);


    }

    ExternalIdentityFailure(ExternalIdentityListener externalIdentityListener, MFResponseError responseError, ApiCall call) {
        this.listener = externalIdentityListener;
        error = responseError;
        this.apiCall = call;

    }
}
