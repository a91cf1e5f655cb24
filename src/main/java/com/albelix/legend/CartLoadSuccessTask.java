/*
 * Applies a loaded cart to the cart list screen. The cart is stored first. It then goes to the
 * adapter, or, when it is null or has no items, the adapter is emptied and an empty-state flash
 * message with no retry button is shown. In both cases the credit views are updated and progress
 * is hidden, and a pending credit application shows its dialog. A fetch-success event is logged
 * with the cart id, total, duration and URL.
 */
package com.albelix.legend;

import cart.Cart;
import requests.ApiRequest;
import logging.EventLogHelper;
import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import java.text.DecimalFormat;

public class CartLoadSuccessTask implements Runnable{

    public final LegendCartListActivity.CartLoadListener parent;
    public final Cart cart;
    public final BaseApiClient client;

    public CartLoadSuccessTask(LegendCartListActivity.CartLoadListener parent, Cart cart, BaseApiClient client){
        this.parent = parent;
        this.cart = cart;
        this.client = client;
    }
    @Override
    public void run() {
        // Stored before the checks below, so the activity's cart is replaced even when the result
        // is null.
        parent.activity.cart = cart;
        // A null cart or one with no items shows the empty state. In that case the adapter's
        // previous items are cleared.
        if( parent.activity.cart != null && parent.activity.cart.items.size() > 0){
            parent.activity.cartAdapter.items = parent.activity.cart.items;
            parent.activity.cartAdapter.notifyDataSetChanged();
            // Only the non-empty branch stops the swipe-to-refresh indicator here.
            parent.activity.swipeRefreshLayout.setRefreshing(false);
        }else{
            // The adapter's list can still be null if no cart has been shown yet, so it is checked
            // before clearing.
            if (parent.activity.cartAdapter.items != null) {
                parent.activity.cartAdapter.items.clear();
            }
            parent.activity.cartAdapter.notifyDataSetChanged();
            // Show empty state
            parent.activity.flashMessage.setTitleText(parent.activity.getString(R.string.your_cart_is_empty));
            parent.activity.flashMessage.setSubTitleText("");
            parent.activity.flashMessage.hideReTryButton();
            parent.activity.flashMessage.setIcon(R.drawable.ic_flash_icon);
            parent.activity.flashMessage.show();
        }
        LegendCartListActivity.updateCreditViews(parent.activity);
        parent.activity.hideProgress(true);
        if(parent.activity.creditApplyPending) {
            LegendCartListActivity.showCreditAppliedDialog(parent.activity);
        }
        KinesisEventLog log = parent.activity.createEventLog((ApiRequest) client);
        EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.LEGEND_FETCH_CART_SUCCESS, log, "eventType", "sourceId", null);
         // The cart id and total are logged only when a cart came back.
         if( parent.activity.cart != null) {
            log.put("cartId", parent.activity.cart.id);
             DecimalFormat df = new DecimalFormat("#.####");
             log.put("price", (double) parent.activity.cart.getTotal());
         }
        log.put("duration", client.duration);
        log.put("url",client.url);
        log.put("success", Boolean.TRUE);
        // The success flag and status 200 are fixed values, because this task runs only on the
        // success path.
        log.put("httpStatus", 200);
        log.submit();
    }
}
