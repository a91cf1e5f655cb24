/*
 * Receives the outcome of a BaseApiClient login call for FenviRexActivity. A success casts the
 * response to AppUser and hands it, with this callback and the client, to LoginSuccessTask on the
 * UI thread. A failure, also on the UI thread, hides progress, shows a LoginErrorDialog with the
 * error's title and description, then submits a GS login-failure event log.
 */
package com.albelix.gsActivity;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;
import com.albelix.utils.KinesisEventLog;

import fenvirex.LoginSuccessTask;

import ralrilix.GsBaseRequest;

public class FenviRexApiCallback implements BaseApiClient.ApiCallback {
    public final FenviRexActivity activity;
    public final String username;

    public FenviRexApiCallback(FenviRexActivity activity, final String username) {
        this.activity = activity;
        this.username = username;
    }
    @Override
    public void onSuccessResponse(final BaseApiClient client, final Object response) {
        // The response must be an AppUser; any other type throws ClassCastException here, before
        // anything is posted to the UI thread.
        AppUser user = (AppUser) response;
        activity.runOnUiThread(new LoginSuccessTask(this, user, client));
    }
    @Override
    public void onErrorResponse(final BaseApiClient client, final MFResponseError e) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.hideProgress(true);
                // Errors from building or showing the dialog are swallowed, so the failure log
                // below is still sent.
                try {
                    FenviRexActivity.LoginErrorDialog loginErrorDialog = FenviRexActivity.LoginErrorDialog.newInstance(e.getTitle(), e.getDescription());
                    loginErrorDialog.show(activity.getFragmentManager(), "loginError");
                } catch (IllegalArgumentException | IllegalStateException ignored) {
                }

                KinesisEventLog log = activity.createEventLog((GsBaseRequest) client);
                log.put("eventType", KinesisEventLog.ServerLogEventType.GS_LOGIN_FAILURE.getValue());
                log.put("username", username);
                log.put("sourceId", null);
                // Only the text before the first '?' is logged, so api/login?x=1 is recorded as
                // api/login; a URL with no '?' is kept whole.
                log.put("url", client.url.split("\\?")[0]);
                log.setError(e);
                log.put("body", null);
                log.put("params", null);
                log.finish();
                log.submit();
            }
        });
    }
}
