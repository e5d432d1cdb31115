package com.common.util;

import android.util.Log;

/**
 * Log output of the app, under one tag.
 */
public class LogAppUtil {

    public static final String TAG = "bjjj";

    /** Logcat cuts a line at about 4000 characters. */
    private static final int MAX_LINE = 3000;

    public static void Show(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void Show(String title, String msg) {
        Log.d(TAG, title + ":" + msg);
    }

    public static void ShowE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void ShowParams(String title, String params) {
        Log.i(TAG, title + "\n" + params);
    }

    /**
     * Logs a long text in pieces so that none of it is cut.
     */
    public static void showLongValue(String msg) {
        String text = String.valueOf(msg);
        for (int i = 0; i < text.length(); i += MAX_LINE) {
            Log.d(TAG, text.substring(i, Math.min(text.length(), i + MAX_LINE)));
        }
    }
}
