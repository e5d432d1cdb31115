package com.telteria.video.base;

import android.graphics.Bitmap;
import android.support.annotation.Keep;

import com.telteria.video.base.core.Stream;
import com.telteria.video.base.core.VideoContext;
import com.telteria.video.base.core.peerconnection.LocalStreamProvider;
import com.telteria.video.base.core.peerconnection.PeerConnectionBitrateConfig;
import com.telteria.video.base.util.LogUtil;
import com.telteria.video.base.util.logging.LogWrapper;

import org.webrtc.MediaStream;

/**
 * LocalStream is an input stream, mainly for video or audio stream from camera and microphone.
 */
public class LocalStream extends Stream {
    private static final LogWrapper logger = LogUtil.getLogWrapper(LocalStream.class.getSimpleName());
    /**
     * There is one shared instance. options and provider are static and are cleared with it in
     * close().
     */
    private static LocalStream instance;
    private static LocalStreamOptions options;
    private static LocalStreamProvider provider;
    private volatile boolean closed = false;

    private LocalStream() {}

    /**
     * you must invoke {@link #create(LocalStreamOptions, CameraEvents)} once before.
     */
    public static LocalStream getInstance() {
        if (instance == null) {
            throw new NullPointerException("Please call create() before you call getInstance()!");
        }
        return instance;
    }

    /**
     * create the local stream, or return the existing one.
     */
    public static LocalStream create(LocalStreamOptions options) {
        return create(options, null);
    }

    /**
     * create the local stream, or return the existing one.
     */
    public static LocalStream create(LocalStreamOptions options, CameraEvents events) {
        // A null argument falls back to the builder defaults. When an instance already exists, the
        // given options and events are ignored.
        if(options == null) {
            options = new LocalStreamOptions.Builder().build();
        }

        if (instance != null) {
            return instance;
        }

        // The frame rate, size and bitrate limits are published to shared config before the
        // instance is set.
        LocalStream.options = options;
        provider = new LocalStreamProvider(options, events);
        MediaStream mediaStream = provider.createLocalStream();
        VideoContext.getInstance().setFrameRate(options.getMaxFps());
        VideoContext.getInstance().setHeight(options.getDimension().getHeight());
        VideoContext.getInstance().setWidth(options.getDimension().getWidth());
        PeerConnectionBitrateConfig.getInstance().setMaxAndMinBitrate(options);

        instance = new LocalStream();
        instance.setMediaStream(mediaStream);
        return instance;
    }

    /**
     * if the captureAudio trait is true
     */
    public boolean shouldCaptureAudio() {
        if (!isOpen()) {
            return false;
        }
        return options.captureAudio();
    }

    /**
     * if the captureVideo trait is true
     */
    public boolean shouldCaptureVideo() {
        if (!isOpen()) {
            return false;
        }
        return options.captureVideo();
    }

    /**
     * close the instance and you can only create one instance through
     * {@link #create(LocalStreamOptions, CameraEvents)}
     */
    @Override
    public void close() {
        // Calling close() a second time returns here.
        if (!isOpen()) {
            return;
        }

        // After this, getInstance() throws until create() builds a new instance. Methods on this
        // closed object return early or return null.
        super.close();
        closed = true;
        provider.stopCapturer();
        provider.dispose();
        provider = null;
        instance = null;
        options = null;
    }

    public void capturePicture(CaptureListener captureListener, boolean mirror) {
        if (!isOpen()) {
            return;
        }

        this.provider.capturePicture(captureListener, mirror);
    }

    /**
     * should call after the camera is opened!
     */
    public void setFlashMode(FlashMode flashMode) {
        if (!isOpen()) {
            return;
        }

        this.provider.setFlashMode(flashMode);
    }

    /**
     * This is null after close(), which clears the static options.
     */
    public LocalStreamOptions getLocalStreamOptions() {
        return options;
    }

    /**
     * closed is volatile, so a close() on one thread is seen by isOpen() on other threads.
     */
    private boolean isOpen() {
        return !closed;
    }

    public LocalStreamProvider getLocalStreamProvider() {
        if (!isOpen()) {
            return null;
        }
        return provider;
    }

    /**
     * this is only called in framework code, please do not call it in the client code.
     */
    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public void setOnFrameListener(CameraFrameListener listener) {
        if (!isOpen()) {
            return;
        }

        this.provider.setCameraFrameListener(listener);
    }

    public boolean isClosed() {
        return closed;
    }

    public void switchCamera() {
        if (!isOpen()) {
            return;
        }

        this.provider.switchCamera();
    }

    public interface CaptureListener {
        void onCaptureCompleted(Bitmap bitmap);

        void onError(TelteriaVideoError error);
    }

    public interface CameraEvents {
        /**
         * Callback invoked when camera is opened and streaming.
         *
         * @param cameraName
         */
        void onCameraOpened(String cameraName);

        /**
         * Callback invoked when camera is disconnected.
         */
        void onCameraDisconnected();

        /**
         * Callback invoked when camera is closed.
         */
        void onCameraClosed();

        /**
         * Callback invoked when camera error occurs.
         *
         * @param error
         */
        void onCameraError(String error);
    }

    @Keep
    public interface CameraFrameListener {
        void onByteFrame(byte[] bytes, int width, int height, int rotation, long timestamp);
    }

    public enum FlashMode {
        FLASH_MODE_TORCH, FLASH_MODE_OFF
    }
}
