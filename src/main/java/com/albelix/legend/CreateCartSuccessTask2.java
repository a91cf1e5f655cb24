/*
 * Stores a newly created cart on the activity once the create-cart request succeeds. It then
 * clears the CreateCart pending task and logs a success event with the cart id and, when present,
 * the schedule item. Only after that does it refresh the screen and rebuild the options menu.
 */
package com.albelix.legend;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;

import cart.Cart;
import app.legend.handlers.CreateCartCallback2;
import requests.ApiRequest;

public class CreateCartSuccessTask2 implements Runnable {
    public final CreateCartCallback2 holder;
    public final Cart cartResponse;
    public final BaseApiClient apiClient;

    public CreateCartSuccessTask2(CreateCartCallback2 holder, Cart cartResponse, BaseApiClient apiClient) {
        this.holder = holder;
        this.cartResponse = cartResponse;
        this.apiClient = apiClient;
    }

    @Override
    public void run() {
        // The cart is stored first because the log below reads the cart id from the activity, not
        // from the response.
        holder.activity.cart = cartResponse;
        holder.activity.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.CreateCart);
        KinesisEventLog log = holder.activity.createEventLog((ApiRequest) apiClient);
        log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CREATE_CART_SUCCESS.getValue());
        if (holder.activity.scheduleItem != null) {
            if (holder.activity.scheduleItem.getId() != null) {
                log.put("sourceId", holder.activity.scheduleItem.getId());
                holder.activity.addScheduleItemToLog(holder.activity.scheduleItem,apiClient,log);
            }
        }
        log.put("cartId", holder.activity.cart.id);
        log.finish();
        holder.activity.updateUi();
        // invalidateOptionsMenu tells Android to rebuild the menu, so menu items drawn from
        // activity state are recreated after the cart is set.
        holder.activity.invalidateOptionsMenu();
    }
}
