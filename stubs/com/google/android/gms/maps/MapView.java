/*
 * Stand-in for Google Maps' MapView (play-services-maps), whose renderer lives in Google Play
 * services, which no machine here has. It draws no map: it hands a GoogleMap to getMapAsync's
 * callback and shows the markers of that map as plain text.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.TextView;

public class MapView extends TextView {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Calls back before returning; Google Maps calls back later, on the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
