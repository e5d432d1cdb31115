/*
 * Lazily builds a single PeerConnectionFactory on the first request and returns that same instance
 * afterwards. It uses double-checked locking on the class with a volatile field. Setup reads the
 * Android context from VideoContext and the shared EGL context from EglBaseProvider, so both must
 * be ready before the first call.
 */
package com.telteria.video.base.core.peerconnection;

import android.content.Context;

import com.telteria.video.base.core.EglBaseProvider;
import com.telteria.video.base.core.VideoContext;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;

/**
 * 提供一个全局的 PeerConnectionFactory
 */

public class PeerConnectionFactoryHolder {
    /**
     * The field-trial string is handed to WebRTC as-is before the factory is built.
     */
    private static final String FIELD_TRIALS = "WebRTC-IntelVP8/Enabled/";
    private static volatile PeerConnectionFactory factory;

    public static PeerConnectionFactory getPeerConnectionFactory() {
        if (factory == null) {
            synchronized (PeerConnectionFactoryHolder.class) {
                if (factory == null) {
                    initPeerConnectionFactory();
                }
            }
        }
        return factory;
    }

    /**
     * Global WebRTC setup must precede the constructor. The field is assigned last, so the
     * unlocked fast path never returns a factory that lacks hardware acceleration setup.
     */
    private static void initPeerConnectionFactory() {
        Context context = VideoContext.getInstance().getAndroidContext();
        PeerConnectionFactory.initializeInternalTracer();
        PeerConnectionFactory.initializeFieldTrials(FIELD_TRIALS);
        PeerConnectionFactory.initializeAndroidGlobals(context, true);
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        PeerConnectionFactory created = new PeerConnectionFactory(options);
        EglBase.Context glContext = EglBaseProvider.provideEglBase().getEglBaseContext();
        // The same EGL context serves both encoding and decoding.
        created.setVideoHwAccelerationOptions(glContext, glContext);
        factory = created;
    }

}
