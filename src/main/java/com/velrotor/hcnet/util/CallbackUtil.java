/*
 * Packs a status code or event type plus an optional payload into a fastjson JSONObject and passes
 * it to uni-app JS callbacks. onCallback invokes a callback once, onKeepAliveCallback uses
 * invokeAndKeepAlive so the same callback can fire again, and onKeepAliveCallbacks sends one event
 * to each callback in a list.
 */
package com.velrotor.hcnet.util;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.List;

public class CallbackUtil {

	public static void onCallback(int code, Object data, UniJSCallback callback) {
		if (callback != null) {
			JSONObject returnData = new JSONObject();
			returnData.put("code", code);
			// A null payload leaves out the data key entirely, e.g. onCallback(0, null, cb)
			// delivers {"code":0}.
			if (data != null) {
				returnData.put("data", data);
			}
			callback.invoke(returnData);
		}
	}

	public static void onCallback(String type, Object data, UniJSCallback callback) {
		if (callback != null) {
			JSONObject returnData = new JSONObject();
			returnData.put("type", type);
			if (data != null) {
				returnData.put("data", data);
			}
			callback.invoke(returnData);
		}
	}

	public static void onKeepAliveCallback(String type, Object data, UniJSCallback callback) {
		if (callback != null) {
			JSONObject returnData = new JSONObject();
			returnData.put("type", type);
			if (data != null) {
				returnData.put("data", data);
			}
			callback.invokeAndKeepAlive(returnData);
		}
	}

	public static void onKeepAliveCallbacks(String type, Object data, List<UniJSCallback> callbacks) {
		if (callbacks != null && callbacks.size() > 0) {
			for (int i = 0; i < callbacks.size(); i++) {
				UniJSCallback callback = callbacks.get(i);
				onKeepAliveCallback(type, data, callback);
			}
		}
	}

}
