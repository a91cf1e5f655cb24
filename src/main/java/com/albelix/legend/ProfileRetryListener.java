package com.albelix.legend;

import com.albelix.utils.FlashMessage;

/** The retry button of the details screen's profile error: hides the message and loads the profile again. */
public class ProfileRetryListener implements FlashMessage.OnButtonClickListener {

    public final ProfileErrorHandler handler;

    public ProfileRetryListener(ProfileErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onButtonClick(FlashMessage message) {
        message.hide(true);
        handler.listener.details.loadProfile();
    }
}
