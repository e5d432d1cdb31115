/*
 * Returns an installation-scoped random UUID, creating it and saving it on the first call.
 */
package com.lanleza.driving_simple.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：首次使用时生成，保存在本地，之后不变。
 */
public class DeviceUtil {

    public static String getDeviceUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = prefs.getString("uuid", null);
        // A UUID is generated only when none is stored yet. Clearing app data removes the stored
        // value, so the next call creates a new id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes asynchronously; the returned id is valid immediately either way.
            prefs.edit().putString("uuid", id).apply();
        }
        return id;
    }
}
