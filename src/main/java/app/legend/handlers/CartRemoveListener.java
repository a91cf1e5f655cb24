/*
 * Callback for a voucher-removal request on the cart screen. A success hands the client to
 * VoucherRemoveSuccessTask. An error hides progress, applies the not-logged-in handling for code
 * 1013, shows the server's title and description in an alert while the activity is alive, and logs
 * a failure event with cart, item, voucher, duration and url. Both paths post their work with
 * runOnUiThread, so view and dialog calls happen on the UI thread.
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

import logging.EventLogHelper;
import cart.CartItem;
import requests.ApiRequest;
import requests.RemoveVoucherRequest;

public class CartRemoveListener implements BaseApiClient.ApiCallback {

    public final LegendCartListActivity activity;
    public final CartItem cartItem;


    public CartRemoveListener(LegendCartListActivity activity, CartItem cartItem) {
        this.activity = activity;
        this.cartItem = cartItem;
    }

    @Override
    public void onSuccessResponse(BaseApiClient client, Object object) {
        RemoveVoucherRequest response = (RemoveVoucherRequest) object;
        activity.runOnUiThread(new VoucherRemoveSuccessTask(this, client));
    }

    @Override
    public void onErrorResponse(BaseApiClient client, MFResponseError error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgress(true);

                // Code 1013 gets the not-logged-in handling in addition to the alert below, not
                // instead of it.
                if (error.getCode() == 1013) {
                    activity.showNotLoggedInError();
                }

                // The alert is built only while the activity is neither finishing nor destroyed,
                // because a dialog needs a live window to attach to.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    new AlertDialog.Builder(activity)
                            .setTitle(error.getTitle())
                            .setMessage(error.getDescription())
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
                //log here
                KinesisEventLog logEvent = activity.createEventLog((ApiRequest) client);
                logEvent.setError(error);
                logEvent.put("eventType",KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_VOUCHER_FAILURE.getValue());
                // Cart id, total and item count are logged only when a cart is loaded. The order
                // item id and timing are logged either way.
                if(activity.cart!=null) {
                    logEvent.put("sourceId", activity.cart.id);
                    DecimalFormat df = new DecimalFormat("#.####");
                    logEvent.put("price", (double) activity.cart.getTotal());
                    logEvent.put("cartItemsCount", activity.cart.items.size());
                }
                logEvent.put("orderItemId",cartItem.id);
                // Only the first applied voucher's id is logged. An item with no vouchers logs no
                // voucherId.
                if(cartItem.appliedVouchers.size()>0){
                    logEvent.put("voucherId",cartItem.appliedVouchers.get(0).getId());
                }
                logEvent.put("orderItemId",cartItem.id);
                logEvent.put("duration", client.duration);
                EventLogHelper.putAndSubmit(logEvent, "url", client.url);
            }
        });
    }
}
