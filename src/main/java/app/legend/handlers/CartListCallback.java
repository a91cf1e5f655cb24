/*
 * Handles the order-confirm request for the cart shown in LegendCartListActivity. Success is
 * posted with the request to OrderConfirmSuccessRunnable. Failure is handled inline on the UI
 * thread: it shows an alert with the error's title and description and submits an order-confirm
 * failure event with cart details. Both paths do nothing once the activity is finishing or
 * destroyed.
 */
package app.legend.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendCartListActivity;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import requests.ApiRequest;
import logging.EventLogHelper;

public class CartListCallback implements BaseApiClient.ApiCallback {
    public final LegendCartListActivity activity;

    public CartListCallback(LegendCartListActivity activity2) {
        this.activity = activity2;
    }

    @Override // com.albelix.api.BaseApiClient.ApiCallback
    public void onSuccessResponse(BaseApiClient apiRequest, Object result) {
        activity.runOnUiThread(new OrderConfirmSuccessRunnable(this, apiRequest));
    }

    @Override // com.albelix.api.BaseApiClient.ApiCallback
    public void onErrorResponse(BaseApiClient apiRequest, final MFResponseError error) {
        this.activity.runOnUiThread(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                // The response may arrive after the screen has closed. In that case the dialog is
                // not built on a finishing or destroyed activity, and the log is skipped too.
                if (!CartListCallback.this.activity.isFinishing() && !CartListCallback.this.activity.isDestroyed()) {
                    CartListCallback.this.activity.hideProgress(true);
                    // Code 1013 shows the not-logged-in error in addition to the alert below, not
                    // instead of it.
                    if (error.getCode() == 1013) {
                        CartListCallback.this.activity.showNotLoggedInError();
                    }
                    // The OK listener is empty, so tapping it only dismisses the alert.
                    new AlertDialog.Builder(CartListCallback.this.activity).setTitle(error.getTitle()).setMessage(error.getDescription()).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).show();
                    KinesisEventLog log = CartListCallback.this.activity.createEventLog((ApiRequest) apiRequest);
                    log.setError(error);
                    log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ORDER_CONFIRM_FAILURE.getValue());
                    // Cart fields are logged only when a cart is loaded. Without one, the event
                    // still carries the error, duration and url.
                    if (CartListCallback.this.activity.cart != null) {
                        log.put("sourceId", CartListCallback.this.activity.cart.id);
                        // The price is formatted with at most four decimals under Locale.ROOT, so
                        // the separator is always a dot, and then parsed back to Double. For
                        // example, 12.34567 becomes "12.3457" and then 12.3457.
                        log.put("price", Double.valueOf(new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(CartListCallback.this.activity.cart.getTotal())));
                        log.put("cartItemsCount", CartListCallback.this.activity.cart.items.size());
                    }
                    log.put("duration", apiRequest.duration);
                    EventLogHelper.putAndSubmit(log, "url", apiRequest.url);
                }
            }
        });
    }
}
