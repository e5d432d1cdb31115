/*
 * Deprecated wrappers that pass toast messages on to AppUtils.showToast; the Context overload
 * ignores its context, and the String and int overloads catch and print any exception instead of
 * throwing it.
 */
package com.common.util;

import android.content.Context;

@Deprecated
public class ToastUtil {

    public static void showToast(Context context, String msg) {
        AppUtils.showToast(msg);
    }

    public static void showToast(String msg) {
        try {
            AppUtils.showToast(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(int string) {
        try {
            AppUtils.showToast(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
