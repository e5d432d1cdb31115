package com.telteria.wilddogauth.common;

import android.util.Log;

/**
 * Logs of one component of the library, under its name as the tag.
 */
public class LogWrapper {

    private final String tag;

    LogWrapper(String tag) {
        this.tag = tag;
    }

    public boolean logsDebug() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void warn(String message, Throwable e) {
        Log.w(tag, message, e);
    }
}
