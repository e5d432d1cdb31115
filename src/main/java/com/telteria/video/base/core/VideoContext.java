package com.telteria.video.base.core;

import android.content.Context;

/**
 * Process-wide settings of the video library: the Android context, the app id and token given to
 * TelteriaVideoInitializer, and the frame rate and size of the local stream.
 */
public class VideoContext {
    private static final VideoContext INSTANCE = new VideoContext();

    private volatile Context androidContext;
    private volatile String appId;
    private volatile String token;
    private volatile int frameRate;
    private volatile int width;
    private volatile int height;

    private VideoContext() {
    }

    public static VideoContext getInstance() {
        return INSTANCE;
    }

    public Context getAndroidContext() {
        return androidContext;
    }

    public void setAndroidContext(Context androidContext) {
        this.androidContext = androidContext;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
