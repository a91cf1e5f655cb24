/*
 * Handles both replies to a payment request. Success posts PaymentSuccess with this callback and
 * the client to the payment activity's UI thread. An error is handled on that thread here:
 * progress is hidden, code 1013 goes to the session handler and any other code shows the server's
 * error in a dialog. A payment failure event with cart and card details is then sent.
 */
package app.legend.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendPaymentActivity;
import com.albelix.legend.PaymentSuccess;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import logging.EventLogHelper;
import requests.ApiRequest;
import legendapi.PaymentResponse;
import cart.Cart;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PaymentErrorCallback implements BaseApiClient.ApiCallback {
    public final LegendPaymentActivity paymentActivity ;

    @Override
    public void onSuccessResponse(BaseApiClient client, Object result) {
        var response = (PaymentResponse) result;
        this.paymentActivity.runOnUiThread(new PaymentSuccess(this, client));
    }

    public PaymentErrorCallback(LegendPaymentActivity activity) {
        this.paymentActivity = activity;
    }

    @Override
    public void onErrorResponse(BaseApiClient client, MFResponseError error) {
        this.paymentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paymentActivity.hideProgress(true);
                if (error.getCode() == 1013) {
                    // The session handler replaces the dialog for code 1013, but the failure event
                    // below is still logged.
                    paymentActivity.handleSessionError();
                } else {
                    (new AlertDialog.Builder(paymentActivity)).setTitle(error.getTitle()).setMessage(error.getDescription()).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }

                KinesisEventLog log = paymentActivity.createEventLog((ApiRequest) client);
                log.setError(error);
                log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_PAYMENT_FAILURE.getValue());
                Cart cart = paymentActivity.cart;
                if (cart != null) {
                    log.put("sourceId", cart.id);
                    // Locale-independent symbols so the formatted price parses back as a double
                    DecimalFormat priceFormat = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT));
                    // The price is rounded to at most four decimals. For example, a total of
                    // 12.34567 formats as "12.3457" and is logged as 12.3457, while 10.5 stays
                    // 10.5.
                    log.put("price", Double.valueOf(priceFormat.format(paymentActivity.cart.getTotal())));
                    log.put("cartItemsCount", paymentActivity.cart.items.size());
                }

                // Read outside the cart null check, so selectedCard must be set before a payment
                // error arrives, or this line throws NullPointerException.
                log.put("cardId", paymentActivity.selectedCard.id);
                log.put("duration", client.duration);
                // putAndSubmit adds the request URL and sends the event as the last step.
                EventLogHelper.putAndSubmit(log, "url", client.url);
            }
        });
    }
}
