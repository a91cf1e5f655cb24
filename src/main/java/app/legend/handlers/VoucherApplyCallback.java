/*
 * Handles the reply to applying a voucher to one cart item. Success posts VoucherSuccessRunnable,
 * which reads cartActivity and orderItem through this callback. Failure hides progress, reports a
 * lost login for code 1013, shows the server's error and logs a failure event with cart, item and
 * voucher details. Both paths run on the cart activity's UI thread.
 */
package app.legend.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendCartListActivity;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import logging.EventLogHelper;
import requests.ApiRequest;
import legendapi.VoucherResponse;
import cart.Cart;
import cart.CartItem;

import java.text.DecimalFormat;

public class VoucherApplyCallback implements BaseApiClient.ApiCallback {
    public final LegendCartListActivity cartActivity;


    /**
     * The cart item the voucher applies to. Both the failure event here and the success event read
     * its id and its voucher's id, so it and its voucher must not be null.
     */
    public final CartItem orderItem;

    @Override
    public void onSuccessResponse(BaseApiClient client, Object result) {
        var response = (VoucherResponse) result;
        this.cartActivity.runOnUiThread(new VoucherSuccessRunnable(this, client));
    }

    public VoucherApplyCallback(LegendCartListActivity activity, CartItem cartItem) {
        this.cartActivity = activity;
        this.orderItem = cartItem;
    }

    @Override
    public void onErrorResponse(BaseApiClient client, MFResponseError error) {
        this.cartActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cartActivity.hideProgress(true);
                if (error.getCode() == 1013) {
                    // Code 1013 adds the not-logged-in error but does not replace the alert that
                    // follows, which is shown for every error.
                    cartActivity.showNotLoggedInError();
                }

                (new AlertDialog.Builder(cartActivity)).setTitle(error.getTitle()).setMessage(error.getDescription()).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                KinesisEventLog log = cartActivity.createEventLog((ApiRequest) client);
                log.setError(error);
                log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_APPLY_VOUCHER_FAILURE.getValue());
                // With a null cart the event still goes out, carrying only the item, voucher,
                // duration and URL fields.
                Cart cart = cartActivity.cart;
                if (cart != null) {
                    log.put("sourceId", cart.id);
                    DecimalFormat priceFormat = new DecimalFormat("#.####");
                    log.put("price", (double) cartActivity.cart.getTotal());
                    log.put("cartItemsCount", cartActivity.cart.items.size());
                }

                log.put("orderItemId", orderItem.id);
                // getVoucher() must return a voucher here, or the handler throws before the event
                // is submitted.
                log.put("voucherId", orderItem.getVoucher().id);
                log.put("duration", client.duration);
                EventLogHelper.putAndSubmit(log, "url", client.url);
            }
        });
    }
}
