/*
 * Handles the server's answer to a request that removes one item from the cart list screen.
 * Success is handed to CartRemoveSuccessTask on the UI thread; failure is handled here, also on
 * the UI thread, either by switching to the not-logged-in error or by hiding progress and showing
 * the server's title and description in a dialog. Each failure is then logged as an analytics
 * event carrying the cart id, the removed item's id, the request duration and its URL.
 */
package app.legend.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import logging.EventLogHelper;
import requests.ApiRequest;
import app.legend.api.RemoveCartItemRequest;
import cart.CartItem;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendCartListActivity;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

public class CartRemoveCallback implements BaseApiClient.ApiCallback
{
    public final LegendCartListActivity activity;
    /**
     * The cart item whose removal was requested; the success task removes this exact object from
     * the adapter and both outcomes log its id.
     */
    public final CartItem slot;

    public CartRemoveCallback(LegendCartListActivity outer, CartItem slot) {
        this.activity = outer;
        this.slot = slot;
    }

    public void onSuccessResponse(BaseApiClient client, Object payload) {
        RemoveCartItemRequest payloadLocal = (RemoveCartItemRequest) payload;
        this.activity.runOnUiThread(new CartRemoveSuccessTask(this, client));
    }

    public void onErrorResponse(final BaseApiClient client, final MFResponseError error) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                // Error code 1013 takes the not-logged-in route, which skips hideProgress and the
                // dialog here; the analytics event below is still sent.
                if (error.getCode() == 1013) {
                    activity.showNotLoggedInError();
                } else {
                    activity.hideProgress(true);
                    // The dialog is skipped while the activity is finishing or destroyed, because
                    // a dialog cannot be shown on a window that is going away.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        new AlertDialog.Builder(activity).setTitle(error.getTitle()).setMessage(error.getDescription()).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                }
                // The client is cast to ApiRequest, so a callback fired by any other client type
                // throws ClassCastException here.
                KinesisEventLog analytics = activity.createEventLog((ApiRequest) client);
                analytics.setError(error);
                analytics.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_FROM_CART_ERROR.getValue());
                analytics.put("cartId", activity.cart.id);
                analytics.put("sourceId", slot.id);
                analytics.put("duration", client.duration);
                EventLogHelper.putAndSubmit(analytics, "url", client.url);
            }
        });
    }
}
