/*
 * Stand-in for Google Maps' Marker (see com.google.android.gms.maps.MapView).
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /** The MapView's text already shows every marker's title and snippet. */
    public void showInfoWindow() {
    }
}
