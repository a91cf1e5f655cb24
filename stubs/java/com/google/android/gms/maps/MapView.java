// Stand-in for Play services' MapView (Google Maps is not served on Maven Central, and a map
// renderer cannot run here): a plain placeholder view that hands its GoogleMap to the callers of
// getMapAsync once it is created, and keeps what they put on the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(200, 230, 201));
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap();
    }

    /** Delivers the map on the main thread, as the real view does once it is ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (map != null) {
                callback.onMapReady(map);
            }
        });
    }

    public void onResume() {
    }

    public void onDestroy() {
        map = null;
    }

    public void onLowMemory() {
    }
}
