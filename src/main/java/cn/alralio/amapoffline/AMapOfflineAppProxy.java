/*
 * Implements the uni-app hook proxy with empty onCreate and onSubProcessCreate, so application
 * startup does no extra work.
 */
package cn.alralio.amapoffline;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class AMapOfflineAppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {

    }

    @Override
    public void onSubProcessCreate(Application application) {

    }
}
