package com.albelix.legend;

import android.widget.TextView;

import com.albelix.api.BaseApiClient;
import com.albelix.ljmusport.R;

import app.legend.handlers.CartFetchResponseHandler;
import cart.Cart;
import cart.CartItem;

/** The payment screen's cart has loaded: it shows the total to pay (the item's price when it pays one item), then the cards load. */
public class FetchCartSuccess implements Runnable {
    public final CartFetchResponseHandler handler;
    public final Cart cart;
    public final BaseApiClient client;

    public FetchCartSuccess(CartFetchResponseHandler handler, Cart cart, BaseApiClient client) {
        this.handler = handler;
        this.cart = cart;
        this.client = client;
    }

    @Override
    public void run() {
        LegendPaymentActivity activity = handler.activity;
        activity.cart = cart;
        double total = cart.creditTotal();
        for (CartItem item : cart.items) {
            // opened for one item, the screen pays that item's cart row
            if (activity.scheduleItem != null && item.getReference() != null && activity.scheduleItem.getReservationId().equals(item.getReference().identifier)) total = item.price.getPrice();
        }
        ((TextView) activity.findViewById(R.id.pay_button)).setText(activity.getString(R.string.legend_pay_text) + " ( " + cart.formatPrice(total) + " ) ");
        activity.loadCards();
    }
}
