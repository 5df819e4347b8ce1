/*
 * Exposes a MapBoxMapView to uni-app pages as a component that fills its parent. Most JS-callable
 * methods forward straight to the host view, which handles points, polylines, callbacks and
 * snapshots. setCamera instead works here on the view's MapboxMap, converting its JSON with
 * MapBoxConverter. An onViewCreated event is fired after view creation, and the view's
 * onActivityDestroyed runs on both activity destruction and component destruction.
 */
package com.velrotor.mapbox.map;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.mapbox.geojson.Point;
import com.mapbox.maps.EdgeInsets;
import com.mapbox.maps.MapboxMap;
import com.velrotor.mapbox.MapBoxConverter;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.List;

public class MapBoxMapComponent extends UniComponent<MapBoxMapView> {

    public MapBoxMapComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public MapBoxMapView initComponentHostView(Context context) {
        MapBoxMapView view = new MapBoxMapView(context);
        // MATCH_PARENT in both directions makes the map take the whole area the page gives the
        // component.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void createViewImpl() {
        super.createViewImpl();
        // Raised only after the base class step has finished, so the page hears of the view once
        // that step is done.
        fireEvent("onViewCreated");
    }

    @Override
    public void onActivityDestroy() {
        // The view's cleanup runs before the base class handling; destroy below does the same in
        // the same order.
        getHostView().onActivityDestroyed();
        super.onActivityDestroy();
    }

    @Override
    public void destroy() {
        getHostView().onActivityDestroyed();
        super.destroy();
    }

    @UniJSMethod
    public void setMapCallback(UniJSCallback uniJSCallback) {
        getHostView().setMapCallback(uniJSCallback);
    }

    @UniJSMethod
    public void setCamera(JSONObject cameraOptions) {
        MapboxMap mapboxMap = getHostView().getMapboxMap();
        // Does nothing while the view has no MapboxMap or when no options are given.
        if (mapboxMap != null && cameraOptions != null) {
            // With coordinates, the camera is fitted so that all the points show inside the
            // padding at the given bearing and pitch. Missing bearing or pitch read as 0, and a
            // missing padding gives zero insets. Otherwise the object is read as plain camera
            // fields, such as {zoom: 12}.
            if (cameraOptions.containsKey("coordinates")) {
                List<Point> pointList = MapBoxConverter.convertToPoints(cameraOptions.getJSONArray("coordinates"));
                EdgeInsets edgeInsets = MapBoxConverter.convertToEdgeInsets(cameraOptions.getJSONObject("padding"));
                double bearing = cameraOptions.getDoubleValue("bearing");
                double pitch = cameraOptions.getDoubleValue("pitch");
                mapboxMap.setCamera(mapboxMap.cameraForCoordinates(pointList, edgeInsets, bearing, pitch));
            } else {
                mapboxMap.setCamera(MapBoxConverter.convertToCameraOptions(cameraOptions));
            }
        }
    }

    @UniJSMethod
    public void createPoint(JSONObject json, UniJSCallback uniJSCallback) {
        getHostView().createPoint(json, uniJSCallback);
    }

    @UniJSMethod
    public void deletePoint(String id) {
        getHostView().deletePoint(id);
    }

    @UniJSMethod
    public void deleteAllPoints() {
        getHostView().deleteAllPoints();
    }

    @UniJSMethod
    public void createPolyline(JSONObject json, UniJSCallback uniJSCallback) {
        getHostView().createPolyline(json, uniJSCallback);
    }

    @UniJSMethod
    public void deletePolyline(String id) {
        getHostView().deletePolyline(id);
    }

    @UniJSMethod
    public void deleteAllPolylines() {
        getHostView().deleteAllPolylines();
    }

    @UniJSMethod
    public void snapshot(JSONObject json, UniJSCallback uniJSCallback) {
        getHostView().snapshot(json, uniJSCallback);
    }
}
