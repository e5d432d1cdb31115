package com.telteria.wilddogcore;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * An app of the Telteria services: its name, its options and the Android context it runs in.
 * initializeApp sets up the default app; TelteriaAuth.getInstance() reads it.
 */
public class TelteriaApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Map<String, TelteriaApp> apps = new HashMap<>();

    private final Context applicationContext;
    private final String name;
    private final TelteriaOptions options;

    private TelteriaApp(Context applicationContext, String name, TelteriaOptions options) {
        this.applicationContext = applicationContext;
        this.name = name;
        this.options = options;
    }

    /**
     * Sets up (or sets up again) the default app with the given options.
     */
    public static synchronized TelteriaApp initializeApp(Context context, TelteriaOptions options) {
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        TelteriaApp app = new TelteriaApp(appContext, DEFAULT_APP_NAME, options);
        apps.put(DEFAULT_APP_NAME, app);
        return app;
    }

    public static TelteriaApp getInstance() {
        return getInstance(DEFAULT_APP_NAME);
    }

    public static synchronized TelteriaApp getInstance(String name) {
        TelteriaApp app = apps.get(name);
        if (app == null) {
            throw new IllegalStateException("TelteriaApp " + name + " is not initialized, call TelteriaApp.initializeApp first !");
        }
        return app;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getName() {
        return name;
    }

    public TelteriaOptions getTelteriaOptions() {
        return options;
    }
}
