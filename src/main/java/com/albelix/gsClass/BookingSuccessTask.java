/*
 * Runs when a booking request succeeds. It records the booking reference on the current item, logs
 * the success and builds an event log that holds the raw booking response. It then either hands
 * over to the screen's required-action handling or shows the success state and fires the
 * after-booking trigger. The event log is finished and submitted last, after either branch.
 */
package com.albelix.gsClass;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.KinesisEventLog;
import kc.BookingResponse;
import session.AppSession;
import ralrilix.GsBaseRequest;

public class BookingSuccessTask implements Runnable {
    public final GSActivityScheduleDetails.BookCallback screen;
    public final BookingResponse response;

    public final BaseApiClient apiClient;

    public BookingSuccessTask(GSActivityScheduleDetails.BookCallback screen, BookingResponse response, BaseApiClient apiClient) {
        this.screen = screen;
        this.response = response;
        this.apiClient = apiClient;
    }

    @Override
    public void run() {
        AppSession.instance.listLoaded = true;
        // With no current item, the booking reference is not stored.
        if (screen.activity.scheduleItem != null) {
            screen.activity.scheduleItem.setBookingRef(response.bookingRef);
        }
        GSActivityScheduleDetails.logActivity(this.screen.activity, GSErrorLog.GSActivityLogTypes.ACTIVITY_BOOK_SUCCESS, apiClient.url);

        KinesisEventLog eventLog = screen.activity.createEventLog((GsBaseRequest) apiClient);
        eventLog.put("eventType", KinesisEventLog.ServerLogEventType.GS_ACTIVITY_BOOKING_SUCCESS.getValue());

        // sourceId falls back to the screen's itemId when there is no item or it has no id; item
        // details are added to the log only when that id exists.
        if (screen.activity.scheduleItem != null && screen.activity.scheduleItem.getId() != null) {
            eventLog.put("sourceId", screen.activity.scheduleItem.getId());
            this.screen.activity.addScheduleItemToLog(this.screen.activity.scheduleItem, eventLog);
        } else {
            eventLog.put("sourceId", screen.activity.itemId);
        }
        eventLog.put("itemType", "activity");
        eventLog.put("bookingResponse", response.responseBody);
        eventLog.put("success", true);
        eventLog.put("httpStatus", 200);

        // When the response asks for a further action, the success view and the trigger point are
        // not run here.
        if (this.response.requiresAction) {
            screen.activity.handleRequiredAction();
        } else {
            screen.activity.showBookingSuccess();

            this.screen.activity.onTriggerPoint(
                    "AFTER_SUCCESSFULL_BOOKING",
                    this.screen.activity
            );

        }
        GSActivityScheduleDetails.logActivity(this.screen.activity, GSErrorLog.GSActivityLogTypes.ACTIVITY_BOOK_SUCCESS, apiClient.url);
        eventLog.finish();
        eventLog.submit();
    }
}
