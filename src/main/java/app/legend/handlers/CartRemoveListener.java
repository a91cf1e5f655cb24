package app.legend.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendCartListActivity;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import java.text.DecimalFormat;

import logging.EventLogs;
import model.CartItem;
import requests.ApiRequest;
import requests.RemoveVoucherRequest;

/**
 * Callback for removing a voucher from a cart item. Success and failure both run on the UI thread.
 */
public class CartRemoveListener implements BaseApiClient.ApiCallback {

    public final LegendCartListActivity activity;
    public final CartItem cartItem;


    public CartRemoveListener(LegendCartListActivity activity, CartItem cartItem) {
        this.activity = activity;
        this.cartItem = cartItem;
    }

    @Override
    public void onSuccessResponse(BaseApiClient client, Object object) {
        // The cast requires the result to be a RemoveVoucherRequest.
        RemoveVoucherRequest response = (RemoveVoucherRequest) object;
        activity.runOnUiThread(new VoucherRemoveSuccessTask(this, client));
    }

    @Override
    public void onErrorResponse(BaseApiClient client, MFResponseError error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgress(true);

                // Code 1013 also prompts a login for the cart, and the error dialog below still
                // appears.
                if (error.getCode() == 1013) {
                    activity.showLoginForCart();
                }

                // This dialog may be cancelled, and OK only closes it.
                new AlertDialog.Builder(activity)
                        .setTitle(error.getTitle())
                        .setMessage(error.getMessage())
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                //log here
                KinesisEventLog logEvent = activity.createEventLog((ApiRequest) client);
                logEvent.setError(error);
                logEvent.addEventData("eventType",KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_VOUCHER_FAILURE.getValue());
                // Cart fields are logged only when a cart is loaded. Only the first voucher of the
                // item is logged.
                if(activity.cart!=null) {
                    logEvent.addEventData("sourceId", activity.cart.id);
                    DecimalFormat df = new DecimalFormat("#.####");
                    logEvent.addEventData("price", (double) activity.cart.getTotalPrice());
                    logEvent.addEventData("cartItemsCount", activity.cart.items.size());
                }
                logEvent.addItemData("orderItemId",cartItem.id);
                if(cartItem.vouchers.size()>0){
                    logEvent.addItemData("voucherId",cartItem.vouchers.get(0).getId());
                }
                logEvent.addItemData("orderItemId",cartItem.id);
                logEvent.addRequestData("duration", client.duration);
                EventLogs.addRequestEntry(logEvent, "url", client.url);
            }
        });
    }
}
