/*
 * Receives the outcome of an ApiCall login for FenviRexActivity. On success, on the UI thread, a
 * non-null AppUser updates and saves the activity's account, clears LoginRequest session data and
 * calls FenviRexActivity.onLoginSuccess, then a login-success event log is submitted. On failure a
 * login-failure event log is submitted first, on the calling thread, and then the UI thread hides
 * progress and shows a LoginErrorDialog.
 */
package com.albelix.gsActivity;

import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;
import com.albelix.utils.KinesisEventLog;


import account.LoginRequest;

import network.ApiCall;

public class FenviRexUserCallback implements ApiCall.ApiCallListener {

    public final FenviRexActivity activity;
    public final String username;

    public FenviRexUserCallback(FenviRexActivity activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public void onSuccessResponse(final ApiCall call, final Object response) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Any exception in this block, including a failed cast of the response, stops the
                // remaining steps and is discarded, so a failure in save or onLoginSuccess also
                // skips the success log.
                try {
                    AppUser user = (AppUser) response;
                    if (user != null) {

                        activity.account.setAuthToken(username);
                        activity.account.setAccountId(user.getAccountId());

                        activity.account.save();
                        LoginRequest.clearSessionData();
                        FenviRexActivity.onLoginSuccess(activity);
                    }

                    // Written even when user is null; memberId and externalIdentityId then hold
                    // whatever account id the account already had.
                    KinesisEventLog log = activity.createEventLog();
                    log.put("eventType", KinesisEventLog.ServerLogEventType.SL_LOGIN_USER_SUCCESS.getValue());
                    log.put("sourceId", null);
                    log.put("body", null);
                    log.put("params", null);
                    log.put("memberId", activity.account.getAccountId());
                    log.put("externalIdentityId", activity.account.getAccountId());
                    log.logApiCall(call, true);
                    log.finish();
                    log.submit();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void onErrorResponse(final ApiCall call,final MFResponseError e) {
        // Unlike the success path, this log is built and submitted on the thread that delivered
        // the error, before any UI work is posted.
        KinesisEventLog log = activity.createEventLog();
        log.put("eventType", KinesisEventLog.ServerLogEventType.SL_LOGIN_USER_FAILED.getValue()); log.put("sourceId", null);
        log.setError(e);
        log.logApiCall(call, false);
        log.put("memberId", activity.account.getAccountId());
        log.put("externalIdentityId", activity.account.getAccountId());
        log.put("body", null);
        log.put("params", null);
        log.finish();
        log.submit();

        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.hideProgress(true);
                // Dialog errors are swallowed; the failure log has already been sent above.
                try {
                    FenviRexActivity.LoginErrorDialog loginErrorDialog = FenviRexActivity.LoginErrorDialog.newInstance(e.getTitle(), e.getDescription());
                    loginErrorDialog.show(activity.getFragmentManager(), "loginError");

                } catch (IllegalArgumentException | IllegalStateException ignored) {
                }
            }
        });
    }
}
