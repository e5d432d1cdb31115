/*
 * Static helpers that read streams fully, test whether the app's process is in the foreground, and
 * check connectivity. getFileStr and getFromAssets share readAll, which closes its stream whether
 * the read succeeds or fails, and each turns an IOException into its own fallback value.
 */
package com.lanleza.driving_simple.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 文件转 Base64、应用是否在后台、读取 assets 文本、网络是否可用。
 */
public class MyUtil {

    /** 文件内容的 Base64 文本（不换行）；读不出时返回 null。 */
    public static String getFileStr(Context context, File file) {
        try {
            // A missing file throws FileNotFoundException, which is an IOException and so yields
            // null.
            return Base64.encodeToString(readAll(new FileInputStream(file)), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /** 本应用不在前台时为 true。 */
    public static boolean isActivityToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is treated as being in the background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts as foreground; visible or service importance
                // returns true.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // If no process has the app's package name, the app is treated as being in the background.
        return true;
    }

    /** assets 中文件的文本（UTF-8）；读不出时返回 ""。 */
    public static String getFromAssets(Context context, String fileName) {
        try {
            return new String(readAll(context.getAssets().open(fileName)), "UTF-8");
        } catch (IOException e) {
            // A missing asset returns "" rather than null.
            return "";
        }
    }

    /** 有可用的网络连接时为 true。 */
    public static boolean checkNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing manager or no active network gives false.
        return info != null && info.isConnected();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns -1, writing only the bytes actually read.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally releases the stream even when a read throws.
            in.close();
        }
    }
}
