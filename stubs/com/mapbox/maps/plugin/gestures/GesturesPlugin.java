// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): hands a tap that no annotation took to the map-click listeners.
package com.mapbox.maps.plugin.gestures;

import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

public class GesturesPlugin {
    private final List<OnMapClickListener> listeners = new ArrayList<>();

    public void addOnMapClickListener(OnMapClickListener listener) {
        listeners.add(listener);
    }

    public void removeOnMapClickListener(OnMapClickListener listener) {
        listeners.remove(listener);
    }

    /** The listeners hear of the tap in turn, until one consumes it. */
    public void onMapClick(Point point) {
        for (OnMapClickListener listener : new ArrayList<>(listeners)) {
            if (listener.onMapClick(point)) return;
        }
    }
}
