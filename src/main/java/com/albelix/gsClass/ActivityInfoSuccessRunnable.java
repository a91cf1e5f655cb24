/*
 * Applies a successful activity-info response to the details screen the callback points at. It
 * swaps in the response's schedule item, keeping the slot from the item it replaces, and copies
 * the global info. It then refreshes the view, logs the success and runs any task the user queued
 * while loading.
 */
package com.albelix.gsClass;

import com.albelix.api.BaseApiClient;
import com.albelix.gsActivity.entity.GSSlot;
import com.albelix.utils.GSErrorLog;

import activityapi.ActivityInfoRequest;
import session.AppSession;

public class ActivityInfoSuccessRunnable implements Runnable {

    public final ActivityInfoRequest infoRequest;
    public final BaseApiClient client;

    public final GSActivityScheduleDetails.ActivityInfoCallback callback;

    public ActivityInfoSuccessRunnable( GSActivityScheduleDetails.ActivityInfoCallback callback,
            ActivityInfoRequest infoRequest,
            BaseApiClient client ) {

        this.callback = callback;
        this.infoRequest = infoRequest;
        this.client = client;

    }


    @Override
    public void run() {

                // The shared session's schedule is marked as changed first, so the flag is set
                // even if a later step throws.
                AppSession.instance.scheduleChanged = true;
                GSSlot preservedClubCell = null;
                if( callback.activity.scheduleItem != null ) {
                    preservedClubCell = callback.activity.scheduleItem.getSlot();
                }
                callback.activity.scheduleItem = infoRequest.scheduleItem;
                // Moves the slot from the replaced item onto the new one, so a slot chosen earlier
                // survives the reload; with no earlier item the slot is set to null.
                callback.activity.scheduleItem.setSlot(preservedClubCell);
                callback.activity.globalInfo = infoRequest.globalInfo;
                callback.activity.hideProgress(false);
                callback.activity.updateDetails();

                GSActivityScheduleDetails.logActivity(callback.activity, GSErrorLog.GSActivityLogTypes.ACTIVITY_INFO_SUCCESS, client.url);
                callback.activity.logLoadSuccess(client);

                // Runs last, so a queued task sees the new item and global info.
                callback.activity.runPendingTask();
    }
}
