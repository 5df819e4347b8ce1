// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): told of a tap on a point; true consumes it.
package com.mapbox.maps.plugin.annotation.generated;

public interface OnPointAnnotationClickListener {
    boolean onAnnotationClick(PointAnnotation annotation);
}
