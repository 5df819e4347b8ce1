/*
 * Wraps one AMap OfflineMapManager in a process-wide singleton and turns its download, update,
 * removal and verification callbacks into JSON events for the uni-app side. getInstance creates
 * the singleton lazily and calls init on every call. init builds the SDK manager only while none
 * exists, using the first non-null SDK instance it is given. Events and list queries are sent both
 * to the stored keep-alive JS callback and to the global onOfflineMapEvent event, so JS can listen
 * either way. destroy releases the SDK manager and drops the callback and SDK instance, so the
 * next getInstance builds a fresh manager.
 */
package cn.alralio.amapoffline;

import cn.alralio.amapoffline.util.EagleLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.offlinemap.OfflineMapManager;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

public class AMapOfflineManager implements OfflineMapManager.OfflineMapDownloadListener,
        OfflineMapManager.OfflineLoadedListener {
    private static final String TAG = "GaodeOfflineMapManager";

    /**
     * Shared by every module instance; destroy resets its fields but never sets this reference
     * back to null.
     */
    private static AMapOfflineManager instance = null;

    private AMapOfflineManager() {}

    /**
     * Returns the singleton after passing the given SDK instance to init. Because init does
     * nothing while a manager exists, a later caller's different SDK instance is ignored until
     * destroy clears the manager.
     */
    public static AMapOfflineManager getInstance(AbsSDKInstance mUniSDKInstance) {
        if (instance == null) {
            synchronized (AMapOfflineManager.class) {
                if (instance == null) instance = new AMapOfflineManager();
            }
        }

        instance.init(mUniSDKInstance);

        return instance;
    }

    /**
     * Chooses the event shape. False sends {event, offlineMap, size} maps through
     * onKeepEventOfflineMap and also reports list queries; true sends type/data maps through
     * onKeepAliveCallback and does not report list queries.
     */
    private boolean isStanderd = false;
    private OfflineMapManager mOfflineMapManager = null;
    private UniJSCallback mOfflineMapCallback = null;
    private AbsSDKInstance mUniSDKInstance = null;

    public void init(AbsSDKInstance uniSDKInstance) {
        // A null SDK instance leaves the manager unset, and a failure during construction is only
        // printed. In both cases mOfflineMapManager stays null and the next getInstance call tries
        // again.
        if (mOfflineMapManager == null && uniSDKInstance != null) {
            mUniSDKInstance = uniSDKInstance;
            try {
                mOfflineMapManager = new OfflineMapManager(mUniSDKInstance.getContext(), this);
                // The same object serves as both download listener and loaded listener, so every
                // SDK callback lands in the overrides below.
                mOfflineMapManager.setOnOfflineLoadedListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void destroy() {
        // Guarded on the manager, so a second destroy, or one before any init, does nothing.
        if (instance != null && instance.mOfflineMapManager != null) {
            instance.mOfflineMapManager.destroy();
            instance.mOfflineMapManager = null;
            instance.mUniSDKInstance = null;
            // With the callback cleared, JS must register again through setOfflineMapCallback
            // after the manager is rebuilt; until then events reach only the global event.
            instance.mOfflineMapCallback = null;
        }
    }

    /**
     * Replaces any earlier callback; only the latest one receives events.
     */
    public void setOfflineMapCallback(UniJSCallback mOfflineMapCallback) {
        this.mOfflineMapCallback = mOfflineMapCallback;
    }

    public OfflineMapManager getOfflineMapManager() {
        return mOfflineMapManager;
    }


    public JSONArray getDownloadOfflineMapCityList() {
        JSONArray jsonArray;

        OfflineMapManager mOfflineMapManager = getOfflineMapManager();
        if (mOfflineMapManager != null) {
            // fastjson converts the SDK's city objects into a JSONArray of JSONObjects. Without a
            // manager an empty array is returned, so callers never get null.
            jsonArray = (JSONArray) JSON.toJSON(mOfflineMapManager.getDownloadOfflineMapCityList());
        } else {
            jsonArray = new JSONArray();
        }

        if (!isStanderd) {
            // The query result is also broadcast as an event; for example, two downloaded cities
            // give {event: onGetDownloadOfflineMapCityList, offlineMap: [...], size: 2}.
            onKeepEventOfflineMap("onGetDownloadOfflineMapCityList", jsonArray);
        }

        return jsonArray;
    }


    private void onKeepAliveCallback(String type, Object data) {
        onKeepAliveCallbackEx("type", type, "data", data);
    }

    private void onKeepEventCallback(String event, String dataStr, Object data) {
        onKeepAliveCallbackEx("event", event, dataStr, data);
    }

    /**
     * Builds a map keyed by the given names; for example, typeStr "type" and type "onDownload"
     * give {type: onDownload, data: {...}}. The JS callback receives only the data object, while
     * the global event receives the whole map.
     */
    private void onKeepAliveCallbackEx(String typeStr, String type, String dataStr, Object data) {
        Map<String, Object> callbackMap = new HashMap<>();
        callbackMap.put(typeStr, type);
        callbackMap.put(dataStr, data);

        if (mOfflineMapCallback != null) mOfflineMapCallback.invokeAndKeepAlive(data);
        if (mUniSDKInstance != null) mUniSDKInstance.fireGlobalEventCallback("onOfflineMapEvent", callbackMap);
    }

    /**
     * Called by the SDK as a download progresses. status and completeCode are passed through as
     * the SDK reports them, together with the item name.
     */
    @Override
    public void onDownload(int status, int completeCode, String name) {
        EagleLog.d(TAG, "onDownload status = " + status + " completeCode = " + completeCode + " name = " + name);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status", status);
        jsonObject.put("completeCode", completeCode);
        jsonObject.put("name", name);

        if (isStanderd) {
            onKeepAliveCallback("onDownload", jsonObject);
        } else {
            onKeepEventOfflineMap("onDownload", jsonObject);
        }
    }

    /**
     * Reports whether a newer data package exists for the named item.
     */
    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
        EagleLog.d(TAG, "onCheckUpdate hasNew = " + hasNew + " name = " + name);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("hasNew", hasNew);
        jsonObject.put("name", name);

        if (isStanderd) {
            onKeepAliveCallback("onCheckUpdate", jsonObject);
        } else {
            onKeepEventOfflineMap("onCheckUpdate", jsonObject);
        }
    }

    /**
     * describe carries the SDK's text about the removal result.
     */
    @Override
    public void onRemove(boolean success, String name, String describe) {
        EagleLog.d(TAG, "onRemove success = " + success + " name = " + name + " describe = " + describe);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", success);
        jsonObject.put("name", name);
        jsonObject.put("describe", describe);

        if (isStanderd) {
            onKeepAliveCallback("onRemove", jsonObject);
        } else {
            onKeepEventOfflineMap("onRemove", jsonObject);
        }
    }

    /**
     * Carries no payload, so in the event format the map holds only the event key.
     */
    @Override
    public void onVerifyComplete() {
        EagleLog.d(TAG, "onVerifyComplete");

        if (isStanderd) {
            onKeepAliveCallback("onVerifyComplete", null);
        } else {
            onKeepEventOfflineMap("onVerifyComplete", null);
        }
    }

    /**
     * Adds offlineMap only for non-null data and size only for arrays. An object payload such as
     * onDownload's gives {event, offlineMap}, and null gives {event}.
     */
    private void onKeepEventOfflineMap(String event, Object data) {
        Map<String, Object> callbackMap = new HashMap<>();
        callbackMap.put("event", event);

        if (data != null) {
            callbackMap.put("offlineMap", data);

            if (data instanceof JSONArray) callbackMap.put("size", ((JSONArray) data).size());
        }

        EagleLog.d(TAG, "onKeepEventOfflineMap " + callbackMap);

        // invokeAndKeepAlive lets the same callback fire again for each later event instead of
        // only once.
        if (mOfflineMapCallback != null) mOfflineMapCallback.invokeAndKeepAlive(callbackMap);
        if (mUniSDKInstance != null) mUniSDKInstance.fireGlobalEventCallback("onOfflineMapEvent", callbackMap);
    }

    /**
     * 获取到所有可下载城市信息的列表。
     */
    public JSONArray getOfflineMapCityList() {
        JSONArray jsonArray;

        OfflineMapManager mOfflineMapManager = getOfflineMapManager();
        if (mOfflineMapManager != null) {
            jsonArray = (JSONArray) JSON.toJSON(mOfflineMapManager.getOfflineMapCityList());
        } else {
            jsonArray = new JSONArray();
        }

        if (!isStanderd) {
            onKeepEventOfflineMap("onGetOfflineMapCityList", jsonArray);
        }

        return jsonArray;
    }

    /**
     * 获取到所有可下载的省份信息列表。
     *
     * @return 省份列表。 List of provinces
     */
    public JSONArray getOfflineMapProvinceList() {
        JSONArray jsonArray;

        OfflineMapManager mOfflineMapManager = getOfflineMapManager();
        if (mOfflineMapManager != null) {
            jsonArray = (JSONArray) JSON.toJSON(mOfflineMapManager.getOfflineMapProvinceList());
        } else {
            jsonArray = new JSONArray();
        }

        if (!isStanderd) {
            onKeepEventOfflineMap("onGetOfflineMapProvinceList", jsonArray);
        }

        return jsonArray;
    }

    /**
     * 专门获取下载中的城市信息列表。
     *
     * @return 下载中的城市信息列表。
     */
    public JSONArray getDownloadingCityList() {
        JSONArray jsonArray;

        OfflineMapManager mOfflineMapManager = getOfflineMapManager();
        if (mOfflineMapManager != null) {
            jsonArray = (JSONArray) JSON.toJSON(mOfflineMapManager.getDownloadingCityList());
        } else {
            jsonArray = new JSONArray();
        }

        if (!isStanderd) {
            // This event name lacks the on prefix used by the other list queries, so JS filters
            // must match getDownloadingCityList exactly.
            onKeepEventOfflineMap("getDownloadingCityList", jsonArray);
        }

        return jsonArray;
    }

}
