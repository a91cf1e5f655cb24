package app.legend.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import java.text.DecimalFormat;

import requests.ApiRequest;

/**
 * Runs on the UI thread after a voucher is removed: reloads the cart, shows a confirmation and
 * logs the success.
 */
public class VoucherRemoveSuccessTask implements Runnable {
    public final CartRemoveListener listener;
    public final BaseApiClient client;

    public VoucherRemoveSuccessTask(CartRemoveListener listener, BaseApiClient client) {

        this.listener = listener;
        this.client = client;
    }

    @Override
    public void run() {
        listener.activity.refreshCart();

        // The dialog cannot be cancelled, so only OK closes it. OK has no action of its own.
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
        logEvent.addEventData("eventType",KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_VOUCHER_SUCCESS.getValue());
        // Cart id, total price (as a double) and item count are logged only when a cart is loaded.
        if(listener.activity.cart!=null){
            logEvent.addEventData("sourceId",listener.activity.cart.id);
            DecimalFormat df = new DecimalFormat("#.####");
            logEvent.addEventData("price",(double) listener.activity.cart.getTotalPrice());
            logEvent.addEventData("cartItemsCount",listener.activity.cart.items.size());
        }

        logEvent.addItemData("orderItemId",listener.cartItem.id);
        // Only the first voucher of the item is logged. An item without vouchers logs just its
        // order item id.
        if(listener.cartItem.vouchers.size()>0){
            logEvent.addItemData("voucherId",listener.cartItem.vouchers.get(0).getId());
        }
        logEvent.addRequestData("url", client.url);
        logEvent.addRequestData("duration", client.duration);
        android.support.v4.media.a_2.v(logEvent, "success", Boolean.TRUE, 200, "httpStatus");
    }
}
