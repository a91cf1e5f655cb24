/*
 * Applies a successful add-to-cart response to the activity that holds the queue of pending cart
 * items, then logs the result. Each run takes one item off the front of the queue after marking it
 * reserved and deselected, and stores the response's reservation id on the schedule item. The
 * AddToCart pending task is cleared only once the queue is empty. It then refreshes the screen,
 * writes a success event built through the activity, and sets the session's cart-updated flag.
 */
package com.albelix.legend;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;

import cart.AddToCartHolder;
import legendapi.AddToCartResponse;
import requests.ApiRequest;
import session.AppSession;

public class AddToCartSuccessTask2 implements Runnable {
    public final AddToCartHolder holder;
    public final AddToCartResponse addToCartResponse;
    public final BaseApiClient apiClient;

    public AddToCartSuccessTask2(AddToCartHolder holder, AddToCartResponse addToCartResponse, BaseApiClient apiClient) {
        this.holder = holder;
        this.addToCartResponse = addToCartResponse;
        this.apiClient = apiClient;
    }

    @Override
    public void run() {
        // The size check lets a response that arrives with nothing queued still record its
        // reservation id and be logged.
        if(holder.activity.pendingCartItems.size() > 0) {
            // the attendee added is reserved (in the cart) for the item: not chosen or sent again
            holder.activity.pendingCartItems.get(0).isReserved = true;
            holder.activity.pendingCartItems.get(0).setSelected(false);
            holder.activity.pendingCartItems.remove(0);
        }
        holder.activity.scheduleItem.setReservationId(addToCartResponse.reservationId);
        if(holder.activity.pendingCartItems.size() == 0) {
            holder.activity.pendingTasks.remove(LegendActivityScheduleDetails.PendingTask.AddToCart);
        }
        holder.activity.updateUi();
        KinesisEventLog log = holder.activity.createEventLog((ApiRequest) apiClient);
        // CLASS items log the class event type, and every other bookable item type logs the
        // activity event type.
        KinesisEventLog.ServerLogEventType eventType =
                holder.activity.bookableItemType == LegendActivityScheduleDetails.BookableItemType.CLASS ? KinesisEventLog.ServerLogEventType.LEGEND_ADD_CLASS_TO_CART_SUCCESS : KinesisEventLog.ServerLogEventType.LEGEND_ADD_ACTIVITY_TO_CART_SUCCESS;
        log.put("eventType", eventType.getValue());
        // The source id and schedule item details are logged only when both the schedule item and
        // its id are present.
        if (holder.activity.scheduleItem != null) {
            if (holder.activity.scheduleItem.getId() != null) {
                log.put("sourceId", holder.activity.scheduleItem.getId());
                holder.activity.addScheduleItemToLog(holder.activity.scheduleItem,apiClient,log);
            }
        }
        log.put("cartId", holder.activity.cart.id);
        log.put("cartItemId", addToCartResponse.cartItemId);
        log.finish();
        // The session flag is set last, after the log has been finished.
        AppSession.instance.cartUpdated = true;
    }
}
