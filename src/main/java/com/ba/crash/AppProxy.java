/*
 * Stores the Application given to the uni-app onCreate hook in a static field, so getApplication
 * returns null until that hook has run.
 */
package com.ba.crash;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class AppProxy implements UniAppHookProxy {

    private static Application application;

    public static Application getApplication() {
        return AppProxy.application;
    }

    @Override
    public void onSubProcessCreate(Application application) {
        // 子进程启动的时候回调，此时进行初始化一些三方服务需要注意自己当前是处于哪个进程
    }

    @Override
    public void onCreate(Application ctx) {
        AppProxy.application = ctx;
    }
}
