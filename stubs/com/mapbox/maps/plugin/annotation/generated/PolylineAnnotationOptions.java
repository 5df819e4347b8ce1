// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): what a line is made of; every value set is kept.
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects a polyline's options for a later create: the geometry goes in its own field, each
 * styling value in a map under its property name, and every setter returns this for chaining.
 */
public class PolylineAnnotationOptions {
    LineString geometry;
    final Map<String, Object> properties = new HashMap<>();

    private PolylineAnnotationOptions with(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    public PolylineAnnotationOptions withPoints(List<Point> points) {
        return withGeometry(LineString.fromLngLats(points));
    }

    public PolylineAnnotationOptions withGeometry(LineString geometry) {
        this.geometry = geometry;
        return this;
    }

    public PolylineAnnotationOptions withLineColor(String lineColor) {
        return with("lineColor", lineColor);
    }

    public PolylineAnnotationOptions withLineWidth(double lineWidth) {
        return with("lineWidth", lineWidth);
    }

    public PolylineAnnotationOptions withDraggable(boolean draggable) {
        return with("draggable", draggable);
    }

    public PolylineAnnotationOptions withLineBlur(double lineBlur) {
        return with("lineBlur", lineBlur);
    }

    public PolylineAnnotationOptions withLineGapWidth(double lineGapWidth) {
        return with("lineGapWidth", lineGapWidth);
    }

    public PolylineAnnotationOptions withLineJoin(LineJoin lineJoin) {
        return with("lineJoin", lineJoin);
    }

    public PolylineAnnotationOptions withLineOffset(double lineOffset) {
        return with("lineOffset", lineOffset);
    }

    public PolylineAnnotationOptions withLineOpacity(double lineOpacity) {
        return with("lineOpacity", lineOpacity);
    }

    public PolylineAnnotationOptions withLinePattern(String linePattern) {
        return with("linePattern", linePattern);
    }

    public PolylineAnnotationOptions withLineSortKey(double lineSortKey) {
        return with("lineSortKey", lineSortKey);
    }
}
