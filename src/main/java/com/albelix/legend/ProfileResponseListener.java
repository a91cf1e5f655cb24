/*
 * Forwards profile API callbacks to the details screen's UI thread: success goes to
 * ProfileSuccessPoster and failure to ProfileErrorHandler, each carrying the call.
 */
package com.albelix.legend;

import com.albelix.api.MFResponseError;
import network.ApiCall;

public class ProfileResponseListener implements ApiCall.ApiCallListener {
    public final LegendActivityScheduleDetails details;

    public ProfileResponseListener(LegendActivityScheduleDetails details) {
        this.details = details;
    }

    @Override
    public void onSuccessResponse(ApiCall request, Object result) {
        this.details.runOnUiThread(new ProfileSuccessPoster(this, request));
    }

    @Override
    public void onErrorResponse(ApiCall request, MFResponseError error) {
        this.details.runOnUiThread(new ProfileErrorHandler(this, error, request));
    }
}
