package com.telteria.wilddogauth.common;

import com.telteria.wilddogauth.cache.CredentialStore;

/**
 * Settings of the auth library: the Android context it runs in, where the session is stored and
 * under which key, and its loggers. freeze() fixes them before first use.
 */
public class Context {

    private static final String SESSION_PERSISTENCE_KEY = "default";

    private static android.content.Context androidContext;

    private CredentialStore credentialStore;

    public static synchronized void setAndroidContext(android.content.Context context) {
        androidContext = context;
    }

    public static synchronized android.content.Context getAndroidContext() {
        return androidContext;
    }

    /**
     * Sets up what was not given: the credential store.
     */
    public synchronized void freeze() {
        if (credentialStore == null) {
            credentialStore = new CredentialStore();
        }
    }

    public CredentialStore getCredentialStore() {
        return credentialStore;
    }

    public LogWrapper getLogger(String component) {
        return new LogWrapper(component);
    }

    public String getSessionPersistenceKey() {
        return SESSION_PERSISTENCE_KEY;
    }
}
