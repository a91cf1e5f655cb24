/*
 * Shows the outcome of a successful cancellation on the details screen and logs it. The UI part
 * hides progress and shows a success alert. When the module has a param1, the details reload at
 * once; without one, the OK button closes the screen. Logging runs afterwards in a separate try
 * block, writing an activity log and submitting an event log with the item, its type and its
 * booking reference.
 */
package com.albelix.gsClass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.KinesisEventLog;

import ralrilix.GsBaseRequest;
import session.AppSession;

public class CancelSuccessRunnable implements Runnable {

    public final BaseApiClient client;
    public final GSActivityScheduleDetails.CancelCallback callback;

    public CancelSuccessRunnable( GSActivityScheduleDetails.CancelCallback callback, BaseApiClient client ) {

        this.callback = callback;
        this.client = client;

    }

    @Override
    public void run() {

                // Set outside both try blocks, so it holds even when the dialog or the logging
                // fails.
                AppSession.instance.scheduleChanged = true;

                // A BadTokenException is thrown when a dialog is shown on a window that is gone.
                // The logging below is in its own try block, so it still runs when this is caught.
                try {
                    callback.activity.hideProgress(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(callback.activity);
                    builder.setTitle(R.string.GS_CANCEL_MSGTITLE_SUCCESS)
                            .setMessage(R.string.GS_CANCEL_MSG_SUCCESS)
                            .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Checked when OK is pressed rather than when the dialog is
                                    // built, so it reads param1 at that moment.
                                    if (callback.activity.getModule().getParam1() == null) {
                                        callback.activity.finish();
                                    }
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                    // Runs right after show without waiting for OK, so the screen reloads behind
                    // the open alert.
                    if (callback.activity.getModule().getParam1() != null) {
                        callback.activity.reloadDetails();
                    }
                } catch (NullPointerException e) {
                    // A null anywhere in the UI steps skips the rest of them, including the
                    // reload.
                    e.printStackTrace();
                } catch (WindowManager.BadTokenException ex) {
                    ex.printStackTrace();
                }

                try {

                    GSActivityScheduleDetails.logActivity(callback.activity, GSErrorLog.GSActivityLogTypes.CANCEL_SUCCESS, client.url);
                    KinesisEventLog eventLog = callback.activity.createEventLog((GsBaseRequest) client);
                    eventLog.put("eventType", KinesisEventLog.ServerLogEventType.GS_CANCEL_SUCCESS.getValue());
                    callback.activity.addScheduleItemToLog(callback.activity.scheduleItem, eventLog);
                    // featureType 333 logs itemType "activity"; any other value logs "class".
                    eventLog.put("itemType", callback.activity.featureType == 333 ? "activity" : "class");
                    eventLog.put("bookingRef", callback.activity.scheduleItem.getBookingRef());
                    eventLog.put("sourceId", callback.activity.scheduleItem.getId());
                    eventLog.put("success", Boolean.TRUE);
                    eventLog.put("httpStatus", 200);
                    eventLog.finish();
                    eventLog.submit();

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (WindowManager.BadTokenException ex) {

                }
    }
}
