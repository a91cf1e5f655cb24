/*
 * Handles the reply to the request for an add-card page on the payment screen. On success it posts
 * AddCardUrlSuccessRunnable with the returned URL and the client to the payment activity's UI
 * thread. On error it does the UI work and failure logging itself, also on that thread. Both paths
 * hide the activity's progress indicator first.
 */
package app.legend.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendPaymentActivity;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import logging.EventLogHelper;
import requests.ApiRequest;

public class AddCardUrlCallback implements BaseApiClient.ApiCallback {

    /**
     * Public so AddCardUrlSuccessRunnable can reach the activity through its owner field.
     */
    public final LegendPaymentActivity paymentActivity;

    public AddCardUrlCallback(LegendPaymentActivity legendPaymentActivity) {
        this.paymentActivity = legendPaymentActivity;
    }

    @Override
    public void onSuccessResponse(BaseApiClient client, Object result) {
        // The result is cast to String unchecked, so a result of any other type throws
        // ClassCastException here, before anything is posted.
        var url = (String) result;
        this.paymentActivity.runOnUiThread(new AddCardUrlSuccessRunnable(this, url, client));
    }

    @Override
    public void onErrorResponse(BaseApiClient client, MFResponseError error) {
        this.paymentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                paymentActivity.hideProgress(true);
                // Code 1013 goes to the activity's session handler and gets no dialog. Every other
                // code shows the server's title and description with an OK button that only
                // dismisses it.
                if (error.getCode() == 1013) {
                    paymentActivity.handleSessionError();
                } else {
                    (new AlertDialog.Builder(paymentActivity)).setTitle(error.getTitle()).setMessage(error.getDescription()).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }

                // The client must be an ApiRequest for this cast. The failure event is logged
                // after the dialog or session handling, for every error code.
                KinesisEventLog log = paymentActivity.createEventLog((ApiRequest) client);
                log.setError(error);
                EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.LEGEND_GET_ADD_NEW_CARD_URL_FAILURE, log, "eventType", "sourceId", null);
                log.put("duration", client.duration);
                EventLogHelper.putAndSubmit(log, "url", client.url);
            }
        });
    }
}
