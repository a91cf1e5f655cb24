package app.legend.handlers;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;
import requests.ApiRequest;

import java.text.DecimalFormat;

public class ApplyCreditSuccessTask implements Runnable {
    public final ApplyCreditResponseHandler parent;
    public final BaseApiClient client;

    public ApplyCreditSuccessTask(ApplyCreditResponseHandler applyCreditResponseHandler, BaseApiClient client) {
        this.parent = applyCreditResponseHandler;
        this.client = client;
    }

    @Override
    public void run() {
        // The flag is set and the cart reloaded before logging, so the log reads whatever cart the
        // activity holds at this moment.
        parent.activity.creditApplied = true;
        parent.activity.reloadCart();
        KinesisEventLog kinesisEventLog = parent.activity.getApiEventLog((ApiRequest) client);
        kinesisEventLog.addHeaderParam("eventType",KinesisEventLog.ServerLogEventType.LEGEND_APPLY_CREDIT_SUCCESS.getValue());
        if(parent.activity.cart != null){
            kinesisEventLog.addHeaderParam("sourceId",parent.activity.cart.id);
            DecimalFormat df = new DecimalFormat("#.####");
            // Logged as a plain double, without the four-decimal rounding used in the payment
            // handlers.
            kinesisEventLog.addHeaderParam("price",(double) parent.activity.cart.getTotal());
            kinesisEventLog.addHeaderParam("cartItemsCount",parent.activity.cart.items.size());
        }
        kinesisEventLog.addBodyParam("cartId",parent.activity.cart.id);
        // Only the first credit's useable value is logged.
        kinesisEventLog.addBodyParam("useableCredit",parent.activity.cart.credits.get(0).getUseableValue());
        kinesisEventLog.addApplicationParam("url",client.url);
        kinesisEventLog.addApplicationParam("duration",client.duration);
        android.support.v4.media.a_2.v(kinesisEventLog, "success", Boolean.TRUE, 200, "httpStatus");
    }
}
