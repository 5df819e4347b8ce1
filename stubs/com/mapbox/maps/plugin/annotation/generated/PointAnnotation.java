// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): a point on the map, made from its options.
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.geojson.Point;

import java.util.HashMap;
import java.util.Map;

public class PointAnnotation {
    final Point point;
    final Map<String, Object> properties;

    PointAnnotation(PointAnnotationOptions options) {
        point = options.point;
        properties = new HashMap<>(options.properties);
    }
}
