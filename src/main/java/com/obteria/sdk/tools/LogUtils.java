/*
 * Writes to the Android log under the tag "wan3456"; overloads taking a type append it, so type 35
 * logs under "wan3456_35".
 */
package com.obteria.sdk.tools;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "wan3456";

    public static void i(int type, String msg) {
        Log.i(TAG + "_" + type, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(int type, String msg) {
        Log.w(TAG + "_" + type, msg);
    }
}
