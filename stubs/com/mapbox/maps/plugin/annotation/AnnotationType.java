// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): the kinds of annotation manager.
package com.mapbox.maps.plugin.annotation;

public enum AnnotationType {
    PointAnnotation,
    PolylineAnnotation
}
