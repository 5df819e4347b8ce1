// Stand-in for the Mapbox Maps SDK v10 (a renderer, not served): the map view. It renders no map: it is a plain
// surface in the land colour; taps go to the annotations under them, else to the map-click listeners.
package com.mapbox.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.mapbox.maps.plugin.annotation.AnnotationPlugin;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;

public class MapView extends View {
    /** How far from a tap, in dp, an annotation still takes it. */
    private static final double TAP_SLOP_DP = 12;

    private final MapboxMap map = new MapboxMap(this);
    private final GesturesPlugin gestures = new GesturesPlugin();
    private final AnnotationPlugin annotations = new AnnotationPlugin();
    private boolean started;
    private boolean destroyed;

    public interface OnSnapshotReady {
        void onSnapshotReady(Bitmap bitmap);
    }

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));
    }

    public void onStart() {
        started = !destroyed;
    }

    public void onStop() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        destroyed = true;
    }

    public MapboxMap getMapboxMap() {
        return map;
    }

    public Object getPlugin(String id) {
        if ("MAPBOX_GESTURES_PLUGIN_ID".equals(id)) return gestures;
        if ("MAPBOX_ANNOTATION_PLUGIN_ID".equals(id)) return annotations;
        return null;
    }

    /** A map that is not started, or has no size, renders nothing: the bitmap is null. */
    public void snapshot(OnSnapshotReady callback) {
        Bitmap bitmap = null;
        if (started && getWidth() > 0 && getHeight() > 0) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
        }
        callback.onSnapshotReady(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && started) {
            ScreenCoordinate pixel = new ScreenCoordinate(event.getX(), event.getY());
            if (!annotations.onTap(map, pixel, TAP_SLOP_DP * getResources().getDisplayMetrics().density)) {
                gestures.onMapClick(map.coordinateForPixel(pixel));
            }
        }
        return true;
    }
}
