package com.telteria.video.room.utilities;

import android.content.Context;

import com.telteria.video.base.core.NetworkMonitor;

/**
 * The connection type as the device report names it.
 */
public class NetWorkManager {

    /**
     * "WIFI", "ETHERNET", "4G", "3G", "2G", "NONE" or "UNKNOWN".
     */
    public static String getNetWorkType(Context context) {
        switch (NetworkMonitor.connectionType(context)) {
            case CONNECTION_WIFI:
                return "WIFI";
            case CONNECTION_ETHERNET:
                return "ETHERNET";
            case CONNECTION_4G:
                return "4G";
            case CONNECTION_3G:
                return "3G";
            case CONNECTION_2G:
                return "2G";
            case CONNECTION_NONE:
                return "NONE";
            default:
                return "UNKNOWN";
        }
    }
}
