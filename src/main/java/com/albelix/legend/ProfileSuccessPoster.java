/*
 * Defers profile success handling by 100 ms by posting a ProfileSuccessHandler to the details
 * screen's swipeRefresh view, which runs it on the UI thread.
 */
package com.albelix.legend;

import network.ApiCall;

public class ProfileSuccessPoster implements Runnable {
    public final ProfileResponseListener listener;
    public final ApiCall call;

    public ProfileSuccessPoster(ProfileResponseListener listener, ApiCall call) {
        this.listener = listener;
        this.call = call;
    }

    public void run() {
        listener.details.swipeRefresh.postDelayed(new ProfileSuccessHandler(this), 100L);
    }
}
