package app.legend.handlers;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;

import logging.EventLogs;
import requests.ApiRequest;

/**
 * Runs on the UI thread after a payment card is deleted: drops it from the list, updates the
 * adapter and logs the success.
 */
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
        listener.activity.cards.remove(listener.card);
        // These adapter calls still read selectedPosition; it is cleared only at the very end of
        // this task.
        listener.activity.cardAdapter.l(listener.activity.selectedPosition);
        listener.activity.cardAdapter.i(listener.activity.selectedPosition, listener.activity.cards.size());

        KinesisEventLog event = listener.activity.createEventLog((ApiRequest) this.client);
        EventLogs.addEventType(KinesisEventLog.ServerLogEventType.LEGEND_PAYMENT_CARD_REMOVAL_SUCCESS, event, "eventType", "sourceId", null);
        // the card is already out of the list, so its id comes from the removed card itself
        event.addItemData("cardId", listener.card.id);

        event.addRequestData("url", client.url);
        event.addRequestData("duration", client.duration);
        event.addRequestData("url", client.url);

        android.support.v4.media.a_2.v(event, "success", Boolean.TRUE, 200, "httpStatus");
        // Cleared last, so the next removal starts with no selection.
        listener.activity.selectedPosition = null;
    }
}
