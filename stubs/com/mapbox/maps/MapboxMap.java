// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): the camera of a map view, in Web Mercator with
// 512-pixel tiles; every camera change is reported to the listeners.
package com.mapbox.maps;

import android.os.SystemClock;
import android.view.View;

import com.mapbox.geojson.Point;
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData;
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {
    private static final double TILE_SIZE = 512;
    private static final double MAX_ZOOM = 22;

    private final View view;
    private final List<OnCameraChangeListener> listeners = new ArrayList<>();
    private Point center = Point.fromLngLat(0, 0);
    private double zoom;
    private double bearing;
    private double pitch;

    MapboxMap(View view) {
        this.view = view;
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnCameraChangeListener(OnCameraChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Padding and anchor in the options are ignored in this stub, whereas Mapbox applies them to
     * the camera.
     */
    public void setCamera(CameraOptions options) {
        long begin = SystemClock.elapsedRealtime();
        if (options.getCenter() != null) center = options.getCenter();
        if (options.getZoom() != null) zoom = Math.max(0, Math.min(MAX_ZOOM, options.getZoom()));
        if (options.getBearing() != null) bearing = options.getBearing();
        if (options.getPitch() != null) pitch = options.getPitch();
        CameraChangedEventData data = new CameraChangedEventData(begin, SystemClock.elapsedRealtime());
        for (OnCameraChangeListener listener : new ArrayList<>(listeners)) listener.onCameraChanged(data);
    }

    /** The camera that shows all the points inside the view less the padding; none leaves it as it is. */
    public CameraOptions cameraForCoordinates(List<Point> coordinates, EdgeInsets padding, Double bearing, Double pitch) {
        CameraOptions.Builder camera = new CameraOptions.Builder().bearing(bearing).pitch(pitch);
        if (coordinates.isEmpty()) return camera.build();
        double minX = 1, maxX = 0, minY = 1, maxY = 0;
        for (Point point : coordinates) {
            minX = Math.min(minX, x(point.longitude()));
            maxX = Math.max(maxX, x(point.longitude()));
            minY = Math.min(minY, y(point.latitude()));
            maxY = Math.max(maxY, y(point.latitude()));
        }
        double density = view.getResources().getDisplayMetrics().density;
        double width = view.getWidth() / density - padding.getLeft() - padding.getRight();
        double height = view.getHeight() / density - padding.getTop() - padding.getBottom();
        double fit = Math.log(Math.min(width / ((maxX - minX) * TILE_SIZE), height / ((maxY - minY) * TILE_SIZE))) / Math.log(2);
        double fitZoom = Double.isNaN(fit) ? 0 : Math.max(0, Math.min(MAX_ZOOM, fit));
        double world = TILE_SIZE * Math.pow(2, fitZoom);
        double centerX = (minX + maxX) / 2 - (padding.getLeft() - padding.getRight()) / 2 / world;
        double centerY = (minY + maxY) / 2 - (padding.getTop() - padding.getBottom()) / 2 / world;
        return camera.center(Point.fromLngLat(centerX * 360 - 180, latitude(centerY))).zoom(fitZoom).build();
    }

    /**
     * Bearing and pitch are ignored here and in coordinateForPixel, so both convert as if the map
     * were north-up and flat, unlike Mapbox, which projects through the whole camera.
     */
    public ScreenCoordinate pixelForCoordinate(Point point) {
        double scale = TILE_SIZE * Math.pow(2, zoom) * view.getResources().getDisplayMetrics().density;
        return new ScreenCoordinate(view.getWidth() / 2.0 + (x(point.longitude()) - x(center.longitude())) * scale,
                view.getHeight() / 2.0 + (y(point.latitude()) - y(center.latitude())) * scale);
    }

    public Point coordinateForPixel(ScreenCoordinate pixel) {
        double scale = TILE_SIZE * Math.pow(2, zoom) * view.getResources().getDisplayMetrics().density;
        double x = x(center.longitude()) + (pixel.getX() - view.getWidth() / 2.0) / scale;
        double y = y(center.latitude()) + (pixel.getY() - view.getHeight() / 2.0) / scale;
        return Point.fromLngLat(x * 360 - 180, latitude(y));
    }

    /** Mercator position of a longitude or latitude, 0 to 1 across the world. */
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
