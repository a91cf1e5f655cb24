/*
 * Callback for the reservation details request made by the schedule details screen. A success
 * casts the result to ReservationDetailsRequest and hands it to ScheduleCancelSuccessTask. An
 * error is handled here. Both paths run on the UI thread, do nothing once the activity is
 * finishing or destroyed, and log an event whose source id is the schedule item's id or the
 * activity's fallback.
 */
package app.legend.handlers;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.utils.KinesisEventLog;

import requests.ApiRequest;
import requests.ReservationDetailsRequest;

public class ScheduleDetailsApiListener implements BaseApiClient.ApiCallback {

    public final LegendActivityScheduleDetails activity;

    public ScheduleDetailsApiListener(LegendActivityScheduleDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccessResponse(BaseApiClient client, Object object) {
        ReservationDetailsRequest response = (ReservationDetailsRequest) object;
        activity.runOnUiThread(new ScheduleCancelSuccessTask(this, response, client));
    }

    @Override
    public void onErrorResponse(BaseApiClient client, MFResponseError error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed())
                {
                    activity.hideProgress(true);
                    // For code 1013, the session-expired dialog opens only if one is not already
                    // showing, so repeated failures do not stack dialogs. showError still runs for
                    // every error, 1013 included.
                    if (error.getCode() == 1013) {
                        if (!activity.isSessionDialogShown()) {
                            activity.showSessionExpired();
                        }
                    }
                    activity.showError(error);
                    //log the API response for the cancellation
                    KinesisEventLog logEvent = activity.createEventLog((ApiRequest) client);
                    logEvent.setError(error);
                    logEvent.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CANCELLATION_USER_MESSAGE_FAILURE.getValue());
                    // Item details are logged only when the schedule item and its id exist.
                    // Otherwise only the fallback source id is recorded.
                    if (activity.scheduleItem != null && activity.scheduleItem.getId() != null) {
                        logEvent.put("sourceId", activity.scheduleItem.getId());
                        activity.addItemDetailsToLog(activity.scheduleItem, client, logEvent);
                    } else {
                        logEvent.put("sourceId", activity.fallbackSourceId);
                    }
                    logEvent.finish();
                    logEvent.submit();
                }
            }
        });
    }
}
