/*
 * Classifies the active network as none, WIFI, or anything else, using ConnectivityManager's
 * active network info.
 */
package com.lanleza.driving_simple.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具。
 */
public class CommonUtil {

    /** 无网络 */
    private static final int NETWORK_NONE = 0;
    /** WIFI */
    private static final int NETWORK_WIFI = 1;
    /** 移动网络或其他 */
    private static final int NETWORK_MOBILE = 2;

    /**
     * @return 当前网络类型：0 无网络，1 WIFI，2 移动网络或其他
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the method
        // returns NETWORK_NONE rather than failing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than WIFI, such as mobile or ethernet, returns NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
