/*
 * Handles the create-cart request started from LegendActivityScheduleDetails. The returned Cart is
 * posted with the request to CreateCartSuccess on the UI thread. On error, the activity hides its
 * progress, shows the error and submits a create-cart failure event, adding schedule item details
 * when an item with an id is present.
 */
package app.legend.handlers;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.CreateCartSuccess;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.utils.KinesisEventLog;

import requests.ApiRequest;
import cart.Cart;

public class CreateCartCallback implements BaseApiClient.ApiCallback {
    public final LegendActivityScheduleDetails activity;

    public CreateCartCallback(LegendActivityScheduleDetails activity) {
        this.activity = activity;
    }

    @Override // com.albelix.api.BaseApiClient.ApiCallback
    public void onSuccessResponse(BaseApiClient apiRequest, Object result) {
        Cart cart = (Cart) result;
        activity.runOnUiThread(new CreateCartSuccess(this, cart, apiRequest));
    }

    @Override // com.albelix.api.BaseApiClient.ApiCallback
    public void onErrorResponse(BaseApiClient apiRequest, final MFResponseError error) {
        this.activity.runOnUiThread(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                CreateCartCallback.this.activity.hideProgress(true);
                // Code 1013 opens the session-expired dialog only when it is not already shown.
                // showError still runs for every error, including 1013.
                if (error.getCode() == 1013 && !CreateCartCallback.this.activity.isSessionDialogShown()) {
                    CreateCartCallback.this.activity.showSessionExpired();
                }
                CreateCartCallback.this.activity.showError(error);
                KinesisEventLog log = CreateCartCallback.this.activity.createEventLog((ApiRequest) apiRequest);
                log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CREATE_CART_FAILURE.getValue());
                log.setError(error);
                // The source id and item details are added only when scheduleItem and its id are
                // both non-null. Otherwise the event carries just its type and the error.
                if (!(CreateCartCallback.this.activity.scheduleItem == null || CreateCartCallback.this.activity.scheduleItem.getId() == null)) {
                    log.put("sourceId", CreateCartCallback.this.activity.scheduleItem.getId());
                    LegendActivityScheduleDetails legendActivityScheduleDetails = CreateCartCallback.this.activity;
                    legendActivityScheduleDetails.addItemDetailsToLog(legendActivityScheduleDetails.scheduleItem, apiRequest, log);
                }
                // finish is called before submit, the same order used by the other failure logs.
                log.finish();
                log.submit();
            }
        });
    }
}
