/*
 * Sends debug, info and warning messages to android.util.Log under one fixed tag, joined as "first
 * -> second". The static printLog flag turns all three off.
 */
package cn.alralio.amapoffline.util;

import android.util.Log;

public class EagleLog {
    private static final String TAG = "EagleLog";
    private static boolean printLog = true;

    public static void d(String s, String s1) {
        if (printLog)
            Log.d(TAG, s + " -> " + s1);
    }

    public static void i(String s, String s1) {
        if (printLog)
            Log.i(TAG, s + " -> " + s1);
    }

    public static void w(String s, String s1) {
        if (printLog)
            Log.w(TAG, s + " -> " + s1);
    }
}
