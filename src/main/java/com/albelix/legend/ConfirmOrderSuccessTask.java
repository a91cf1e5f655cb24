/*
 * Handles a confirmed order on the details screen that the callback holds, and does nothing once
 * that screen is finishing or destroyed. Otherwise it drops the ConfirmOrder task, hides progress,
 * shows the success alert and sends a server log event. It then calls onBookingUpdated, which runs
 * any remaining pending task or, when none is left, reloads the item and the cart count. It also
 * flags the app session as needing a refresh.
 */
package com.albelix.legend;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import app.legend.handlers.OrderConfirmCallback;
import requests.ApiRequest;
import session.AppSession;

/**
 * The order is placed: the member is told, the success is logged, and the item and the cart
 * count are loaded again before the next pending task runs.
 */
public class ConfirmOrderSuccessTask implements Runnable {
    public final OrderConfirmCallback callback;
    public final BaseApiClient client;

    public ConfirmOrderSuccessTask(OrderConfirmCallback callback, BaseApiClient client) {
        this.callback = callback;
        this.client = client;
    }

    @Override
    public void run() {
        LegendActivityScheduleDetails details = callback.details;
        if (details.isFinishing() || details.isDestroyed()) {
            return;
        }
        // ConfirmOrder must go before onBookingUpdated, or runPendingTasks would pick it again as
        // the lowest pending task.
        details.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.ConfirmOrder);
        details.hideProgress(true);
        details.showAlert(details.getString(R.string.legend_place_order_success_title), details.getString(R.string.legend_place_order_success_message), null);
        KinesisEventLog log = details.createEventLog((ApiRequest) client);
        log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ORDER_CONFIRM_SUCCESS.getValue());
        log.put("sourceId", details.cart.id);
        log.put("cartItemsCount", details.cart.items.size());
        // Item details are logged only when the item has an id.
        if (details.scheduleItem != null && details.scheduleItem.getId() != null) {
            details.addItemDetailsToLog(details.scheduleItem, client, log);
        }
        log.logApiCall(client, true);
        log.finish();
        details.onBookingUpdated();
        AppSession.instance.needsRefresh = true;
    }
}
