/*
 * Stand-in for Google Maps' MarkerOptions (see com.google.android.gms.maps.MapView).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;

    /**
     * Accepts null here; Google Maps throws for a null position.
     */
    public MarkerOptions position(LatLng latlng) {
        position = latlng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
