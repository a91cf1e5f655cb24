/*
 * Runs on the payment activity's UI thread once the add-card URL arrives. It hides progress, opens
 * the URL in a web view screen described by a WebModule, and sends a success event. It reaches the
 * activity through its owning AddCardUrlCallback.
 */
package app.legend.handlers;

import android.content.Intent;

import com.albelix.api.BaseApiClient;
import com.albelix.module.WebModule;
import com.albelix.myfitapplib.ActivityWebView;
import com.albelix.utils.KinesisEventLog;

import logging.EventLogHelper;
import requests.ApiRequest;
import org.parceler.Parcels;

public class AddCardUrlSuccessRunnable implements Runnable {
    public final BaseApiClient client;
    public final AddCardUrlCallback owner;
    public final String url;

    public AddCardUrlSuccessRunnable(AddCardUrlCallback owner, String url, BaseApiClient client) {
        this.owner = owner;
        this.url = url;
        this.client = client;
    }

    @Override
    public void run() {
        this.owner.paymentActivity.hideProgress(true);
        // A null or empty URL skips the web view but still falls through to the success event
        // below.
        if (this.url != null && !this.url.isEmpty() && this.url.length() > 0) {
            Intent intent = new Intent(this.owner.paymentActivity, ActivityWebView.class);
            WebModule module = new WebModule();
            module.setName("Add New card");
            module.setWebViewUrl(this.url);
            // The module is wrapped with Parceler under this key, so whoever reads it must unwrap
            // the same key.
            intent.putExtra("Module_PARCEL_KEY", Parcels.wrap(WebModule.class, module));
            // Started for a result with request code 23, which comes back to the activity's
            // onActivityResult when the web view screen returns.
            this.owner.paymentActivity.startActivityForResult(intent, 23);
        }
        KinesisEventLog log = this.owner.paymentActivity.createEventLog((ApiRequest)this.client);
        EventLogHelper.putEventType(KinesisEventLog.ServerLogEventType.LEGEND_GET_ADD_NEW_CARD_URL_SUCCESS, log, "eventType", "sourceId", null);
        log.put("url", this.client.url);
        log.put("duration", this.client.duration);
        log.put("url", this.client.url);
        // The success flag and status 200 are fixed values, set without reading a status from the
        // response.
        log.put("success", Boolean.TRUE); log.put("httpStatus", 200); log.submit();
    }
}
