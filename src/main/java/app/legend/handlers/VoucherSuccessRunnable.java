/*
 * Runs on the cart activity's UI thread after a voucher is applied. It reloads the cart, shows a
 * success dialog and sends a success event. It gets the activity and the cart item through its
 * owning VoucherApplyCallback.
 */
package app.legend.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import requests.ApiRequest;
import cart.Cart;

import java.text.DecimalFormat;

public class VoucherSuccessRunnable implements Runnable {
    public final BaseApiClient client;
    public final VoucherApplyCallback owner;

    public VoucherSuccessRunnable(VoucherApplyCallback owner, BaseApiClient client) {
        this.owner = owner;
        this.client = client;

    }

    @Override
    public void run() {
        // The cart reload comes first. The success dialog that follows cannot be dismissed with
        // Back or an outside tap, only with OK.
        this.owner.cartActivity.loadCart();
        (new AlertDialog.Builder(this.owner.cartActivity)).setTitle(this.owner.cartActivity.getString(R.string.add_voucher_api_success_title)).setMessage(this.owner.cartActivity.getString(R.string.add_voucher_api_success_message)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setCancelable(false).show();
        KinesisEventLog event = owner.cartActivity.createEventLog((ApiRequest) client);
        event.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_APPLY_VOUCHER_SUCCESS.getValue());
        Cart cart = owner.cartActivity.cart;
        // A null cart leaves out the source id, price and item count, but the item and voucher ids
        // are still logged.
        if (cart != null) {
            event.put("sourceId", cart.id);
            DecimalFormat priceDecimalFormat = new DecimalFormat("#.####");
            event.put("price", (double)owner.cartActivity.cart.getTotal());
            event.put("cartItemsCount", owner.cartActivity.cart.items.size());
        }
        event.put("orderItemId", owner.orderItem.id);
        event.put("voucherId", owner.orderItem.getVoucher().id);
        event.put("url", client.url);
        event.put("duration", client.duration);
        // The success flag and status 200 are fixed values, set without reading a status from the
        // response.
        event.put("success", Boolean.TRUE);
        event.put("httpStatus", 200);
        event.submit();
    }
}
