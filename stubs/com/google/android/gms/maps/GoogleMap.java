/*
 * Stand-in for Google Maps' GoogleMap (see MapView): keeps its map type, markers and camera, and
 * has its MapView show the markers.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Draws nothing; lists every marker's title, snippet and position as MapView text instead.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        StringBuilder text = new StringBuilder();
        for (Marker m : markers) {
            text.append(m.getTitle()).append('\n').append(m.getSnippet()).append('\n')
                    .append(m.getPosition().latitude).append(", ").append(m.getPosition().longitude).append('\n');
        }
        view.setText(text);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
    }

    /**
     * Null until moveCamera; Google Maps always has one.
     */
    public CameraPosition getCameraPosition() {
        return camera;
    }
}
