package com.albelix.legend;

import com.albelix.api.MFResponseError;
import com.albelix.utils.KinesisEventLog;
import eventlog.ViewInflater;
import network.ApiCall;

/**
 * When the profile fetch fails, this falls back to an end-user identity request through
 * sendProfileRequest. It then logs MF_PROFILE_FAILURE with the error.
 */
class MfProfileFailure implements Runnable {
    final MfProfileListener listener;
    final MFResponseError error;
    final ApiCall apiCall;

    @Override
    public void run() {
        LegendLoginActivity.sendProfileRequest(listener.activity);
        KinesisEventLog eventLog = listener.activity.createEventLog();
        eventLog.addError(error);
        ViewInflater.logEvent(KinesisEventLog.ServerLogEventType.MF_PROFILE_FAILURE, eventLog, "eventType", "sourceId", null);
        android.support.v4.media.a_2.w(eventLog, apiCall, false);


    }

    MfProfileFailure(MfProfileListener mfProfileListener, MFResponseError responseError, ApiCall call) {
        this.listener = mfProfileListener;
        this.error = responseError;
        this.apiCall = call;

    }
}
