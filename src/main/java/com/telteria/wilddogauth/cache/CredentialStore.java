package com.telteria.wilddogauth.cache;

import android.content.SharedPreferences;

import com.telteria.wilddogauth.common.Context;

/**
 * Keeps the signed-in session per app id and session key in the app's shared preferences, so it
 * outlives a restart of the process.
 */
public class CredentialStore {

    private static final String PREFERENCES = "com.telteria.wilddogauth.credentials";

    public String loadCredential(String appId, String sessionKey) {
        return preferences().getString(key(appId, sessionKey), null);
    }

    public boolean storeCredential(String appId, String sessionKey, String credential) {
        return preferences().edit().putString(key(appId, sessionKey), credential).commit();
    }

    public boolean clearCredential(String appId, String sessionKey) {
        return preferences().edit().remove(key(appId, sessionKey)).commit();
    }

    private static String key(String appId, String sessionKey) {
        return appId + "/" + sessionKey;
    }

    private static SharedPreferences preferences() {
        return Context.getAndroidContext().getSharedPreferences(PREFERENCES, android.content.Context.MODE_PRIVATE);
    }
}
