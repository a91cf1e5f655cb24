/*
 * Applies a successful cart-item removal on the UI thread: the item leaves the adapter, credit
 * views are recalculated, the shared session is flagged for refresh and the activity's result is
 * set so its caller can react. A confirmation dialog appears only while the activity is alive, and
 * a success event with cart id, item id, URL, duration and HTTP status 200 is submitted.
 */
package app.legend.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import requests.ApiRequest;
import session.AppSession;

import com.albelix.api.BaseApiClient;
import com.albelix.legend.LegendCartListActivity;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

public class CartRemoveSuccessTask implements Runnable
{
    public final CartRemoveCallback outer;
    public final BaseApiClient client;

    public CartRemoveSuccessTask(CartRemoveCallback outer, BaseApiClient client) {
        this.outer = outer;
        this.client = client;
    }

    public void run() {
        // remove(outer.slot) finds the item by equals in the adapter's list, and
        // notifyDataSetChanged() must follow so the list redraws without it.
        outer.activity.cartAdapter.items.remove(outer.slot);
        outer.activity.cartAdapter.notifyDataSetChanged();
        LegendCartListActivity.updateCreditViews(outer.activity);
        // Flags the shared session so cached data is treated as out of date after the removal.
        AppSession.instance.needsRefresh = true;
        Intent intentData = new Intent();
        // -1 is Activity.RESULT_OK; the empty Intent carries no extras.
        outer.activity.setResult(-1, intentData);
        outer.activity.hideProgress(true);
        outer.activity.backToBookings = true;
        if (!outer.activity.isFinishing() && !outer.activity.isDestroyed()) {
            new AlertDialog.Builder(outer.activity).setTitle(R.string.legend_remove_order_item_success_title).setMessage(R.string.legend_remove_order_item_success_message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
        // The client is cast to ApiRequest to build the event, so this task expects the removal
        // request itself as its client.
        KinesisEventLog analytics = outer.activity.createEventLog((ApiRequest) client);
        analytics.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_FROM_CART_SUCCESS.getValue());
        analytics.put("cartId", outer.activity.cart.id);
        analytics.put("sourceId", outer.slot.id);
        analytics.put("url", client.url);
        analytics.put("duration", client.duration);
        analytics.put("url", client.url);
        analytics.put("success", Boolean.TRUE);
        analytics.put("httpStatus", 200);
        analytics.submit();
    }
}
