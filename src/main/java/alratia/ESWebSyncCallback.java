/*
 * Callback for a user sync started from the web view. On success it sends a login log request and
 * records in shared preferences that the sync succeeded. On failure it does nothing.
 */
package alratia;

import android.content.SharedPreferences;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.esWeb.ESWebViewActivity;
import com.albelix.modal.AppUser;

import club.AppConfig;
import ralrilix.AppLoginLogRequest;

public class ESWebSyncCallback implements BaseApiClient.ApiCallback<Object> {
    public final ESWebViewActivity webActivity;
    public final AppUser user;

    public ESWebSyncCallback(ESWebViewActivity theActivity, AppUser appUser) {
        webActivity = theActivity;
        user = appUser;
    }

    @Override
    public void onSuccessResponse(BaseApiClient request, Object response) {
        webActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The log request has no callback, so its outcome is never observed.
                AppLoginLogRequest request = new AppLoginLogRequest(null);
                request.addParameter("externalId", user.getAccountId());
                request.addParameter("providerId", webActivity.getLoginConfig().getIdentityProviderId());
                request.addParameter("username", user.getUsername());
                request.addParameter("sourceType", webActivity.getSourceInfo().getSourceType());
                request.execute();
                // The flag is set right after the log request starts, without waiting for its
                // result. apply() writes it to disk asynchronously.
                SharedPreferences.Editor badgeState = AppConfig.getInstance().getPreferencesEditor();
                badgeState.putBoolean("SyncESUserIdStatus", true);
                badgeState.apply();
            }
        });
    }

    /**
     * Errors are ignored, so the SyncESUserIdStatus flag keeps whatever value it had before.
     */
    @Override
    public void onErrorResponse(BaseApiClient request, MFResponseError e) {

    }


}
