// Stand-in for Play services' Marker (Google Maps is not served on Maven Central): a marker put on
// the map from its options.
package com.google.android.gms.maps.model;

public final class Marker {
    public final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }
}
