// Stand-in for the WebRTC media engine (org.webrtc): the factory of streams, sources, tracks and
// peer connections. Its peer connections share one engine thread.
package org.webrtc;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Makes the engine's objects. The global set-up (initialize*) runs once before the first factory.
 */
public class PeerConnectionFactory {

    /** Factory options; the stand-in engine has none to set. */
    public static class Options {
    }

    private static volatile Context applicationContext;
    private static volatile boolean videoHwAcceleration;
    private static volatile String fieldTrials = "";
    private static volatile boolean tracing;

    private final Options options;
    private final ExecutorService engine = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "webrtc-signaling");
            thread.setDaemon(true);
            return thread;
        }
    });
    private EglBase.Context encoderContext;
    private EglBase.Context decoderContext;

    public PeerConnectionFactory(Options options) {
        this.options = options;
    }

    public static void initializeInternalTracer() {
        tracing = true;
    }

    /** Field trials as "Name/Value/" pairs. */
    public static void initializeFieldTrials(String trials) {
        fieldTrials = trials == null ? "" : trials;
    }

    public static void initializeAndroidGlobals(Context context, boolean videoHwAccelerationEnabled) {
        applicationContext = context.getApplicationContext();
        videoHwAcceleration = videoHwAccelerationEnabled;
    }

    /** The GL contexts the hardware encoder and decoder share. */
    public void setVideoHwAccelerationOptions(EglBase.Context localEglContext, EglBase.Context remoteEglContext) {
        encoderContext = localEglContext;
        decoderContext = remoteEglContext;
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    /** A source fed by the capturer from its start on. */
    public VideoSource createVideoSource(VideoCapturer capturer) {
        VideoSource source = new VideoSource();
        capturer.initialize(source);
        return source;
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id, source);
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration,
                                               MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(engine, configuration, constraints, observer);
    }
}
