/*
 * Click handler for the remove option in the cart's action dialog. It closes the dialog. When the
 * cart item has a reference, it shows progress and sends a RemoveCartItemRequest for that item
 * with the reference identifier and provider id, and a CartRemoveCallback receives the reply.
 */
package app.legend.handlers;

import android.view.View;

import com.albelix.legend.LegendCartListActivity;

import app.legend.api.RemoveCartItemRequest;
import cart.CartItem;
import club.AppConfig;

public class CartRemoveClickListener implements View.OnClickListener {

    public final LegendCartListActivity activity;
    public final CartItem cartItem;

    public CartRemoveClickListener(LegendCartListActivity activity, CartItem cartItem) {
        this.activity = activity;
        this.cartItem = cartItem;
    }

    @Override
    public void onClick(View v) {
        activity.actionDialog.dismiss();
        // An item without a reference sends no request and shows no progress, but the dialog is
        // still closed.
        if (cartItem.getReference() != null) {
            activity.showProgress();
            RemoveCartItemRequest request = new RemoveCartItemRequest(AppConfig.getInstance().getLegendApi(), activity.cart.id, cartItem.id, new CartRemoveCallback(activity,cartItem));
            request.addParameter("identifier", cartItem.getReference().identifier);
            request.providerId = activity.getLegendModule().getProviderIdAsString();
            request.execute();
        }
    }
}
