/*
 * Exposes crash reporting to uni-app JavaScript. crash builds the shared crash handler from an
 * options object and replies at once, then replies again through the same kept-alive callback with
 * any captured crash log. test starts a thread that ends with an uncaught NullPointerException.
 * Every reply has the shape built by onResult.
 */
package com.ba.crash;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

public class Manager extends UniModule {
    @UniJSMethod(uiThread = true)
    public void crash(final UniJSCallback callback, JSONObject options) {
        try {

            // If the instance context is not an Activity, the ClassCastException is caught below
            // and answered with ok false and its message.
            final Activity activity = (Activity) mUniSDKInstance.getContext();

            long sleepTime = 1000;
            boolean save2File = true;
            if (options != null) {
                if (options.containsKey("sleepTime")) {
                    sleepTime = options.getLong("sleepTime");
                }
                if (options.containsKey("save2File")) {
                    save2File = options.getBoolean("save2File");
                }
            }
            // Passes the Application stored by AppProxy. Because the handler is one shared
            // instance, each call overwrites the sleep time, file flag and listener.
            AppCrashHandler.getInstance().init(AppProxy.getApplication())
                    .setSleepTime(sleepTime)
                    .save2File(save2File)
                    .setOnCrashHandlerListener(new AppCrashHandler.OnCrashHandlerListener() {
                        @Override
                        public void onErrorLog(final String errLog) {
                            // onErrorLog runs on the crashing thread, so the reply is posted to
                            // the UI thread; the handler's sleep afterwards gives it time to run.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject data = new JSONObject();
                                    data.put("errLog", errLog);
                                    onResult(callback, true, "result", data);
                                }
                            });
                        }
                    });
            // This first reply is sent right away; the kept-alive callback can later carry the
            // errLog reply.
            onResult(callback, true, "success");
        } catch (Exception e) {
            e.printStackTrace();
            onResult(callback, false, e.getMessage());
        }
    }

    @UniJSMethod(uiThread = true)
    public void test(final UniJSCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List lis = null;
                lis.add("");
            }
        }.start();
    }

    private void onResult(UniJSCallback callback, boolean success, String msg) {
        onResult(callback, success, msg, null);
    }

    /**
     * Builds {ok, msg} and adds data only when extendParms is non-null. A null callback means
     * nothing is sent.
     */
    private void onResult(UniJSCallback callback, boolean success, String msg, JSONObject extendParms) {
        if (callback == null) return;
        JSONObject data = new JSONObject();
        data.put("ok", success);
        data.put("msg", msg);
        if (extendParms != null)
            data.put("data", extendParms);
        callback.invokeAndKeepAlive(data);
    }
}
