/*
 * Embeds a Mapbox MapView in a component view so that script callers can add and remove point and
 * polyline annotations by id, take snapshots, and receive camera, map-click and annotation-click
 * events. The constructor builds the MapView and registers the camera and map-click listeners
 * straight away, while the annotation plugin and its point and polyline managers are fetched
 * lazily by their getters on first use. The shared state is two maps from id to annotation: the
 * create methods fill them, and the delete methods and click handlers read them. The click
 * handlers turn an annotation back into its id before reporting it through mMapCallback.
 * onActivityDestroyed tears all of this down in reverse, leaving the view with no MapView.
 */
package com.velrotor.mapbox.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData;
import com.mapbox.maps.plugin.annotation.AnnotationPlugin;
import com.mapbox.maps.plugin.annotation.AnnotationType;
import com.mapbox.maps.plugin.annotation.generated.OnPointAnnotationClickListener;
import com.mapbox.maps.plugin.annotation.generated.OnPolylineAnnotationClickListener;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager;
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener;
import com.mapbox.maps.plugin.gestures.GesturesPlugin;
import com.mapbox.maps.plugin.gestures.OnMapClickListener;
import com.velrotor.mapbox.MapBoxConverter;
import com.velrotor.mapbox.base.MapBoxBaseView;
import com.velrotor.mapbox.util.BitmapUtil;
import com.velrotor.hcnet.util.CallbackUtil;
import com.velrotor.mapbox.util.MD5Util;

import io.dcloud.common.util.BaseInfo;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * MapBox的地图
 */

public class MapBoxMapView extends MapBoxBaseView implements OnCameraChangeListener, OnMapClickListener, OnPointAnnotationClickListener {

    /**
     * Created once in the constructor and set to null only in onActivityDestroyed;
     * getAnnotationPlugin is the only getter that checks it for null.
     */
    private MapView mMapView = null;
    private MapboxMap mMapboxMap = null;
    private GesturesPlugin mGesturesPlugin = null;
    private AnnotationPlugin mAnnotationPlugin = null;
    /**
     * Built on the first call to getPointAnnotationManager, so every point shares this one manager
     * and its single click listener until destroy clears it.
     */
    private PointAnnotationManager mPointAnnotationManager = null;
    private PolylineAnnotationManager mPolylineAnnotationManager = null;
    /**
     * Target of every event report; events raised before setMapCallback or after destroy reach
     * CallbackUtil with a null callback.
     */
    private UniJSCallback mMapCallback = null;
    /**
     * Maps the caller's id to its annotation and is the only link from a clicked annotation back
     * to an id, so an annotation missing from here produces no click report.
     */
    private Map<String, PointAnnotation> mPointMap = new HashMap<>();
    private Map<String, PolylineAnnotation> mPolylineMap = new HashMap<>();

    /**
     * Kept in a field so that the same instance can be passed to removeClickListener during
     * destroy.
     */
    private OnPolylineAnnotationClickListener mPolylineClickListener = new OnPolylineAnnotationClickListener() {
        @Override
        public boolean onAnnotationClick(PolylineAnnotation polylineAnnotation) {
            String polylineId = getPolylineId(polylineAnnotation);
            if (!TextUtils.isEmpty(polylineId)) {
                CallbackUtil.onKeepAliveCallback("onPolylineClick", polylineId, mMapCallback);
            }
            // Returning true consumes the click, so it is not passed on to further annotation
            // click listeners.
            return true;
        }
    };

    public MapBoxMapView(Context context) {
        this(context, null);
    }

    public MapBoxMapView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MapBoxMapView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mMapView = new MapView(context);
        mMapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(mMapView);
        // Starting here means the map runs from construction without waiting for
        // onActivityStarted.
        mMapView.onStart();

        // Both getters are called for their side effects, which register this view for camera
        // changes and map clicks; the annotation managers are made only on the first create or
        // delete call.
        getMapboxMap();
        getGesturesPlugin();
    }

    /**
     * 获取MapboxMap
     */
    public MapboxMap getMapboxMap() {
        if (mMapboxMap == null) {
            mMapboxMap = mMapView.getMapboxMap();
            mMapboxMap.addOnCameraChangeListener(this);
        }
        return mMapboxMap;
    }

    /**
     * 获取GesturesPlugin
     */
    public GesturesPlugin getGesturesPlugin() {
        if (mGesturesPlugin == null) {
            // getPlugin may return null, in which case map clicks go unreported and the next call
            // to this getter tries again.
            mGesturesPlugin = (GesturesPlugin) mMapView.getPlugin("MAPBOX_GESTURES_PLUGIN_ID");
            if (mGesturesPlugin != null) {
                mGesturesPlugin.addOnMapClickListener(this);
            }
        }
        return mGesturesPlugin;
    }

    /**
     * 获取AnnotationPlugin
     */
    public AnnotationPlugin getAnnotationPlugin() {
        if (mAnnotationPlugin == null && mMapView != null) {
            mAnnotationPlugin = (AnnotationPlugin) mMapView.getPlugin("MAPBOX_ANNOTATION_PLUGIN_ID");
        }
        return mAnnotationPlugin;
    }

    /**
     * 获取PointAnnotationManager
     */
    public PointAnnotationManager getPointAnnotationManager() {
        if (mPointAnnotationManager == null) {
            AnnotationPlugin plugin = getAnnotationPlugin();
            if (plugin != null) {
                mPointAnnotationManager = (PointAnnotationManager) plugin.createAnnotationManager(AnnotationType.PointAnnotation, null);
                // Point clicks arrive at this view's own onAnnotationClick(PointAnnotation) below.
                mPointAnnotationManager.addClickListener(this);
            }
        }
        return mPointAnnotationManager;
    }

    /**
     * 获取PolylineAnnotationManager
     */
    public PolylineAnnotationManager getPolylineAnnotationManager() {
        if (mPolylineAnnotationManager == null) {
            AnnotationPlugin plugin = getAnnotationPlugin();
            if (plugin != null) {
                mPolylineAnnotationManager = (PolylineAnnotationManager) plugin.createAnnotationManager(AnnotationType.PolylineAnnotation, null);
                mPolylineAnnotationManager.addClickListener(mPolylineClickListener);
            }
        }
        return mPolylineAnnotationManager;
    }

    /**
     * 设置地图回调
     */
    public void setMapCallback(UniJSCallback callback) {
        mMapCallback = callback;
    }

    /**
     * 创建标记点
     */
    public void createPoint(JSONObject pointJson, UniJSCallback callback) {
        // The callback receives this empty string when pointJson is null or no manager is
        // available, so an empty id signals that nothing was created.
        String pointId = "";
        if (pointJson != null) {
            PointAnnotationManager manager = getPointAnnotationManager();
            if (manager != null) {
                final PointAnnotation pointAnnotation = manager.create(MapBoxConverter.convertToPointAnnotationOptions(getContext(), pointJson));
                // The id is chosen after the annotation exists. A repeated pointId replaces the
                // earlier annotation, which is deleted from the map.
                pointId = pointJson.containsKey("pointId") ? pointJson.getString("pointId") : MD5Util.random();
                // Example: two calls with pointId "a" both create an annotation; the second put
                // returns the first one, which is then deleted, and both callbacks receive "a".
                PointAnnotation earlier = mPointMap.put(pointId, pointAnnotation);
                if (earlier != null) {
                    manager.delete(earlier);
                }
            }
        }
        if (callback != null) {
            callback.invoke(pointId);
        }
    }

    /**
     * 删除标记点
     */
    public void deletePoint(String pointId) {
        // An unknown id falls through with no effect.
        PointAnnotation pointAnnotation = mPointMap.get(pointId);
        if (pointAnnotation != null) {
            PointAnnotationManager manager = getPointAnnotationManager();
            if (manager != null) {
                manager.delete(pointAnnotation);
            }
            // The id is dropped from the map even when no manager could be obtained.
            mPointMap.remove(pointId);
        }
    }

    /**
     * 删除所有标记点
     */
    public void deleteAllPoints() {
        // If no point was ever created, this call still builds the point manager through the
        // getter.
        PointAnnotationManager manager = getPointAnnotationManager();
        if (manager != null) {
            Collection<PointAnnotation> annotations = mPointMap.values();
            for (PointAnnotation pointAnnotation : annotations) {
                manager.delete(pointAnnotation);
            }
            // Clearing only after the loop avoids changing the map while its values view is being
            // iterated.
            mPointMap.clear();
        }
    }

    /**
     * 创建线条
     */
    public void createPolyline(JSONObject polylineJson, UniJSCallback callback) {
        String polylineId = "";
        if (polylineJson != null) {
            // Uses the same flow as createPoint, with the polyline manager, the polyline map and
            // an empty id on failure.
            PolylineAnnotationManager manager = getPolylineAnnotationManager();
            if (manager != null) {
                final PolylineAnnotation polylineAnnotation = manager.create(MapBoxConverter.convertToPolylineAnnotationOptions(polylineJson));
                // Same id rule as createPoint: the given polylineId, or a random one when the key
                // is absent, and a repeated one replaces the earlier polyline.
                polylineId = polylineJson.containsKey("polylineId") ? polylineJson.getString("polylineId") : MD5Util.random();
                PolylineAnnotation earlier = mPolylineMap.put(polylineId, polylineAnnotation);
                if (earlier != null) {
                    manager.delete(earlier);
                }
            }
        }
        if (callback != null) {
            callback.invoke(polylineId);
        }
    }

    /**
     * 删除线条
     */
    public void deletePolyline(String polylineId) {
        // Mirrors deletePoint for the polyline map: an unknown id does nothing, and a found id is
        // always removed.
        PolylineAnnotation polylineAnnotation = mPolylineMap.get(polylineId);
        if (polylineAnnotation != null) {
            PolylineAnnotationManager manager = getPolylineAnnotationManager();
            if (manager != null) {
                manager.delete(polylineAnnotation);
            }
            mPolylineMap.remove(polylineId);
        }
    }

    /**
     * 删除所有线条
     */
    public void deleteAllPolylines() {
        // Like deleteAllPoints, this may create the polyline manager on its first call.
        PolylineAnnotationManager manager = getPolylineAnnotationManager();
        if (manager != null) {
            Collection<PolylineAnnotation> annotations = mPolylineMap.values();
            for (PolylineAnnotation polylineAnnotation : annotations) {
                manager.delete(polylineAnnotation);
            }
            mPolylineMap.clear();
        }
    }

    /**
     * 截屏
     */
    public void snapshot(JSONObject params, UniJSCallback callback) {
        // Saving and the callback happen inside onSnapshotReady, so this method returns before the
        // file exists.
        mMapView.snapshot(new MapView.OnSnapshotReady() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // Without a path parameter, every snapshot writes to this same file in the
                // document directory and replaces the last one.
                String fileName = BaseInfo.sDocumentFullPath + "map_snapshot.jpeg";
                // These defaults apply to each key that params omits; the values are passed to
                // BitmapUtil.saveBitmap as given.
                int quality = 100, width = 0, height = 0;
                if (params != null) {
                    if (params.containsKey("path")) {
                        fileName = params.getString("path");
                    }
                    if (params.containsKey("quality")) {
                        quality = params.getIntValue("quality");
                    }
                    if (params.containsKey("width")) {
                        width = params.getIntValue("width");
                    }
                    if (params.containsKey("height")) {
                        height = params.getIntValue("height");
                    }
                }
                // getParentFile returns null for a bare file name, and then no directory is made.
                File dir = new File(fileName).getParentFile();
                if (dir != null && !(dir.exists() && dir.isDirectory())) {
                    // mkdirs also creates any missing parent levels.
                    dir.mkdirs();
                }
                BitmapUtil.saveBitmap(bitmap, fileName, width, height, quality);

                // fileName is reported as is; nothing that saveBitmap returns feeds into the
                // callback.
                if (callback != null) {
                    callback.invoke(fileName);
                }
            }
        });
    }

    /**
     * Scans every entry and compares by reference, so the cost grows with the number of points;
     * returns null when the annotation has no stored id.
     */
    private String getPointId(PointAnnotation pointAnnotation) {
        for (String key : mPointMap.keySet()) {
            if (pointAnnotation == mPointMap.get(key)) {
                return key;
            }
        }
        return null;
    }

    /**
     * The same reverse lookup by reference, over the polyline map.
     */
    private String getPolylineId(PolylineAnnotation polylineAnnotation) {
        for (String key : mPolylineMap.keySet()) {
            if (polylineAnnotation == mPolylineMap.get(key)) {
                return key;
            }
        }
        return null;
    }

    @Override
    public void onCameraChanged(CameraChangedEventData cameraChangedEventData) {
        // Forwards the event's begin and end values unchanged inside a JSON object under the
        // onCameraChanged event name.
        JSONObject data = new JSONObject();
        data.put("begin", cameraChangedEventData.getBegin());
        data.put("end", cameraChangedEventData.getEnd());
        CallbackUtil.onKeepAliveCallback("onCameraChanged", data, mMapCallback);
    }

    @Override
    public boolean onMapClick(Point point) {
        CallbackUtil.onKeepAliveCallback("onMapClick", MapBoxConverter.convertPoint(point), mMapCallback);
        // Returning false leaves the click unconsumed, so other map-click listeners still receive
        // it.
        return false;
    }

    @Override
    public boolean onAnnotationClick(PointAnnotation pointAnnotation) {
        String pointId = getPointId(pointAnnotation);
        // A click on a point with no stored id is dropped without any report.
        if (!TextUtils.isEmpty(pointId)) {
            CallbackUtil.onKeepAliveCallback("onPointClick", pointId, mMapCallback);
        }
        return true;
    }

    @Override
    public void onActivityStarted() {
        super.onActivityStarted();
        // Keeps the MapView lifecycle in step with the host activity; the null check covers calls
        // made after destroy has cleared mMapView.
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    public void onActivityStoped() {
        super.onActivityStoped();
        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    /**
     * 销毁
     */
    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        // Annotations are deleted first, while their managers still exist; if a manager was never
        // made, these calls create one, and the code below removes it again because the getter
        // also set mAnnotationPlugin.
        deleteAllPoints();
        deleteAllPolylines();
        if (mGesturesPlugin != null) {
            mGesturesPlugin.removeOnMapClickListener(this);
            mGesturesPlugin = null;
        }
        if (mAnnotationPlugin != null) {
            // Each manager loses its click listener before it is removed from the plugin.
            if (mPointAnnotationManager != null) {
                mPointAnnotationManager.removeClickListener(this);
                mAnnotationPlugin.removeAnnotationManager(mPointAnnotationManager);
                mPointAnnotationManager = null;
            }
            if (mPolylineAnnotationManager != null) {
                mPolylineAnnotationManager.removeClickListener(mPolylineClickListener);
                mAnnotationPlugin.removeAnnotationManager(mPolylineAnnotationManager);
                mPolylineAnnotationManager = null;
            }
            mAnnotationPlugin = null;
        }
        // The camera listener is detached before the MapView is destroyed and removed from the
        // layout.
        if (mMapboxMap != null) {
            mMapboxMap.removeOnCameraChangeListener(this);
            mMapboxMap = null;
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            removeView(mMapView);
            mMapView = null;
        }

        // Cleared last; any later event reaches CallbackUtil with a null callback.
        mMapCallback = null;
    }
}
