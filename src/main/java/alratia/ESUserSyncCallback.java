/*
 * Callback that records the login on the server once a user sync succeeds and then finishes login,
 * or finishes login at once if the sync fails. Both paths run on the activity's UI thread. The log
 * request's LoginErrorCallback finishes login whether logging works or not, so every path ends in
 * finishLogin.
 */
package alratia;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.esWeb.ESLoginActivity;

import ralrilix.AppLoginLogRequest;

public class ESUserSyncCallback implements BaseApiClient.ApiCallback<Object> {
    public final ESLoginActivity loginActivity;

    public ESUserSyncCallback(ESLoginActivity theActivity) {
        loginActivity = theActivity;
    }

    @Override
    public void onSuccessResponse(BaseApiClient request, Object response) {
        loginActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLoginLogRequest request = new AppLoginLogRequest(new LoginErrorCallback(loginActivity));
                // Reads loginActivity.appUser, so the activity's user must be set before this
                // callback fires.
                request.addParameter("externalId", loginActivity.appUser.getAccountId());
                request.addParameter("providerId", loginActivity.getLoginConfig().getIdentityProviderId());
                request.addParameter("username", loginActivity.appUser.getUsername());
                request.addParameter("sourceType", loginActivity.getSourceInfo().getSourceType());
                request.execute();
            }
        });
    }

    @Override
    public void onErrorResponse(BaseApiClient request, MFResponseError e) {
        loginActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Login is finished without logging when the sync fails.
                ESLoginActivity.finishLogin(loginActivity);
            }
        });
    }
}
