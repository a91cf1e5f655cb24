/*
 * Runs on the UI thread after CartListCallback reports a successful order confirm. It hides
 * progress, marks the app session for refresh and marks the activity's order as placed. It then
 * shows a non-cancelable success dialog whose OK button either opens MyBookingsListViewActivity or
 * sets a result, and then finishes the activity. A success event with cart details, url, duration
 * and status 200 is submitted right away, without waiting for the dialog.
 */
package app.legend.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.albelix.api.BaseApiClient;
import com.albelix.legend.MyBookingsListViewActivity;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import requests.ApiRequest;
import session.AppSession;

public class OrderConfirmSuccessRunnable implements Runnable {
    public final BaseApiClient client;
    public final CartListCallback holder;

    public OrderConfirmSuccessRunnable(CartListCallback holder, BaseApiClient client) {
        this.holder = holder;
        this.client = client;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Everything is skipped when the activity is finishing or destroyed, including the session
        // flag and the log.
        if (!holder.activity.isFinishing() && !holder.activity.isDestroyed()) {
            holder.activity.hideProgress(true);
            // needsRefresh is set on the shared AppSession instance, not on this activity.
            AppSession.instance.needsRefresh = true;
            Boolean success = true;
            holder.activity.orderPlaced = success;
            // setCancelable(false) leaves OK as the only way to close the dialog, so finish always
            // runs after the chosen navigation.
            new AlertDialog.Builder(holder.activity).setTitle(holder.activity.getString(R.string.legend_place_order_success_title)).setMessage(holder.activity.getString(R.string.legend_place_order_success_message)).setPositiveButton((int) R.string.ok, new DialogInterface.OnClickListener() {

                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialog, int which) {
                    // When opened from the bookings list, the activity starts that list with fixed
                    // intent flags. Otherwise it returns result -1 with an empty intent to its
                    // caller.
                    if (holder.activity.fromMyBookings) {
                        Intent intent = new Intent(holder.activity, MyBookingsListViewActivity.class);
                        intent.setFlags(603979776);
                        holder.activity.startActivity(intent);
                    } else {
                        Intent data = new Intent();
                        holder.activity.setResult(-1, data);
                    }
                    holder.activity.finish();
                }
            }).setCancelable(false).show();
            KinesisEventLog log = holder.activity.createEventLog((ApiRequest) this.client);
            log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ORDER_CONFIRM_SUCCESS.getValue());
            if (holder.activity.cart != null) {
                log.put("sourceId", holder.activity.cart.id);
                // Uses the same four-decimal Locale.ROOT format as the failure log, so success and
                // failure prices are logged alike.
                log.put("price", Double.valueOf(new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(holder.activity.cart.getTotal())));
                log.put("cartItemsCount", holder.activity.cart.items.size());
            }
            log.put("url", this.client.url);
            log.put("duration", this.client.duration);
            log.put("success", success);
            // httpStatus is written as the constant 200, not read from the response.
            log.put("httpStatus", 200);
            log.finish();
            log.submit();
        }
    }
}
