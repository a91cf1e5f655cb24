package com.albelix.legend;

import com.albelix.utils.BaseActivity;
import com.albelix.utils.KinesisEventLog;

import requests.ApiRequest;

/**
 * Base of the Legend list screens: the module's screen with the event log of its Legend requests.
 */
public class LegendScheduleScreen extends BaseActivity {

    /**
     * The screen's event log with the request's url, duration, authorisation and parameters (the
     * body under "body" for a POST, else under "params"). A null request adds none of them.
     */
    public KinesisEventLog buildRequestLog(ApiRequest request) {
        KinesisEventLog event = createEventLog();
        if (request != null) {
            event.put("url", request.url);
            event.put("duration", request.duration);
            event.put("authType", request.authType);
            event.put("tokenExpiry", request.tokenExpiry);
            event.put(request.method == 1 ? "body" : "params", request.body);
        }
        return event;
    }

    public KinesisEventLog createEventLog(ApiRequest request) {
        return buildRequestLog(request);
    }
}
