/*
 * Reads and writes string and boolean values in the app's private "config" preferences file
 * through one static SharedPreferences handle that every method shares and creates on first use.
 * Whichever call runs first opens the file, either from the Context it is given or, in the
 * context-free overloads, from MyApplication.getApplication(). Later calls reuse that handle and
 * never touch their Context argument. Writes use commit(), so they reach storage before the method
 * returns.
 */
package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanleza.manager.MyApplication;

public class SharedPreferencesUtil {
	private static String CONFIG = "config";

	/**
	 * Null until the first call of any method here, then kept for all later calls in every method.
	 */
	private static SharedPreferences sharedPreferences=null;

	/**
	 * 将字符串写入到config.xml中
	 *
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveStringData(Context context, String key,
			String value) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
		}
		// commit() writes synchronously on the calling thread; passing a null value to putString
		// removes the key.
		sharedPreferences.edit().putString(key, value).commit();
	}
	/**
	 * 将字符串写入到config.xml中
	 *
	 * @param key
	 * @param value
	 */
	public static void saveStringData(String key,
									  String value) {
		if (sharedPreferences == null) {
			// Falls back to the application context, so this overload only works once
			// MyApplication.getApplication() can return a Context.
			Context context=MyApplication.getApplication();
			sharedPreferences = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
		}
		sharedPreferences.edit().putString(key, value).commit();
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
		}

		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * 获取xml中的boolean，如果key对应的value不存在，返回false
	 *
	 * @param context
	 * @param key
	 * @return boolean
	 */
	public static boolean getBooleanData(Context context, String key) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
		}

		// A missing key yields false, so a key never saved reads the same as one saved as false.
		return sharedPreferences.getBoolean(key, false);
	}

	/**
	 * 从xml中获取数据，注意，defvalue，key对应的value不存在的情况下，返回defvalue所代表的字符串
	 *
	 * @param context
	 * @param key
	 * @param defValue
	 * @return s
	 */
	public static String getStringData(Context context, String key,
			String defValue) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
		}

		// defValue comes back only when the key is absent; a stored empty string is returned as it
		// is.
		return sharedPreferences.getString(key, defValue);
	}
	/**
	 * 从xml中获取数据，注意，defvalue，key对应的value不存在的情况下，返回defvalue所代表的字符串
	 *
	 * @param key
	 * @param defValue
	 * @return s
	 */
	public static String getStringData(String key, String defValue) {
		if (sharedPreferences == null) {
			Context context=MyApplication.getApplication();
			sharedPreferences = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
		}

		return sharedPreferences.getString(key, defValue);
	}
	public static void removeStringData(Context context, String key) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(CONFIG,
					Context.MODE_PRIVATE);
		}
		// Once the key is removed, getStringData returns the caller's defValue and getBooleanData
		// returns false for it.
		sharedPreferences.edit().remove(key).commit();
	}
}
