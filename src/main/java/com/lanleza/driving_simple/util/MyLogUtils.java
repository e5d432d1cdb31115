/*
 * Thin wrappers over android.util.Log for error and info levels, with an optional default tag.
 */
package com.lanleza.driving_simple.util;

import android.util.Log;

/**
 * 日志输出。
 */
public class MyLogUtils {

    private static final String TAG = "bjjj_driving";

    public static void e(String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
