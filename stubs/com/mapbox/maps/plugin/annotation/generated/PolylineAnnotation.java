// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): a line on the map, made from its options.
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.geojson.LineString;

import java.util.HashMap;
import java.util.Map;

public class PolylineAnnotation {
    final LineString geometry;
    final Map<String, Object> properties;

    PolylineAnnotation(PolylineAnnotationOptions options) {
        geometry = options.geometry;
        properties = new HashMap<>(options.properties);
    }
}
