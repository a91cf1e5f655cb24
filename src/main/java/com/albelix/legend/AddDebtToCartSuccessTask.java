/*
 * Runs after an item from the debt bottom sheet has been added to the cart. It records the item as
 * added, queues the search for the next unpaid item and starts that queue, then logs the success
 * with the source item, cart id and cart-item id.
 */
package com.albelix.legend;

import app.legend.handlers.AddDebtToCartCallback;
import legendapi.AddToCartResponse;
import requests.ApiRequest;
import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;

public class AddDebtToCartSuccessTask implements Runnable{

    public final AddDebtToCartCallback callback;
    public final AddToCartResponse request;
    public final BaseApiClient client;

    public AddDebtToCartSuccessTask(AddDebtToCartCallback callback, AddToCartResponse request, BaseApiClient client) {
        this.callback = callback;
        this.request = request;
        this.client = client;
    }
    @Override
    public void run(){
        callback.screen.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.AddToCart);
        // Recording the id here stops findNextDebtItem from picking the same item again, because
        // the sheet's cart object is not reloaded and would not yet list it.
        callback.screen.addedItemIds.add(callback.screen.pendingItemId);
        // Clearing the queue drops anything else that was still queued, so GetDebtItem is the only
        // task left and the sheet moves straight on to the next item.
        callback.screen.pendingTasks.clear();
        callback.screen.pendingTasks.add(LegendActivityScheduleDetails.PendingTask.GetDebtItem);
        callback.screen.runPendingTasks();
        KinesisEventLog log = ((LegendActivityScheduleDetails)callback.screen.getContext()).createEventLog((ApiRequest)client);
        log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_ADD_DEBT_TO_CART_SUCCESS.getValue());
        log.put("sourceId", callback.screen.pendingItemId);
        log.put("cartId", callback.screen.cart.id);
        log.put("cartItemId", request.cartItemId);
        log.submit();
    }
}
