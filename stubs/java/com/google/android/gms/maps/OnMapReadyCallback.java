// Stand-in for Play services' OnMapReadyCallback (Google Maps is not served on Maven Central).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
