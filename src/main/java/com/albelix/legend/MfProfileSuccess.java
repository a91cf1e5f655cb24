/*
 * Runs on the UI thread after the profile fetch succeeds. It takes the profile JSON held on the
 * finished call and sends it as partnerProfile to the linked account that ExternalIdentitySuccess
 * stored. It then logs a profile-success event.
 */
package com.albelix.legend;

import com.albelix.modal.AppUser;
import com.albelix.utils.KinesisEventLog;

import java.util.Objects;

import org.json.JSONObject;

import logging.EventLogHelper;
import app.legend.handlers.ProfileSyncCallback;
import legendapi.ProfileResponse;
import account.ProfileRequest;
import network.ApiCall;

class MfProfileSuccess implements Runnable {
    final MfProfileListener listener;
    final ApiCall apiCall;

    @Override
    public void run() {

        // MfProfileListener is created in requestLogin for a ProfileResponse call, which is why
        // the call can be cast back to read profileJson.
        JSONObject responseData = ((ProfileResponse) apiCall).profileJson;

        LegendLoginActivity activity = listener.activity;
        AppUser user = listener.user;
        Objects.requireNonNull(activity);
        // Push the fetched partner profile to the linked account
        ApiCall profileRequest = new ProfileRequest(user.getLinkedAccountId(), new ProfileSyncCallback(activity));
        profileRequest.addParameter("partnerProfile", responseData);
        // The token, and the provider id when a module is set, travel as headers rather than
        // parameters.
        profileRequest.addHeader("token", user.getToken());
        if (activity.getModule() != null) {
            profileRequest.addHeader("providerid", activity.getModule().getProviderIdAsString());
        }
        profileRequest.execute();

        KinesisEventLog eventLog = listener.activity.createEventLog();
        EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.MF_PROFILE_SUCCESS, eventLog, "eventType", "sourceId", null);
        eventLog.logApiCall(apiCall, true);

    }

    MfProfileSuccess(MfProfileListener mfProfileListener, ApiCall call) {
        this.listener = mfProfileListener;
        this.apiCall = call;
    }
}
