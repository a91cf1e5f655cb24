/*
 * Handles the reply to a request that removes a credit from the cart. Success posts
 * RemoveCreditSuccessTask with this callback and the client to the cart activity's UI thread.
 * Failure hides progress, may report a lost login, shows the server's error in a dialog and logs a
 * failure event with cart details. Both branches go through runOnUiThread because they touch the
 * activity's views.
 */
package app.legend.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.albelix.api.BaseApiClient;
import com.albelix.api.MFResponseError;
import com.albelix.legend.LegendCartListActivity;
import com.albelix.ljmusport.R;
import com.albelix.utils.KinesisEventLog;

import logging.EventLogHelper;
import requests.ApiRequest;
import requests.RemoveCreditRequest;
import cart.Cart;

import java.text.DecimalFormat;

public class CartRemoveCreditCallback implements BaseApiClient.ApiCallback {
    public final LegendCartListActivity cartActivity;

    @Override
    public void onSuccessResponse(BaseApiClient client, Object result) {
        var response = (RemoveCreditRequest) result;
        this.cartActivity.runOnUiThread(new RemoveCreditSuccessTask(this, client));
    }

    public CartRemoveCreditCallback(LegendCartListActivity activity) {
        this.cartActivity = activity;
    }

    @Override
    public void onErrorResponse(BaseApiClient client, MFResponseError error) {
        this.cartActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cartActivity.hideProgress(true);
                // Unlike the payment handlers, code 1013 does not replace the dialog: the
                // not-logged-in error is shown and the alert below can still follow.
                if (error.getCode() == 1013) {
                    cartActivity.showNotLoggedInError();
                }

                // The dialog is skipped while the activity is finishing or destroyed, because
                // showing a dialog on a dead window throws. The failure event is still logged.
                if (!cartActivity.isFinishing() && !cartActivity.isDestroyed()) {
                    (new AlertDialog.Builder(cartActivity)).setTitle(error.getTitle()).setMessage(error.getDescription()).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }

                KinesisEventLog log = cartActivity.createEventLog((ApiRequest) client);
                log.setError(error);
                log.put("eventType", KinesisEventLog.ServerLogEventType.LEGEND_REMOVE_CREDIT_FAILURE.getValue());
                // A null cart still produces an event, only without the source id, price, item
                // count, credit and cart id fields.
                Cart cart = cartActivity.cart;
                if (cart != null) {
                    log.put("sourceId", cart.id);
                    DecimalFormat priceFormat = new DecimalFormat("#.####");
                    log.put("price", (double) cartActivity.cart.getTotal());
                    log.put("cartItemsCount", cartActivity.cart.items.size());
                    // Only the first credit's usable value is logged. An empty credit list leaves
                    // the field out rather than calling get(0).
                    if (!cart.credits.isEmpty()) {
                        log.put("useableCredit", cart.credits.get(0).getUseableValue());
                    }
                    // The cart id is logged under both sourceId and cartId.
                    log.put("cartId", cart.id);
                }
                log.put("duration", client.duration);
                EventLogHelper.putAndSubmit(log, "url", client.url);
            }
        });
    }
}
