/*
 * Receives the result of an add-debt-to-cart request made from a DebtBottomSheet and moves all
 * follow-up work onto the UI thread through ThreadUtils. Success goes to AddDebtToCartSuccessTask
 * with the parsed AddToCartResponse and the request. Failure is handled inline: the sheet drops
 * its progress wheel and pending tasks, shows the error and submits a failure event. The sheet's
 * context is cast to LegendActivityScheduleDetails, so the sheet must be hosted by that activity.
 */
package app.legend.handlers;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.AddDebtToCartSuccessTask;
import com.albelix.legend.DebtBottomSheet;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.utils.KinesisEventLog;

import legendapi.AddToCartResponse;
import requests.ApiRequest;

public class AddDebtToCartCallback implements BaseApiClient.ApiCallback {
    public final DebtBottomSheet screen;

    public AddDebtToCartCallback(DebtBottomSheet screen2) {
        this.screen = screen2;
    }

    @Override // com.albelix.api.BaseApiClient.ApiCallback
    public void onSuccessResponse(BaseApiClient apiRequest, Object result) {
        // The client passes the parsed body as Object, so a result of any other type throws
        // ClassCastException here before anything is posted.
        AddToCartResponse addToCartRequest = (AddToCartResponse) result;
        ThreadUtils.runOnUiThread(new AddDebtToCartSuccessTask(this, addToCartRequest, apiRequest));
    }

    @Override // com.albelix.api.BaseApiClient.ApiCallback
    public void onErrorResponse(BaseApiClient apiRequest, final MFResponseError error) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                AddDebtToCartCallback.this.screen.removeProgressWheel();
                // Code 1013 opens the activity's session-expired dialog and closes the sheet, but
                // only when that dialog is not already showing. The error dialog below still runs
                // in every case, including 1013.
                if (error.getCode() == 1013 && !((LegendActivityScheduleDetails) AddDebtToCartCallback.this.screen.getContext()).isSessionDialogShown()) {
                    ((LegendActivityScheduleDetails) AddDebtToCartCallback.this.screen.getContext()).showSessionExpired();
                    AddDebtToCartCallback.this.screen.dismiss();
                }
                AddDebtToCartCallback.this.screen.showErrorDialog(error);

                // Pending tasks are discarded after the failure. The log then reads pendingItemId
                // and cart.id from the sheet, so cart must be non-null at this point.
                AddDebtToCartCallback.this.screen.pendingTasks.clear();
                KinesisEventLog log = ((LegendActivityScheduleDetails) AddDebtToCartCallback.this.screen.getContext()).createEventLog((ApiRequest) apiRequest);
                log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ADD_DEBT_TO_CART_FAILURE.getValue());
                log.put("sourceId", AddDebtToCartCallback.this.screen.pendingItemId);
                log.setError(error);
                log.put("cartId", AddDebtToCartCallback.this.screen.cart.id);
                log.finish();
                log.submit();
            }
        });

    }
}
