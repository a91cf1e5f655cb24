/*
 * Runs on the UI thread after a voucher is removed from a cart item. It reloads the cart, shows a
 * success alert that only its OK button can close, and logs a success event with cart totals, the
 * item, its first voucher, url and duration. It reads the activity and the cart item from the
 * CartRemoveListener that created it.
 */
package app.legend.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import java.text.DecimalFormat;

import requests.ApiRequest;

public class VoucherRemoveSuccessTask implements Runnable {
    public final CartRemoveListener listener;
    public final BaseApiClient client;

    public VoucherRemoveSuccessTask(CartRemoveListener listener, BaseApiClient client) {

        this.listener = listener;
        this.client = client;
    }

    @Override
    public void run() {
        listener.activity.loadCart();

        new AlertDialog.Builder(listener.activity)
                .setTitle(listener.activity.getString(R.string.remove_voucher_api_success_title))
                .setMessage(listener.activity.getString(R.string.remove_voucher_api_success_message))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(false)
                .show();

        //log here
        KinesisEventLog logEvent = listener.activity.createEventLog((ApiRequest) client);
        logEvent.put("eventType",KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_VOUCHER_SUCCESS.getValue());
        // Cart id, total and item count are logged only when activity.cart is not null.
        if(listener.activity.cart!=null){
            logEvent.put("sourceId",listener.activity.cart.id);
            DecimalFormat df = new DecimalFormat("#.####");
            logEvent.put("price",(double) listener.activity.cart.getTotal());
            logEvent.put("cartItemsCount",listener.activity.cart.items.size());
        }

        logEvent.put("orderItemId",listener.cartItem.id);
        // Only the first applied voucher is logged. With an empty voucher list, no voucherId is
        // put.
        if(listener.cartItem.appliedVouchers.size()>0){
            logEvent.put("voucherId",listener.cartItem.appliedVouchers.get(0).getId());
        }
        logEvent.put("url", client.url);
        logEvent.put("duration", client.duration);
        logEvent.put("success", Boolean.TRUE);
        logEvent.put("httpStatus", 200);
        logEvent.submit();
    }
}
