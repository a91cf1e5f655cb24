/*
 * Listener for the login API call that updates the login screen. On failure it hides the progress
 * indicator, shows the error's title and description and logs a failed-login event. On success it
 * stores the returned account id as the member id of the activity's user, completes the login,
 * clears session data and logs a success event. Both branches post their work to the activity's UI
 * thread.
 */
package alratia;

import com.albelix.api.MFResponseError;
import com.albelix.esWeb.ESLoginActivity;
import com.albelix.modal.AppUser;
import com.albelix.utils.KinesisEventLog;

import account.LoginRequest;
import network.ApiCall;

public class LoginResponseListener implements ApiCall.ApiCallListener {
    public final ESLoginActivity loginActivity;

    public LoginResponseListener(ESLoginActivity theActivity) {
        loginActivity = theActivity;
    }

    @Override
    public void onErrorResponse(final ApiCall request, final MFResponseError e) {
        loginActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginActivity.hideProgress(true);
                try {
                    // Alert failures raising IllegalArgumentException or IllegalStateException are
                    // ignored, so the failure event below is still logged.
                    loginActivity.showAlert(e.getTitle(), e.getDescription(), null);
                } catch (IllegalArgumentException | IllegalStateException ex) {
                    // do nothing
                }
                KinesisEventLog log = loginActivity.createEventLog();
                log.setError(e);
                log.put("eventType", KinesisEventLog.ServerLogEventType.SL_LOGIN_USER_FAILED.getValue());
                log.put("sourceId", null);
                log.logApiCall(request, false);
                log.finish();
                log.submit();
            }
        });
    }

    @Override
    public void onSuccessResponse(final ApiCall request, final Object x) {
        loginActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response must be an AppUser. A failed cast, a null value or a save error
                    // is swallowed and skips onUserLoggedIn, yet session data is still cleared and
                    // success is still logged.
                    AppUser existingUser = (AppUser) x;

                    loginActivity.appUser.setMemberId(existingUser.getAccountId());
                    loginActivity.appUser.save();
                    ESLoginActivity.onUserLoggedIn(loginActivity);
                } catch (Exception e) {
                }
                // Runs after the try block whatever its outcome, so session data is cleared even
                // when completing the login failed.
                LoginRequest.clearSessionData();

                KinesisEventLog log = loginActivity.createEventLog();
                log.put("eventType", KinesisEventLog.ServerLogEventType.SL_LOGIN_USER_SUCCESS.getValue());
                log.logApiCall(request, true);
                log.put("sourceId", null);
                log.finish();
                log.submit();
            }
        });
    }
}
