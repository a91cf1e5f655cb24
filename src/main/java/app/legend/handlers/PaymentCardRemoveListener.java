/*
 * Callback for a payment card removal request on the payment screen. A success posts a
 * CardRemoveSuccessTask to the UI thread, which updates the list and logs. An error, also handled
 * on the UI thread, hides progress and hands code 1013 to the activity's session handling. Any
 * other error code gets a generic alert with the server's title and description. In both error
 * cases a failure event with card id, duration and url is then logged.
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
import models.PaymentCard;
import requests.ApiRequest;

public class PaymentCardRemoveListener implements BaseApiClient.ApiCallback
{

    public final LegendPaymentActivity activity;
    public final PaymentCard card;

    public PaymentCardRemoveListener(LegendPaymentActivity activity, PaymentCard card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onSuccessResponse(BaseApiClient client, Object object) {
        BaseApiClient response = (BaseApiClient) object;
        activity.runOnUiThread(new CardRemoveSuccessTask(this, client));
    }

    @Override
    public void onErrorResponse(BaseApiClient client, MFResponseError error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideProgress(true);

                // Session errors take the activity's own handling in place of the alert. Every
                // error is still logged afterwards.
                if (error.getCode() == 1013) {
                    activity.handleSessionError();
                } else {
                    new AlertDialog.Builder(activity)
                            .setTitle(error.getTitle())
                            .setMessage(error.getDescription())
                            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
                KinesisEventLog event = activity.createEventLog((ApiRequest) client);
                event.setError(error);
                event.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_PAYMENT_CARD_REMOVAL_FAILURE.getValue());
                // The card id is read from the list at selectedPosition, so that position must
                // still be set and inside the list when an error comes back. Only the success task
                // clears it.
                event.put("cardId", activity.paymentCards.get(activity.selectedPosition).id);
                // Card events carry a null sourceId, as the success path also passes null.
                event.put("sourceId", null);
                event.put("duration", client.duration);
                EventLogHelper.putAndSubmit(event, "url", client.url);
            }
        });
    }
}
