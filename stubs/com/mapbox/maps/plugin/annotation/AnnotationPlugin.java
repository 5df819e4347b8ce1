// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): keeps the annotation managers; a tap goes to points first, then polylines.
package com.mapbox.maps.plugin.annotation;

import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.ScreenCoordinate;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager;

import java.util.ArrayList;
import java.util.List;

public class AnnotationPlugin {
    private final List<Object> managers = new ArrayList<>();

    public Object createAnnotationManager(AnnotationType type, Object annotationConfig) {
        Object manager = type == AnnotationType.PointAnnotation ? new PointAnnotationManager() : new PolylineAnnotationManager();
        managers.add(manager);
        return manager;
    }

    public void removeAnnotationManager(Object manager) {
        managers.remove(manager);
    }

    /** True when an annotation within slop pixels of the tap took it. */
    public boolean onTap(MapboxMap map, ScreenCoordinate pixel, double slop) {
        for (Object manager : new ArrayList<>(managers)) {
            if (manager instanceof PointAnnotationManager && ((PointAnnotationManager) manager).onTap(map, pixel, slop)) return true;
        }
        for (Object manager : new ArrayList<>(managers)) {
            if (manager instanceof PolylineAnnotationManager && ((PolylineAnnotationManager) manager).onTap(map, pixel, slop)) return true;
        }
        return false;
    }
}
