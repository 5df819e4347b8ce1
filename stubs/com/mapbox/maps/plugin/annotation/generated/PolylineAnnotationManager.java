// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): keeps the lines it created until they are deleted.
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.geojson.Point;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.ScreenCoordinate;

import java.util.ArrayList;
import java.util.List;

public class PolylineAnnotationManager {
    private final List<PolylineAnnotation> annotations = new ArrayList<>();
    private final List<OnPolylineAnnotationClickListener> clickListeners = new ArrayList<>();

    /** A line needs its points. */
    public PolylineAnnotation create(PolylineAnnotationOptions options) {
        // A missing geometry throws IllegalArgumentException in this stub, unlike Mapbox, which
        // throws MapboxAnnotationException.
        if (options.geometry == null) throw new IllegalArgumentException("a polyline annotation needs points");
        PolylineAnnotation annotation = new PolylineAnnotation(options);
        annotations.add(annotation);
        return annotation;
    }

    public void delete(PolylineAnnotation annotation) {
        annotations.remove(annotation);
    }

    public boolean addClickListener(OnPolylineAnnotationClickListener listener) {
        return clickListeners.add(listener);
    }

    public boolean removeClickListener(OnPolylineAnnotationClickListener listener) {
        return clickListeners.remove(listener);
    }

    /** The line drawn last that passes within slop pixels of the tap goes to the listeners. */
    public boolean onTap(MapboxMap map, ScreenCoordinate pixel, double slop) {
        for (int i = annotations.size() - 1; i >= 0; i--) {
            PolylineAnnotation annotation = annotations.get(i);
            List<Point> points = annotation.geometry.coordinates();
            for (int j = 1; j < points.size(); j++) {
                if (distance(pixel, map.pixelForCoordinate(points.get(j - 1)), map.pixelForCoordinate(points.get(j))) <= slop) {
                    for (OnPolylineAnnotationClickListener listener : new ArrayList<>(clickListeners)) {
                        if (listener.onAnnotationClick(annotation)) return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /** From p to the segment a-b. */
    private static double distance(ScreenCoordinate p, ScreenCoordinate a, ScreenCoordinate b) {
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double length = dx * dx + dy * dy;
        double t = length == 0 ? 0 : ((p.getX() - a.getX()) * dx + (p.getY() - a.getY()) * dy) / length;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(a.getX() + t * dx - p.getX(), a.getY() + t * dy - p.getY());
    }
}
