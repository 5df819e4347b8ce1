/*
 * Asks at runtime for fine and coarse location access and reports the outcome through one
 * OnPermissionListener. requestPermissions either reports success at once, when nothing is
 * missing, or stores the listener and asks the system under a fixed request code. The hosting
 * Activity must forward its onRequestPermissionsResult to this singleton so the stored listener is
 * called. Only one listener is held, so a second request made before the result arrives replaces
 * the first.
 */
package com.velrotor.mapbox.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Ties system results to this helper; onRequestPermissionsResult ignores any other request
     * code.
     */
    private static final int PERMISSION_REQ_ID = 39;

    private static PermissionUtil instance;
    private OnPermissionListener mPermissionListener;

    private PermissionUtil() {

    }

    /**
     * Lazily creates the shared instance, taking the lock only while it is still null.
     */
    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    public void requestPermissions(Activity context, OnPermissionListener listener) {
        if (context != null) {
            List<String> permissions = new ArrayList<>();
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // The listener is stored only when a system request is made; otherwise it is called
            // right away with (true, "").
            if (permissions.size() > 0) {
                mPermissionListener = listener;
                String[] strings = new String[permissions.size()];
                ActivityCompat.requestPermissions(context, permissions.toArray(strings), PERMISSION_REQ_ID);
            } else {
                if (listener != null) {
                    listener.onCompleted(true, "");
                }
            }
        } else {
            // A null activity is reported as success without checking anything.
            if (listener != null) {
                listener.onCompleted(true, "");
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty grantResults, which Android delivers when the user cancels the request,
        // produces no callback at all.
        if (requestCode == PERMISSION_REQ_ID && grantResults != null && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                // 检查是否所有请求的权限都已经授权
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (mPermissionListener != null) {
                        mPermissionListener.onCompleted(false, getPermissionMsg(permissions[i]));
                    }
                    return;
                }
            }
            // The listener is not cleared after reporting, so a later result with the same code
            // calls it again.
            if (mPermissionListener != null) {
                mPermissionListener.onCompleted(true, "");
            }
        }
    }

    /**
     * Maps a permission name to a user-facing denial message; both location permissions share one
     * text and any unlisted permission yields an empty string.
     */
    private String getPermissionMsg(String permission) {
        if (permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "存储卡写权限被禁止啦！";
        } else if (permission.equals(android.Manifest.permission.CAMERA)) {
            return "相机权限被禁止啦！";
        } else if (permission.equals(android.Manifest.permission.RECORD_AUDIO)) {
            return "麦克风权限被禁止啦！";
        } else if (permission.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "存储卡读权限被禁止啦！";
        } else if (permission.equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            return "定位权限被禁止啦！";
        } else if (permission.equals(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return "定位权限被禁止啦！";
        }else if (permission.equals(  android.Manifest.permission.BLUETOOTH)){
            return "蓝牙权限被禁止啦！";
        }
        return "";
    }

    public interface OnPermissionListener {
        void onCompleted(boolean result, String msg);
    }
}
