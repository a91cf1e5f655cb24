/*
 * Handles the response to an account deletion request on the UI thread. On success it records a
 * confirm-success event with the provider and user ids, dismisses messages and starts a logout
 * through the fragment. On failure it records the error with the same ids and only dismisses
 * messages, so the user stays signed in.
 */
package account;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.albelix.api.MFResponseError;
import com.albelix.utils.BaseActivity;
import com.albelix.utils.KinesisEventLog;


import network.ApiCall;

public class DeleteAccountCallback implements ApiCall.ApiCallListener {
    public final AccountFragment fragment;
    public final String providerId;
    public final String userId;

    public DeleteAccountCallback(AccountFragment accountFragment, String providerId, String userId) {
        this.fragment = accountFragment;
        this.providerId = providerId;
        this.userId = userId;
    }

    @Override
    public void onSuccessResponse(final ApiCall inst, Object o) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KinesisEventLog log;
                // When the fragment is detached there is no activity to create the log from, so a
                // plain log object is used instead.
                if (fragment.getActivity() == null) {
                    log = new KinesisEventLog();
                } else {
                    log = ( (BaseActivity) fragment.getActivity()).createEventLog();
                }
                log.put("eventType", KinesisEventLog.ServerLogEventType.DELETE_ACCOUNT_CONFIRM_SUCCESS.getValue());
                log.logApiCall(inst, true);
                log.put("providerId", providerId);
                log.put("userId", userId);
                fragment.dismissMessages();
                // Logout reuses the fragment's guard and dialogs, and clears the token and module
                // for the next fetch.
                fragment.logout();
            }
        });

    }

    @Override
    public void onErrorResponse(final ApiCall inst, final MFResponseError error) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KinesisEventLog log;
                if (fragment.getActivity() == null) {
                    log = new KinesisEventLog();
                } else {
                    log = ( (BaseActivity) fragment.getActivity()).createEventLog();
                }
                log.put("eventType", KinesisEventLog.ServerLogEventType.DELETE_ACCOUNT_CONFIRM_FAILURE.getValue());
                log.setError(error);
                log.logApiCall(inst, false);
                log.put("providerId", providerId);
                log.put("userId", userId);
                fragment.dismissMessages();
            }
        });

    }
}
