/*
 * Exposes AMap offline map operations to uni-app JavaScript as module methods. Each call fetches
 * the shared AMapOfflineManager through getInstance, which builds the SDK manager on first use
 * from this module's SDK instance; the method then delegates to that manager or calls the SDK
 * manager directly. Action methods return nothing and report outcomes only through the events the
 * manager emits. Query methods marked uiThread false return converted JSON, or an empty array or
 * object when no manager could be built. The privacy methods touch only MapsInitializer and do not
 * build the manager, so they can run before the first call that does.
 */
package cn.alralio.amapoffline;

import android.content.Intent;

import cn.alralio.amapoffline.util.EagleLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.amap.api.maps.offlinemap.OfflineMapManager;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class AMapOfflineModule extends UniModule {//  使用标准base模块，注意修改注解方式，只支持通过注解使用js交互方法
    private static final String TAG = "GaodeOfflineMapModule";

    //静态方法 高德SDK启动时调用，用于显示隐私协议
    @UniJSMethod
    public void updatePrivacyShow(boolean isContains, boolean isShow) {
        // Uses the module's context and bypasses the singleton, so no manager is created here.
        MapsInitializer.updatePrivacyShow(mUniSDKInstance.getContext(), isContains, isShow);
    }

    //静态方法 如果用户同意了高德SDK隐私协议，则传递true(重要)
    @UniJSMethod
    public void updatePrivacyAgree(boolean isAgree) {
        MapsInitializer.updatePrivacyAgree(mUniSDKInstance.getContext(), isAgree);
    }

    //初始化，监听所有事件，通过onKeepAlive回调
    @UniJSMethod
    public void init(UniJSCallback callback) {
        // Has the same effect as setOfflineMapCallback, and also builds the manager if none exists
        // yet.
        setOfflineMapCallback(callback);
    }

    //跳转到高德地图原生离线地图管理页面
    @UniJSMethod
    public void gotoNativePage() {
        startOfflineMap();
    }

    /**
     * Goes through getInstance so the SDK manager is built on demand. Returns null when
     * construction failed, which every caller checks.
     */
    private OfflineMapManager getOfflineMapManager() {
        return AMapOfflineManager.getInstance(mUniSDKInstance).getOfflineMapManager();
    }

    /**
     * 打开离线地图页面
     */
    @UniJSMethod
    public void startOfflineMap() {
        // Opens the SDK's own offline map activity using the module's context.
        mUniSDKInstance.getContext().startActivity(new Intent(mUniSDKInstance.getContext(), OfflineMapActivity.class));
    }

    @UniJSMethod
    public void destroy() {
        // Static call on the singleton: it releases the SDK manager shared by all module
        // instances, not only this one, and the next method call here rebuilds it.
        AMapOfflineManager.destroy();
    }


    /**
     * 设置离线地图事件回调，之后所有离线地图事件都会通过该callback返回，
     * 同时触发全局事件onOfflineMapEvent，可通过其中的event字段过滤感兴趣的事件
     * <p>
     * Offline Map callback
     *
     * @param callback Callback
     */
    @UniJSMethod
    public void setOfflineMapCallback(UniJSCallback callback) {
        // The callback is stored on the singleton, so events from all module instances go to this
        // one callback.
        AMapOfflineManager.getInstance(mUniSDKInstance).setOfflineMapCallback(callback);
    }

    /**
     * 通过指定城市的城市编码下载指定城市。
     *
     * @param cityCode 指定城市的城市编码
     */
    @UniJSMethod
    public void downloadByCityCode(String cityCode) {
        OfflineMapManager mOfflineMapManager = getOfflineMapManager();

        // With no manager the request is dropped silently, and SDK exceptions are only printed, so
        // JS learns of outcomes only through onDownload events.
        if (mOfflineMapManager != null) {
            try {
                mOfflineMapManager.downloadByCityCode(cityCode);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过指定城市的名字下载指定城市.
     *
     * @param cityName 指定城市的城市名字
     */
    @UniJSMethod
    public void downloadByCityName(String cityName) {
        OfflineMapManager mOfflineMapManager = getOfflineMapManager();

        if (mOfflineMapManager != null) {
            try {
                mOfflineMapManager.downloadByCityName(cityName);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载指定的省份。
     *
     * @param provinceName 指定的省份名称。
     */
    @UniJSMethod
    public void downloadByProvinceName(String provinceName) {
        OfflineMapManager mOfflineMapManager = getOfflineMapManager();

        if (mOfflineMapManager != null) {
            try {
                mOfflineMapManager.downloadByProvinceName(provinceName);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 专门获取下载中的城市信息列表。
     *
     * @return 下载中的城市信息列表。
     */
    @UniJSMethod(uiThread = false)
    public JSONArray getDownloadingCityList() {
        // Routed through the manager so that, in the event format, the list is also broadcast as
        // an event.
        return AMapOfflineManager.getInstance(mUniSDKInstance).getDownloadingCityList();
    }

    /**
     * 专门获取下载中的省份信息列表。
     *
     * @return 下载中的省份信息列表。
     */
    @UniJSMethod(uiThread = false)
    public JSONArray getDownloadingProvinceList() {
        JSONArray jsonArray;

        // Unlike the city lists, this province list is converted here and fires no event.
        OfflineMapManager mOfflineMapManager = getOfflineMapManager();
        if (mOfflineMapManager != null) {
            jsonArray = (JSONArray) JSON.toJSON(mOfflineMapManager.getDownloadingProvinceList());
        } else {
            jsonArray = new JSONArray();
        }

        return jsonArray;
    }

    /**
     * 获取已经下载的离线地图的城市信息列表。
     *
     * @return 已下载的离线地图的城市信息列表。
     */
    @UniJSMethod(uiThread = false)
    public JSONArray getDownloadOfflineMapCityList() {
        return AMapOfflineManager.getInstance(mUniSDKInstance).getDownloadOfflineMapCityList();
    }

    /**
     * 获取已经下载的离线地图的省份信息列表。
     *
     * @return 已下载的离线地图的省份信息列表。
     */
    @UniJSMethod(uiThread = false)
    public JSONArray getDownloadOfflineMapProvinceList() {
        JSONArray jsonArray;

        // Converted locally, so this query fires no event.
        OfflineMapManager mOfflineMapManager = getOfflineMapManager();
        if (mOfflineMapManager != null) {
            jsonArray = (JSONArray) JSON.toJSON(mOfflineMapManager.getDownloadOfflineMapProvinceList());
        } else {
            jsonArray = new JSONArray();
        }

        return jsonArray;
    }

    /**
     * 通过city Code，获取OfflineMapCity。
     * 注（如定位成功后，以定位结果的cityCode参数，获取到该OfflineMapCity，去更新该城市的离线地图
     *
     * @param cityCode 城市编号。
     * @return 离线地图的城市对象。
     */
    @UniJSMethod(uiThread = false)
    public JSONObject getItemByCityCode(String cityCode) {
        JSONObject jsonObject;

        OfflineMapManager mOfflineMapManager = getOfflineMapManager();
        if (mOfflineMapManager != null) {
            // fastjson returns null for a null object, so a city code the SDK does not know
            // reaches JS as null, while a missing manager gives an empty object.
            jsonObject = (JSONObject) JSON.toJSON(mOfflineMapManager.getItemByCityCode(cityCode));
        } else {
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }


    /**
     * 通过city name，获取OfflineMapCity。
     * 注（如定位成功后，以定位结果的cityName参数，获取到该OfflineMapCity，去更新该城市的离线地图
     * 注  带"市"字的城市名称与不带“市”字的城市名称都可以
     *
     * @param cityName 城市名称
     * @return 离线地图的城市对象。
     */
    @UniJSMethod(uiThread = false)
    public JSONObject getItemByCityName(String cityName) {
        JSONObject jsonObject;

        OfflineMapManager mOfflineMapManager = getOfflineMapManager();
        if (mOfflineMapManager != null) {
            // Follows the same null versus empty object rule as getItemByCityCode.
            jsonObject = (JSONObject) JSON.toJSON(mOfflineMapManager.getItemByCityName(cityName));
        } else {
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    /**
     * 获取已经下载的离线地图的省份信息对象，如果没有下载该省份信息则为null。
     *
     * @param provinceName 将要获取的离线地图的省份名称。
     * @return 已下载的离线地图的省份信息对象。
     */
    @UniJSMethod(uiThread = false)
    public JSONObject getItemByProvinceName(String provinceName) {
        JSONObject jsonObject;

        OfflineMapManager mOfflineMapManager = getOfflineMapManager();
        if (mOfflineMapManager != null) {
            // The SDK's null for a province that is not downloaded passes through as null, unlike
            // the empty object returned when there is no manager.
            jsonObject = (JSONObject) JSON.toJSON(mOfflineMapManager.getItemByProvinceName(provinceName));
        } else {
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    /**
     * 获取到所有可下载城市信息的列表。
     *
     * @return 可下载城市信息的列表。
     */
    @UniJSMethod(uiThread = false)
    public JSONArray getOfflineMapCityList() {
        return AMapOfflineManager.getInstance(mUniSDKInstance).getOfflineMapCityList();
    }


    /**
     * 获取到所有可下载的省份信息列表。
     *
     * @return 省份列表。
     */
    @UniJSMethod(uiThread = false)
    public JSONArray getOfflineMapProvinceList() {
        return AMapOfflineManager.getInstance(mUniSDKInstance).getOfflineMapProvinceList();
    }

    /**
     * 此方法可暂停正在下载的地图，调用此方法后，该地图处于等待下载状态，可调用restart方法重启下载。
     * 不能暂停校验状态的地图，也不能暂停已下载完毕的地图。
     */
    @UniJSMethod
    public void pause() {
        OfflineMapManager mOfflineMapManager = getOfflineMapManager();

        // Skipped silently when no manager exists.
        if (mOfflineMapManager != null) mOfflineMapManager.pause();
    }


    /**
     * 删除下载或者已经下载完成的离线地图城市。
     *
     * @param cityName 需要删除的离线地图信息。
     */
    @UniJSMethod
    public void remove(String cityName) {
        OfflineMapManager mOfflineMapManager = getOfflineMapManager();

        // The removal result arrives later through the manager's onRemove event, not from this
        // call.
        if (mOfflineMapManager != null) mOfflineMapManager.remove(cityName);
    }

    /**
     * 启动所有暂停任务,并且启动所有等候中的任务.
     */
    @UniJSMethod
    public void restart() {
        OfflineMapManager mOfflineMapManager = getOfflineMapManager();

        // Progress of resumed tasks arrives through onDownload events.
        if (mOfflineMapManager != null) mOfflineMapManager.restart();
    }

    /**
     * 停止下载所有的离线城市地图信息。
     */
    @UniJSMethod
    public void stop() {
        // Logged before the manager lookup, so the entry appears even when no manager exists.
        EagleLog.d(TAG, "stop");

        OfflineMapManager mOfflineMapManager = getOfflineMapManager();

        if (mOfflineMapManager != null) mOfflineMapManager.stop();
    }

    /**
     * 获取到城市更新状态，并开始进行增量更新下载
     *
     * @param cityCode 城市编号。
     */
    @UniJSMethod
    public void updateOfflineCityByCode(String cityCode) {
        OfflineMapManager mOfflineMapManager = getOfflineMapManager();

        // Update progress comes back as download events; an SDK exception here is only printed.
        if (mOfflineMapManager != null) {
            try {
                mOfflineMapManager.updateOfflineCityByCode(cityCode);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过城市名字更新离线地图数据包
     *
     * @param cityName 城市的名字
     */
    @UniJSMethod
    public void updateOfflineCityByName(String cityName) {
        OfflineMapManager mOfflineMapManager = getOfflineMapManager();

        // Same handling as updateOfflineCityByCode, but the city is chosen by name.
        if (mOfflineMapManager != null) {
            try {
                mOfflineMapManager.updateOfflineCityByName(cityName);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过指定的省份名称更新离线地图数据包
     *
     * @param provinceName 更新的离线地图的省份名称。
     */
    @UniJSMethod
    public void updateOfflineMapProvinceByName(String provinceName) {
        OfflineMapManager mOfflineMapManager = getOfflineMapManager();

        // Same pattern for a whole province; nothing is returned to JS, and failures are only
        // printed.
        if (mOfflineMapManager != null) {
            try {
                mOfflineMapManager.updateOfflineMapProvinceByName(provinceName);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

}
