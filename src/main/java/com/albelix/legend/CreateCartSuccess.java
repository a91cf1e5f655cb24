/*
 * Handles a created cart for the details screen that the callback holds, and does nothing once
 * that screen is finishing or destroyed. Otherwise it stores the cart on the screen, drops
 * CreateCart from the pending tasks and logs the success with the cart id. It then runs the next
 * pending task.
 */
package com.albelix.legend;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;

import app.legend.handlers.CreateCartCallback;
import cart.Cart;
import requests.ApiRequest;

/**
 * The member's cart is open: the details keep it, the success is logged and the next pending
 * task (adding the item) runs.
 */
public class CreateCartSuccess implements Runnable {
    public final CreateCartCallback callback;
    public final Cart cart;
    public final BaseApiClient client;

    public CreateCartSuccess(CreateCartCallback callback, Cart cart, BaseApiClient client) {
        this.callback = callback;
        this.cart = cart;
        this.client = client;
    }

    @Override
    public void run() {
        LegendActivityScheduleDetails details = callback.activity;
        if (details.isFinishing() || details.isDestroyed()) {
            return;
        }
        // The cart must be stored before runPendingTasks, because the AddToCart step reads its id.
        details.cart = cart;
        details.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.CreateCart);
        details.hideProgress(false);
        KinesisEventLog log = details.createEventLog((ApiRequest) client);
        log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CREATE_CART_SUCCESS.getValue());
        if (details.scheduleItem != null && details.scheduleItem.getId() != null) {
            log.put("sourceId", details.scheduleItem.getId());
            details.addItemDetailsToLog(details.scheduleItem, client, log);
        }
        log.put("cartId", cart.id);
        log.logApiCall(client, true);
        log.finish();
        // With CreateCart gone, runPendingTasks runs the pending task with the lowest ordinal. In
        // an add-to-cart booking this is AddToCart (ordinal 3).
        details.runPendingTasks();
    }
}
