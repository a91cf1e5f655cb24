/*
 * Receives the result of the ProfileResponse call made in LegendLoginActivity.requestLogin. It
 * posts MfProfileSuccess or MfProfileFailure to the activity's UI thread.
 */
package com.albelix.legend;

import com.albelix.api.MFResponseError;
import com.albelix.modal.AppUser;
import network.ApiCall;

public class MfProfileListener implements ApiCall.ApiCallListener {

    final AppUser user;
    final LegendLoginActivity activity;

    public MfProfileListener(LegendLoginActivity loginActivity, AppUser appUser) {

        this.activity = loginActivity;
        this.user = appUser;
    }

    @Override
    public void onErrorResponse(ApiCall apiCall, MFResponseError error) {
        this.activity.runOnUiThread(new MfProfileFailure(this, error, apiCall));
    }

    @Override
    public void onSuccessResponse(ApiCall apiCall, Object response) {

        // The response object is dropped, because MfProfileSuccess reads the profile from the call
        // itself.
        this.activity.runOnUiThread(new MfProfileSuccess(this, apiCall));
    }
}
