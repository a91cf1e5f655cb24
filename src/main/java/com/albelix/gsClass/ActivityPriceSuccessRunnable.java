/*
 * Applies a successful price response to the current schedule item of the details screen. The
 * price text is stored only when a slot is selected, while the pay option and add-on options are
 * replaced on every call and loyalty is switched on. The view is then refreshed, the success is
 * logged, and an event log entry describing the priced item is filled.
 */
package com.albelix.gsClass;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.GSErrorLog;
import com.albelix.utils.KinesisEventLog;

import activityapi.ActivityPriceRequest;
import ralrilix.GsBaseRequest;

public class ActivityPriceSuccessRunnable implements Runnable {

    public final BaseApiClient client;
    public final ActivityPriceRequest priceRequest;
    public final GSActivityScheduleDetails.PriceCallback callback;

    public ActivityPriceSuccessRunnable( GSActivityScheduleDetails.PriceCallback callback,
            ActivityPriceRequest priceRequest,
            BaseApiClient client ) {

        this.callback = callback;
        this.priceRequest = priceRequest;
        this.client = client;

    }

    @Override
    public void run() {

                // Without a selected slot the price text is skipped, so the item keeps its
                // previous price.
                if( callback.activity.scheduleItem.getSlot() != null ) {
                    callback.activity.scheduleItem.setPriceFromString(priceRequest.priceText);
                }
                callback.activity.scheduleItem.setPayOption(priceRequest.payOption);
                callback.activity.scheduleItem.setAddonOptions(priceRequest.addonOptions);

                // Loyalty is enabled on every successful price response, whatever the response
                // contains.
                callback.activity.scheduleItem.setEnableLoyalty( true );

                callback.activity.hideProgress(false);
                callback.activity.updateDetails();

                GSActivityScheduleDetails.logActivity(callback.activity, GSErrorLog.GSActivityLogTypes.ACTIVITY_PRICE_SUCCESS, client.url);
                // The client is cast to GsBaseRequest, so this runnable needs a client of that
                // type.
                KinesisEventLog eventLog = callback.activity.createEventLog((GsBaseRequest) client);
                eventLog.put("eventType", KinesisEventLog.ServerLogEventType.GS_ACTIVITY_PRICE_SUCCESS.getValue());
                callback.activity.addScheduleItemToLog(callback.activity.scheduleItem, eventLog);
                eventLog.put("sourceId", callback.activity.scheduleItem.getId());
                eventLog.put("success", Boolean.TRUE); eventLog.put("httpStatus", 200);
  }
}
