/*
 * Completes a successful external-identity login on the UI thread. The response is read as the
 * app's own account, and its account id is saved as the Legend user's linked account id. Session
 * data is then cleared and the profile fetch starts through requestLogin.
 */
package com.albelix.legend;

import com.albelix.modal.AppUser;
import com.albelix.utils.KinesisEventLog;
import account.LoginRequest;
import logging.EventLogHelper;
import network.ApiCall;

class ExternalIdentitySuccess implements Runnable {
    final ExternalIdentityListener listener;
    final Object response;
    final ApiCall apiCall;

    @Override
    public void run() {

        try {
            // A null response skips linking and the profile fetch but still logs success below.
            // Any exception, including a failed cast, logs the call as failed and returns without
            // the success event.
            AppUser myfuelUser = (AppUser) this.response;
            if (myfuelUser != null) {
                this.listener.user.setLinkedAccountId(myfuelUser.getAccountId());
                this.listener.user.save();

                LoginRequest.clearSessionData();
                listener.activity.requestLogin(listener.user);
            }

        } catch (Exception e) {
            e.printStackTrace();
            KinesisEventLog failureLog = listener.activity.createEventLog();
            failureLog.logApiCall(apiCall, false);
            return;
        }

        KinesisEventLog eventLog = listener.activity.createEventLog();
        EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.SL_LOGIN_USER_SUCCESS, eventLog, "eventType", "sourceId", null);
        eventLog.logApiCall(apiCall, true);


    }

    ExternalIdentitySuccess(ExternalIdentityListener externalIdentityListener, Object obj, ApiCall call) {
        this.listener = externalIdentityListener;
        this.response = obj;
        this.apiCall = call;

    }
}
