/*
 * Runs on the UI thread after a failed profile request and reaches the details screen through
 * listener.details. A flash message is shown only when the error code is not 1013 and a user
 * exists for the module's provider id but has no device id; error 1008 shows it without the retry
 * button. A failure event carrying the call is logged in every case.
 */
package com.albelix.legend;

import com.albelix.api.MFResponseError;
import com.albelix.ljmusport.R;
import com.albelix.modal.AppUser;
import com.albelix.utils.KinesisEventLog;
import logging.EventLogHelper;
import network.ApiCall;

public class ProfileErrorHandler implements Runnable {
    public final ProfileResponseListener listener;
    public final MFResponseError error;
    public final ApiCall call;

    public ProfileErrorHandler(ProfileResponseListener listener, MFResponseError error, ApiCall call) {
        this.listener = listener;
        this.error = error;
        this.call = call;
    }

    public void run() {
        // Loading is set to true first, on every path.
        this.listener.details.setLoading(true);
        // error 1013 with a known user needs no message
        if (error.getCode() != 1013 || ((AppUser.findByProviderId(this.listener.details.getModule().getProviderIdAsString())) == null)) {
            AppUser user = AppUser.findByProviderId(this.listener.details.getModule().getProviderIdAsString());
            if (user != null && user.getDeviceId() == null) {
                // the user exists but has no stored profile data: show the error
                this.listener.details.flashMessage.setTitleText(error.getTitle());
                // The retry button is hidden first and re-enabled only for codes other than 1008,
                // with a ProfileRetryListener that holds this handler.
                this.listener.details.flashMessage.hideReTryButton();

                if (this.error.getCode() != 1008) {
                    this.listener.details.flashMessage.setReTryButtonText(this.listener.details.getString(R.string.re_try));
                    this.listener.details.flashMessage.reTryButtonVisibility = true;
                    this.listener.details.flashMessage.setOnButtonClickListener(new ProfileRetryListener(this));
                }
                this.listener.details.flashMessage.show();
            }
        }
        KinesisEventLog event = this.listener.details.createEventLog();
        event.setError(this.error);
        EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.MF_PROFILE_FAILURE, event, "eventType", "sourceId", null);
        event.logApiCall(this.call, false);
    }
}
