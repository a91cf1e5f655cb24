/*
 * Holds the payment error callback, which reaches the LegendPaymentActivity, and the client of the
 * paying request. run hides the progress, logs the call with the chosen card's id, then closes the
 * screen.
 */
package com.albelix.legend;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;

import app.legend.handlers.PaymentErrorCallback;
import requests.ApiRequest;

/** The cart is paid: the success is logged and the payment screen returns RESULT_OK to the cart. */
public class PaymentSuccess implements Runnable {
    public final PaymentErrorCallback callback;
    public final BaseApiClient client;

    public PaymentSuccess(PaymentErrorCallback callback, BaseApiClient client) {
        this.callback = callback;
        this.client = client;
    }

    @Override
    public void run() {
        LegendPaymentActivity activity = callback.paymentActivity;
        activity.hideProgress(true);
        // The client must be an ApiRequest, or this cast throws.
        KinesisEventLog log = activity.createEventLog((ApiRequest) client);
        log.put("cardId", activity.selectedCard.id);
        log.logApiCall(client, true);
        log.submit();
        // The result is set before finish so the cart receives it.
        activity.setResult(LegendPaymentActivity.RESULT_OK);
        activity.finish();
    }
}
