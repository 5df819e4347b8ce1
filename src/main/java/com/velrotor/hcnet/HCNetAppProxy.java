/*
 * Runs at uni-app startup and registers the native HCNet video component under the tag
 * hcnet_video_view so pages can use it.
 */
package com.velrotor.hcnet;

import android.app.Application;

import com.taobao.weex.WXSDKEngine;
import com.velrotor.hcnet.video.HCNetVideoComponent;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class HCNetAppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
        try {
            WXSDKEngine.registerComponent("hcnet_video_view", HCNetVideoComponent.class);
        } catch (Exception e) {
            // A failed registration is only printed, so app startup carries on.
            e.printStackTrace();
        }
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }

}
