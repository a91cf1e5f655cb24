/*
 * Applies a cart-count response on the schedule screen. It stores the count, rebuilds the options
 * menu unless menuInvalidated is already set, and fills an event log with the count, the cart id
 * and either the loaded item's details or a null source id.
 */
package com.albelix.legend;

import requests.ApiRequest;
import requests.CartCountResponse;
import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;

public class CartCountSuccessTask implements Runnable{

    public final LegendScheduleScreen.CartCountListener parent;
    public final BaseApiClient request, response;

    public CartCountSuccessTask(LegendScheduleScreen.CartCountListener activity, BaseApiClient response, BaseApiClient request){
        this.parent = activity;
        this.response = response;
        this.request = request;
    }
    @Override
    public void run() {
        CartCountResponse r = (CartCountResponse) response;
        parent.screen.cartCount = r.cartCount;
        if(!parent.screen.menuInvalidated) {
            parent.screen.invalidateOptionsMenu();
        }
        // The event names the loaded item only when that item has an id.
        KinesisEventLog log = parent.screen.createEventLog((ApiRequest)request);
        log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_CART_COUNT_SUCCESS.getValue());
        if(parent.screen.scheduleItem != null && parent.screen.scheduleItem.getId() != null) {
            log.put("sourceId", parent.screen.scheduleItem.getId());
            parent.screen.addItemDetailsToLog(parent.screen.scheduleItem, request, log);
        }else {
            // Without a loaded item, the source id is written explicitly as null rather than left
            // out.
            log.put("sourceId", null);
        }
        log.put("cartCount",r.cartCount);
        log.put("cartId", r.cartId);
        log.finish();
    }
}
