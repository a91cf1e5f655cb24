/*
 * Runs when the top-ups request succeeds. It gives the list to the screen's adapter, stops the
 * pull-to-refresh spinner, hides progress and builds a success event log.
 */
package com.albelix.gsClass;

import com.albelix.api.BaseApiClient;
import com.albelix.utils.KinesisEventLog;
import ralrilix.GsBaseRequest;

import java.util.ArrayList;

public class TopUpListRunnable implements Runnable {
    public final GSTopUpCreditsActivity.TopUpsCallback screen;
    /**
     * Raw list handed straight to the adapter, with no check on its element type here.
     */
    public final ArrayList topUps;
    public final BaseApiClient apiClient;

    public TopUpListRunnable(GSTopUpCreditsActivity.TopUpsCallback screen, ArrayList topUps, BaseApiClient apiClient) {
        this.screen = screen;
        this.topUps = topUps;
        this.apiClient = apiClient;
    }

    @Override
    public void run() {
        screen.activity.adapter.setData(topUps);
        screen.activity.swipeContainer.setRefreshing(false);
        screen.activity.hideProgress(true);
        // The event log carries the top-ups success type with no source id, since the result is a
        // list and not a single item.
        KinesisEventLog eventLog = screen.activity.createEventLog((GsBaseRequest) apiClient);
        eventLog.put("eventType", KinesisEventLog.ServerLogEventType.GS_TOPUPS_SUCCESS.getValue());
        eventLog.put("sourceId", null);
        eventLog.put("success", Boolean.TRUE); eventLog.put("httpStatus", 200);
    }
}
