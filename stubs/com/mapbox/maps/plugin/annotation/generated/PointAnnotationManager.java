// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): keeps the points it created until they are deleted.
package com.mapbox.maps.plugin.annotation.generated;

import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.ScreenCoordinate;

import java.util.ArrayList;
import java.util.List;

public class PointAnnotationManager {
    private final List<PointAnnotation> annotations = new ArrayList<>();
    private final List<OnPointAnnotationClickListener> clickListeners = new ArrayList<>();

    /** A point needs its position. */
    public PointAnnotation create(PointAnnotationOptions options) {
        if (options.point == null) throw new IllegalArgumentException("a point annotation needs a point");
        PointAnnotation annotation = new PointAnnotation(options);
        annotations.add(annotation);
        return annotation;
    }

    public void delete(PointAnnotation annotation) {
        annotations.remove(annotation);
    }

    public boolean addClickListener(OnPointAnnotationClickListener listener) {
        return clickListeners.add(listener);
    }

    public boolean removeClickListener(OnPointAnnotationClickListener listener) {
        return clickListeners.remove(listener);
    }

    /** The point drawn last within slop pixels of the tap goes to the listeners; true when one consumed it. */
    public boolean onTap(MapboxMap map, ScreenCoordinate pixel, double slop) {
        for (int i = annotations.size() - 1; i >= 0; i--) {
            PointAnnotation annotation = annotations.get(i);
            ScreenCoordinate at = map.pixelForCoordinate(annotation.point);
            if (Math.hypot(at.getX() - pixel.getX(), at.getY() - pixel.getY()) <= slop) {
                for (OnPointAnnotationClickListener listener : new ArrayList<>(clickListeners)) {
                    if (listener.onAnnotationClick(annotation)) return true;
                }
                return false;
            }
        }
        return false;
    }
}
