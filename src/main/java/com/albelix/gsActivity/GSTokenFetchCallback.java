/*
 * Receives the outcome of a BaseApiClient token fetch for FenviRexActivity. A success casts the
 * response to GetTokenRequest and runs FetchTokenTask with it on the UI thread. A failure submits
 * a GS token-failure event log tagged with source id fetchTokenForLogin, then hides progress and
 * shows a LoginErrorDialog on the UI thread.
 */
package com.albelix.gsActivity;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.utils.KinesisEventLog;

import fenvirex.FetchTokenTask;

import ralrilix.GetTokenRequest;
import ralrilix.GsBaseRequest;

public class GSTokenFetchCallback implements BaseApiClient.ApiCallback {
    public final FenviRexActivity activity;

    public GSTokenFetchCallback(FenviRexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccessResponse(final BaseApiClient client, final Object response) {
        GetTokenRequest tokenRequest = (GetTokenRequest) response;
        activity.runOnUiThread(new FetchTokenTask(this, tokenRequest, client));
    }

    @Override
    public void onErrorResponse(final BaseApiClient client, final MFResponseError e) {
        // The client must be a GsBaseRequest, or this cast throws before either the log or the
        // dialog happens.
        KinesisEventLog log = activity.createEventLog((GsBaseRequest) client);
        log.put("eventType", KinesisEventLog.ServerLogEventType.GS_TOKEN_FAILURE.getValue());
        log.put("sourceId", "fetchTokenForLogin");
        log.setError(e);
        log.finish();
        log.submit();

        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.hideProgress(true);
                // Dialog errors are swallowed; the log was already submitted.
                try {
                    FenviRexActivity.LoginErrorDialog loginErrorDialog = FenviRexActivity.LoginErrorDialog.newInstance(e.getTitle(), e.getDescription());
                    loginErrorDialog.show(activity.getFragmentManager(), "loginError");
                } catch (IllegalArgumentException | IllegalStateException ignored) {
                }
            }
        });
    }
}
