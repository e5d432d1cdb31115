/*
 * Sets up the SDK once and then keeps its token current. initialize checks its arguments, stores
 * the application context, app id and token on the shared VideoContext, and starts network
 * monitoring. setToken later replaces the stored token and notifies each listener registered on
 * the singleton. initialize must run before anything that reads VideoContext's Android context,
 * such as AudioModeManager.
 */
package com.telteria.video.base;

import android.content.Context;
import android.text.TextUtils;

import com.telteria.video.base.core.NetworkMonitor;
import com.telteria.video.base.core.VideoContext;

import java.util.ArrayList;
import java.util.List;

/**
 * init telteria video
 */
public class TelteriaVideoInitializer {
    private static TelteriaVideoInitializer INSTANCE = new TelteriaVideoInitializer();
    private List<TokenListener> tokenListeners = new ArrayList<>();

    private TelteriaVideoInitializer() {

    }

    public static void initialize(Context context, String videoAppId, String token) {
        if (context == null) {
            throw new IllegalArgumentException("Your context can't be null");
        }
        // TextUtils.isEmpty rejects both null and the empty string.
        if (TextUtils.isEmpty(videoAppId)) {
            throw new IllegalArgumentException("Your videoAppId can't be null");
        }
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Your token can't be null");
        }

        VideoContext videoContext = VideoContext.getInstance();
        // Keeping the application context rather than the caller's context means the stored
        // reference is not tied to an activity's lifetime.
        Context androidContext = context.getApplicationContext();
        videoContext.setAndroidContext(androidContext);

        videoContext.setAppId(videoAppId);
        videoContext.setToken(token);

        // start monitoring network connection
        NetworkMonitor.init(androidContext).registerReceiver();
    }

    public static TelteriaVideoInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * set token. Notify all listeners of token change
     * @param token the new token applied
     */
    public void setToken(String token) {
        // The same empty check as initialize, so a rejected token leaves the stored token
        // unchanged and no listener is called.
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Your token can't be null");
        }
        VideoContext.getInstance().setToken(token);
        // Listeners are called in the order they were added, on the caller's thread. A listener
        // added twice is called twice.
        for (TokenListener listener : tokenListeners) {
            listener.onTokenChanged(token);
        }
    }

    /**
     * add a token change listener.
     * @param tokenListener listener added.
     */
    public void addTokenListener(TokenListener tokenListener) {
        tokenListeners.add(tokenListener);
    }

    /**
     * remove token listener.
     * @param tokenListener listener removed.
     */
    public void removeTokenListener(TokenListener tokenListener) {
        // ArrayList.remove drops only the first matching entry, so a listener added twice needs
        // two removals.
        tokenListeners.remove(tokenListener);
    }

    public interface TokenListener {
        void onTokenChanged(String token);
    }
}
