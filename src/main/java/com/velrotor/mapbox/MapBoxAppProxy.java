/*
 * Hooks into uni-app application startup: it registers the map component under the tag
 * mapbox_map_view, then hands the Application to MapBoxManager for Activity lifecycle callbacks.
 */
package com.velrotor.mapbox;

import android.app.Application;

import com.velrotor.mapbox.map.MapBoxMapComponent;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;

public class MapBoxAppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        // A failed registration is only printed, so the lifecycle registration below still runs.
        try {
            //注册uni自定义组件
            UniSDKEngine.registerUniComponent("mapbox_map_view", MapBoxMapComponent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //注册Activity生命周期
        MapBoxManager.getInstance().registerActivityLifecycleCallbacks(application);
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }
}
