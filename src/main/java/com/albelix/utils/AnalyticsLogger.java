package com.albelix.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's position for the screens that search near it (fetchLocation), and the event log
 * entries about it (logEvent).
 */
public class AnalyticsLogger {

    /** Told the position fetched; null when none is known or the permission is missing. */
    public interface LogEventCallback {
        void onLocationFetched(Location location);
    }

    /** Hands the callback the last position a location provider that is on knows. */
    public void fetchLocation(Context context, LogEventCallback callback) {
        Location position = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                position = manager.getLastKnownLocation(provider);
                if (position != null) {
                    break;
                }
            }
        } catch (SecurityException e) {
            position = null;
        }
        callback.onLocationFetched(position);
    }

    /** Sends an event log entry of the type, with a position, a url, an error and a duration. */
    public static void logEvent(Context context, String eventType, double latitude, double longitude, String url, String error, long duration) {
        KinesisEventLog log = new KinesisEventLog();
        log.put("eventType", eventType);
        log.put("lat", latitude);
        log.put("lng", longitude);
        log.put("url", url);
        log.put("error", error);
        log.put("duration", duration);
        log.finish();
        log.submit();
    }
}
