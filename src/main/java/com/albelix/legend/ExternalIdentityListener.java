/*
 * Receives the result of the LoginRequest built in LegendLoginActivity.syncExternalIdentity. Each
 * outcome is moved onto the activity's UI thread, wrapped in ExternalIdentitySuccess or
 * ExternalIdentityFailure.
 */
package com.albelix.legend;

import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;
import network.ApiCall;

public class ExternalIdentityListener implements ApiCall.ApiCallListener {

    final LegendLoginActivity activity;
    /**
     * The Legend user whose linked account id the success handler fills in and saves.
     */
    final AppUser user;

    public ExternalIdentityListener(LegendLoginActivity legendLoginActivity, AppUser legendUser) {

        this.activity = legendLoginActivity;
        this.user = legendUser;
    }

    @Override
    public void onErrorResponse(ApiCall apiCall, MFResponseError error) {

        this.activity.runOnUiThread(new ExternalIdentityFailure(this, error, apiCall));
    }

    @Override
    public void onSuccessResponse(ApiCall apiCall, Object response) {

        this.activity.runOnUiThread(new ExternalIdentitySuccess(this, response, apiCall));

    }
}
