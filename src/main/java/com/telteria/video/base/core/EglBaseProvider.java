package com.telteria.video.base.core;

import org.webrtc.EglBase;

/**
 * The one EGL context that the views, the encoder and the decoder share.
 */
public class EglBaseProvider {
    private static EglBase eglBase;

    public static synchronized EglBase provideEglBase() {
        if (eglBase == null) {
            eglBase = EglBase.create();
        }
        return eglBase;
    }
}
