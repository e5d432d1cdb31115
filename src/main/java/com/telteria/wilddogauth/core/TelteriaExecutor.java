/*
 * Executor that posts each command to a handler on the main looper, so commands run later, on the
 * main thread, in the order posted; one shared instance is made lazily.
 */
package com.telteria.wilddogauth.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs the library's callbacks on the main thread.
 */
public class TelteriaExecutor implements Executor {

    private static TelteriaExecutor instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private TelteriaExecutor() {
    }

    public static synchronized TelteriaExecutor getInstance() {
        if (instance == null) {
            instance = new TelteriaExecutor();
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
