/*
 * Stores a newly created cart on the debt bottom sheet and removes CreateCart from its queue. It
 * then logs the success with the pending item and the cart id, and continues the queue.
 */
package com.albelix.legend;

import cart.Cart;
import app.legend.handlers.LegendCartCallback;
import requests.ApiRequest;
import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;

public class CreateCartSuccessTask implements Runnable{

    public final LegendCartCallback callback;
    public final Cart cart;
    public final BaseApiClient client;

    public CreateCartSuccessTask(LegendCartCallback parent, Cart cart, BaseApiClient client){
        callback = parent;
        this.cart = cart;
        this.client = client;
    }
    @Override
    public void run() {
        callback.screen.cart = cart;
        callback.screen.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.CreateCart);
        KinesisEventLog log =  ((LegendActivityScheduleDetails)callback.screen.getContext()).createEventLog((ApiRequest)client);
        log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CREATE_CART_SUCCESS.getValue());
        log.put("sourceId", callback.screen.pendingItemId);
        log.put("cartId", callback.screen.cart.id);
        log.submit();
        // Runs last, after the cart is set, because a following queued step such as GetDebtItem
        // reads cart.items and AddToCart reads cart.id.
        callback.screen.runPendingTasks();
    }

}
