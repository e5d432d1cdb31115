package com.telteria.wilddogcore.utils;

import java.net.URI;

public class TelteriaAppUtil {

    /**
     * The app id of a sync URL: the first label of its host ("demo" for https://demo.telteria.com).
     */
    public static String getAppId(String syncUrl) {
        String host = syncUrl == null ? null : URI.create(syncUrl.trim()).getHost();
        if (host == null || host.isEmpty()) {
            throw new IllegalArgumentException("Invalid syncUrl: " + syncUrl);
        }
        int dot = host.indexOf('.');
        return dot < 0 ? host : host.substring(0, dot);
    }
}
