/*
 * Reads and writes typed values in a single private SharedPreferences file. The overloads without
 * a Context go through MyApplication.application, so they work only after that field has been set.
 * put chooses the typed setter from the value's runtime class, and the getters return the caller's
 * default when a key is absent.
 */
package com.lanleza.driving_simple.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanleza.driving_simple.activity.MyApplication;

/**
 * 配置存储：SharedPreferences 文件 {@link Constants#PREF_NAME} 中的键值对。
 * 不带 Context 的方法使用正在运行的 Application。
 */
public class ConfigManager {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存一个值：String、int、boolean、long 或 float；值为 null 时删除该键。
     */
    public static void put(String key, Object value) {
        // Depends on MyApplication.application being non-null at call time.
        put(MyApplication.application, key, value);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // The checks run in order: null removes the key, and the four boxed types map to their
        // typed setters.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double, is stored as its toString() text, so it must be read
            // back with getString.
            editor.putString(key, value.toString());
        }
        // commit writes synchronously on the calling thread, so the value is on disk when put
        // returns.
        editor.commit();
    }

    /**
     * @return 保存的字符串，没有该键时为 null
     */
    public static String getString(String key) {
        return getPreferences(MyApplication.application).getString(key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences(MyApplication.application).getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    /**
     * @return 当前登录账户的手机号，未登录时为空串
     */
    public static String getPhone() {
        // An absent phone key yields "" rather than null, so callers can test for emptiness.
        return getString(MyApplication.application, Constants.BASE_SAVE_LOGIN_PHONE, "");
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).commit();
    }
}
