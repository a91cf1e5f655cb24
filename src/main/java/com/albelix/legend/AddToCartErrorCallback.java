/*
 * Handles the reply to an add-to-cart API call made from a schedule-details screen. A success is
 * handed to AddToCartSuccessTask. A failure hides the progress indicator, may start creating a
 * cart, shows the error and records a failure event. Both paths do their work through
 * activity.runOnUiThread rather than in the callback itself.
 */
package com.albelix.legend;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.utils.KinesisEventLog;

import legendapi.AddToCartResponse;
import requests.ApiRequest;

public class AddToCartErrorCallback implements BaseApiClient.ApiCallback {

    /**
     * Shared with AddToCartSuccessTask, which reaches the screen only through this field as
     * owner.activity.
     */
    public final LegendActivityScheduleDetails activity;

    public AddToCartErrorCallback(LegendActivityScheduleDetails activityIn) {
        activity = activityIn;
    }

    @Override
    public void onSuccessResponse(BaseApiClient client, Object response) {
        // The cast assumes the client always delivers an AddToCartResponse here; any other type
        // throws ClassCastException.
        AddToCartResponse r = (AddToCartResponse) response;
        activity.runOnUiThread(new AddToCartSuccessTask(this, r, client));
    }

    @Override
    public void onErrorResponse(final BaseApiClient client, final MFResponseError error) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgress(true);

                // Error code 1013 starts cart creation only when none is already running, so
                // repeated failures do not start a second one; the error is shown either way.
                if (error.getCode() == 1013 && !activity.isCreatingCart()) {
                    activity.createCart();
                }
                activity.showError(error);

                KinesisEventLog eventLog = activity.createEventLog((ApiRequest) client);

                // CLASS items log the class failure event; any other bookable type logs the
                // activity failure event.
                KinesisEventLog.ServerLogEventType eventType = activity.bookableItemType == LegendActivityScheduleDetails.BookableItemType.CLASS
                        ? KinesisEventLog.ServerLogEventType.LEGEND_ADD_CLASS_TO_CART_FAILURE
                        : KinesisEventLog.ServerLogEventType.LEGEND_ADD_ACTIVITY_TO_CART_FAILURE;

                eventLog.put("eventType", eventType.getValue());

                // sourceId and item details are added only when the schedule item and its id are
                // both present.
                if (activity.scheduleItem != null && activity.scheduleItem.getId() != null) {
                    eventLog.put("sourceId", activity.scheduleItem.getId());
                    activity.addItemDetailsToLog(activity.scheduleItem, client, eventLog);
                }
                eventLog.setError(error);
                eventLog.put("cartId", activity.cart.id);
                // The log is finished before it is submitted.
                eventLog.finish();
                eventLog.submit();
            }
        });
    }
}
