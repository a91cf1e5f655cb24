/*
 * Handles a create-cart request made from a DebtBottomSheet. The returned Cart is posted to
 * CreateCartSuccessTask on the UI thread through ThreadUtils. On error, the sheet drops its
 * progress wheel and pending tasks, closes on code 1013 and shows the error. It then submits a
 * create-cart failure event tagged with the sheet's pendingItemId.
 */
package app.legend.handlers;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.CreateCartSuccessTask;
import com.albelix.legend.DebtBottomSheet;
import com.albelix.legend.LegendActivityScheduleDetails;
import com.albelix.utils.KinesisEventLog;

import requests.ApiRequest;
import cart.Cart;

public class LegendCartCallback implements BaseApiClient.ApiCallback {
    public final DebtBottomSheet screen;

    public LegendCartCallback(DebtBottomSheet screen2) {
        this.screen = screen2;
    }

    @Override // com.albelix.api.BaseApiClient.ApiCallback
    public void onSuccessResponse(BaseApiClient apiRequest, Object result) {
        Cart cart = (Cart) result;
        ThreadUtils.runOnUiThread(new CreateCartSuccessTask(this, cart, apiRequest));
    }

    @Override // com.albelix.api.BaseApiClient.ApiCallback
    public void onErrorResponse(BaseApiClient apiRequest, final MFResponseError error) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                LegendCartCallback.this.screen.removeProgressWheel();

                // Pending tasks are cleared first, before any dialog appears.
                LegendCartCallback.this.screen.pendingTasks.clear();

                if (error.getCode() == 1013) {
                    // Code 1013 only closes the sheet; no session-expired dialog is opened here.
                    // showErrorDialog below still runs for this code.
                    LegendCartCallback.this.screen.dismiss();
                }
                LegendCartCallback.this.screen.showErrorDialog(error);
                // The sheet's context is cast to LegendActivityScheduleDetails to reach
                // createEventLog, so the sheet must be hosted by that activity.
                KinesisEventLog log = ((LegendActivityScheduleDetails) LegendCartCallback.this.screen.getContext()).createEventLog((ApiRequest) apiRequest);
                log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CREATE_CART_FAILURE.getValue());
                log.setError(error);
                log.put("sourceId", LegendCartCallback.this.screen.pendingItemId);
                log.finish();
                log.submit();
            }
        });
    }
}
