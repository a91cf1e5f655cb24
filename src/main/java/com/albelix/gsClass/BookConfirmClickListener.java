/*
 * Handles the positive button of the booking confirmation dialog. It queues a Book task on the
 * details screen, builds analytics properties for the item and asks the licence manager whether
 * booking is allowed, passing a BookAccessCallback for the answer.
 */
package com.albelix.gsClass;

import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

import club.AppConfig;
import com.albelix.utils.LicenceManager;
import gsui.BookAccessCallback;

public class BookConfirmClickListener implements DialogInterface.OnClickListener {

    public final GSActivityScheduleDetails details;

    public BookConfirmClickListener( GSActivityScheduleDetails details ) {

        this.details = details;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Set first, so the Book task is already queued when the access check answers or a later
        // load reaches runPendingTask.
        details.pendingTask = GSActivityScheduleDetails.PendingTask.Book;

        String name = "native.class.book";
        // 333 identifies activity items
        if( details.featureType == 333 ) {
            name = "native.activity.book";
        }
        JSONObject pprops = new JSONObject();
        // Item properties are added only when the item has an id; a JSONException skips the
        // remaining item fields, but the session id is still tried in its own block.
        if (details.scheduleItem.getId() != null) {
            try {
                pprops.put("activity", details.scheduleItem.getId());
                pprops.put("reservationId", details.scheduleItem.getReservationId());
                pprops.put("activityGroupID",details.scheduleItem.getActivityGroupID());
                if ( details.scheduleItem.getType().id != null ) {
                    pprops.put("activityTypeId", details.scheduleItem.getType().id);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            pprops.put("sessionId", AppConfig.getInstance().getSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LicenceManager.getInstance().checkAccess(details, name, details.scheduleItem.id, pprops, new BookAccessCallback(details));

    }
}
