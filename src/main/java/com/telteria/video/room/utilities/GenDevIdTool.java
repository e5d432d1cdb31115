/*
 * Returns one id per installation, made on the first call and read back from private preferences
 * afterwards; VideoContext must already hold an Android context.
 */
package com.telteria.video.room.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.telteria.video.base.core.VideoContext;

/**
 * The id of this installation, made once and kept in the app's preferences.
 */
public class GenDevIdTool {
    private static final String PREFS = "telteria_video";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * Synchronized so that two first calls cannot each make and store a different id.
     */
    public static synchronized String genDeviceId() {
        SharedPreferences prefs = VideoContext.getInstance().getAndroidContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = IdGenerator.genUniqueId(System.currentTimeMillis());
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
