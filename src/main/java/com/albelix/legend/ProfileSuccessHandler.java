/*
 * Applies a successful profile response on the UI thread. It stores the logged-in user, parses the
 * user's device id string as JSON into a StrikeSummary, refreshes the strike display, and submits
 * an MF_PROFILE_SUCCESS event. Strike fields enter the event only when that parsing succeeds.
 */
package com.albelix.legend;

import com.albelix.legend.modal.LegendScheduleItem;
import com.albelix.modal.AppUser;
import com.albelix.utils.KinesisEventLog;
import strikes.StrikeSummary;
import network.ApiCall;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSuccessHandler implements Runnable {
    public final ProfileSuccessPoster poster;

    public ProfileSuccessHandler(ProfileSuccessPoster poster) {
        this.poster = poster;
    }

    public void run() {
        ApiCall call = poster.call;
        LegendActivityScheduleDetails screen = poster.listener.details;
        screen.setLoading(true);

        KinesisEventLog event = screen.createEventLog();
        AppUser user = screen.getLoggedInUser();
        if (user != null) {
            screen.currentUser = user;
            try {
                // If the device id is not valid JSON, the strike fields and refreshStrikes are
                // skipped, but the event is still logged and submitted.
                JSONObject deviceIdData = new JSONObject(screen.currentUser.getDeviceId());
                screen.strikeSummary = new StrikeSummary(deviceIdData);

                event.put("activeStrikes", screen.strikeSummary.data.activeStrikes);
                event.put("leftUntilBanned", screen.strikeSummary.data.strikesLeft);
                event.put("banned", screen.strikeSummary.data.banned);

                // Ban start and end dates are added to the event only for a banned user.
                if (screen.strikeSummary.data.banned) {
                    event.put("banStartDate", screen.strikeSummary.data.banStartDate);
                    event.put("banEndDate", screen.strikeSummary.data.bannedUntil);
                }
                screen.refreshStrikes();
            } catch (JSONException ignored) {
                // no need to do anything here if it's not readable
            }
        }
        LegendScheduleItem scheduleItem = screen.scheduleItem;
        // sourceId is the schedule item's id, or fallbackSourceId when the screen has no item.
        event.put("sourceId", (scheduleItem != null ? scheduleItem.getId() : screen.fallbackSourceId));
        event.put("eventType", KinesisEventLog.ServerLogEventType.MF_PROFILE_SUCCESS.getValue());

        // true is passed here, while ProfileErrorHandler passes false for the same call.
        event.logApiCall(call, true);
        event.submit();
        screen.setLoading(true);
    }
}
