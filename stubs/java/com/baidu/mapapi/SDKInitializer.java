// Stand-in for the Baidu map SDK: the set-up call the SDK wants before any map view is created.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Keeps the application context the map classes were set up with. The stand-in needs no key and
 * no network, so setting up only records the context.
 */
public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }
}
