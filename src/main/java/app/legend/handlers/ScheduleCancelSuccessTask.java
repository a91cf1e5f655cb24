/*
 * Runs on the UI thread after the reservation details request succeeds. It stores the response's
 * cancellation message on the schedule item, redraws the screen, hides progress and logs a success
 * event. The event's source id is the schedule item's id when one exists, and otherwise the
 * activity's fallback source id.
 */
package app.legend.handlers;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;

import requests.ApiRequest;
import requests.ReservationDetailsRequest;

public class ScheduleCancelSuccessTask implements Runnable {

    public final ScheduleDetailsApiListener owner;
    public final ReservationDetailsRequest response;
    public final BaseApiClient client;

    public ScheduleCancelSuccessTask(ScheduleDetailsApiListener owner, ReservationDetailsRequest response, BaseApiClient client) {
        this.owner = owner;
        this.response = response;
        this.client = client;
    }

    @Override
    public void run() {
        // Once the activity is finishing or destroyed, nothing happens, not even the log event.
        if (!owner.activity.isFinishing() && !owner.activity.isDestroyed())
        {
            // The message is stored before updateUi, so the redraw already shows it.
            owner.activity.scheduleItem.setCancelMessage(response.cancelMessage);
            owner.activity.updateUi();
            owner.activity.hideProgress(true);

            KinesisEventLog logEvent = owner.activity.createEventLog((ApiRequest) client);
            logEvent.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CANCELLATION_USER_MESSAGE_SUCCESS.getValue());
            // Item details are added to the event only when both the item and its id are present.
            if (owner.activity.scheduleItem != null && owner.activity.scheduleItem.getId() != null) {
                logEvent.put("sourceId", owner.activity.scheduleItem.getId());
                owner.activity.addItemDetailsToLog(owner.activity.scheduleItem, client, logEvent);
            } else {
                logEvent.put("sourceId", owner.activity.fallbackSourceId);
            }
            logEvent.put("duration", client.duration);
            logEvent.put("url", client.url);
            logEvent.put("success", Boolean.TRUE); logEvent.put("httpStatus", 200);
            logEvent.finish();
            logEvent.submit();
        }
    }
}
