/*
 * Runs on the UI thread after a payment card removal succeeds. It removes the card from the
 * payment activity's list, tells the adapter which row went away and which rows shifted, then logs
 * a success event with the request's url and duration. It reads the activity and the card from the
 * PaymentCardRemoveListener that created it.
 */
package app.legend.handlers;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;

import logging.EventLogHelper;
import requests.ApiRequest;

public class CardRemoveSuccessTask implements Runnable {

    public final PaymentCardRemoveListener listener;
    public final BaseApiClient client;

    public CardRemoveSuccessTask(PaymentCardRemoveListener listener, BaseApiClient client) {
        this.listener = listener;
        this.client = client;
    }

    @Override
    public void run() {
        listener.activity.hideProgress(true);
        listener.activity.paymentCards.remove(listener.card);
        // selectedPosition must still hold the removed row's index here. It is cleared only at the
        // end, after both adapter notifications.
        listener.activity.cardsAdapter.notifyItemRemoved(listener.activity.selectedPosition);
        // Rows from the removed index onward move up by one, so they are rebound. For example,
        // removing index 1 from 4 cards leaves 3 and rebinds from index 1 with a count of 3.
        listener.activity.cardsAdapter.notifyItemRangeChanged(listener.activity.selectedPosition, listener.activity.paymentCards.size());

        KinesisEventLog event = listener.activity.createEventLog((ApiRequest) this.client);
        EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.LEGEND_PAYMENT_CARD_REMOVAL_SUCCESS, event, "eventType", "sourceId", null);
        // the card is already out of the list, so its id comes from the removed card itself
        event.put("cardId", listener.card.id);

        event.put("url", client.url);
        event.put("duration", client.duration);
        event.put("url", client.url);

        event.put("success", Boolean.TRUE); event.put("httpStatus", 200); event.submit();
        listener.activity.selectedPosition = null;
    }
}
