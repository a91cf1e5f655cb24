/*
 * Finishes the login on the UI thread whether the request it is attached to succeeds or fails, so
 * a failure there never stops the login from completing.
 */
package alratia;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.esWeb.ESLoginActivity;

public class LoginErrorCallback implements BaseApiClient.ApiCallback<Object> {
    public final ESLoginActivity loginActivity;

    public LoginErrorCallback(ESLoginActivity theActivity) {
        loginActivity = theActivity;
    }

    @Override
    public void onSuccessResponse(BaseApiClient request, Object response) {
        // The success path does the same as the error path below, and the response is ignored.
        loginActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ESLoginActivity.finishLogin(loginActivity);
            }
        });
    }

    @Override
    public void onErrorResponse(BaseApiClient request, MFResponseError e) {
        loginActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ESLoginActivity.finishLogin(loginActivity);
            }
        });
    }
}
