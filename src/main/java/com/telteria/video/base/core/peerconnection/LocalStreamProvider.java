/*
 * Builds a local WebRTC media stream from a device camera plus an optional audio track, and relays
 * camera callbacks to the caller. The constructor picks a camera at once through initCapturer, and
 * createLocalStream rebuilds it if dispose has cleared it, then draws sources and tracks from the
 * shared factory in PeerConnectionFactoryHolder. The capturer's event handler forwards lifecycle
 * events to LocalStream.CameraEvents and byte frames to an optional frame listener. It also hands
 * opened Camera1 or Camera2 handles to CameraProxy, which later serves flash and picture requests.
 * stopCapturer and startCapturer pause and resume the same capturer, while dispose releases it.
 */
package com.telteria.video.base.core.peerconnection;

import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.util.Log;

import com.telteria.video.base.LocalStream;
import com.telteria.video.base.LocalStreamOptions;
import com.telteria.video.base.camera.CameraProxy;
import com.telteria.video.base.core.VideoContext;
import com.telteria.video.base.util.LogUtil;
import com.telteria.video.base.util.logging.LogWrapper;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class LocalStreamProvider {
    private static final LogWrapper log = LogUtil.getLogWrapper(LocalStreamProvider.class.getSimpleName());

    private VideoCapturer capturer;
    /**
     * Starts true but is overwritten by initCapturer with whether at least two devices were
     * enumerated; switchCamera refuses to switch when it is false.
     */
    private boolean hasMultipleCameras = true;
    private LocalStreamOptions options;
    private LocalStream.CameraEvents cameraEvents;
    /**
     * Receives the opened camera handles from the event handler, so flash and picture requests
     * only have something to act on after a camera has opened.
     */
    private CameraProxy cameraProxy = new CameraProxy();
    /**
     * Set in onCameraOpening and reported later from onFirstFrameAvailable, so it holds the name
     * of the camera most recently being opened.
     */
    private String cameraName;
    private LocalStream.CameraFrameListener cameraFrameListener;

    public LocalStreamProvider(LocalStreamOptions options, LocalStream.CameraEvents cameraEvents) {
        this.options = options;
        this.cameraEvents = cameraEvents;
        // Field initializers run before this body, so cameraEventsHandler is already set when
        // initCapturer passes it on; a device with no camera makes construction throw.
        initCapturer();
    }

    /**
     * Passed to every capturer created in initCapturer; cameraEvents may be null, so each forward
     * checks it first.
     */
    private CameraVideoCapturer.CameraEventsHandler cameraEventsHandler = new CameraVideoCapturer.CameraEventsHandler() {
        @Override
        public void onCameraError(String s) {
            if (cameraEvents != null) {
                cameraEvents.onCameraError(s);
            }
        }

        @Override
        public void onCameraDisconnected() {
            if (cameraEvents != null) {
                cameraEvents.onCameraDisconnected();
            }
        }

        @Override
        public void onCameraFreezed(String s) { }

        @Override
        public void onCameraOpening(String s) {
            cameraName = s;
        }

        @Override
        public void onFirstFrameAvailable() {
            // The camera is reported as opened only once a frame arrives, not at onCameraOpening,
            // using the name stored back then.
            if (cameraEvents != null) {
                cameraEvents.onCameraOpened(cameraName);
            }
        }

        @Override
        public void onCameraClosed() {
            if (cameraEvents != null) {
                cameraEvents.onCameraClosed();
            }
        }

        @Override
        public void onByteBufferFrame(byte[] bytes, int width, int height, int rotation, long timestamp) {
            // With no listener set, byte frames are dropped here; the listener can be set or
            // cleared at any time through setCameraFrameListener.
            if (cameraFrameListener != null) {
                cameraFrameListener.onByteFrame(bytes, width, height, rotation, timestamp);
            }
        }

        @Override
        public void onTextureFrame(int i, int i1, int i2, float[] floats, int i3, long l) { }

        @Override
        public void onCameraOpened(Camera camera, int facing) {
            Log.e("LocalStreamProvider", "onCameraOpened");
            // Camera1 path: CameraProxy keeps the Camera and its facing for later flash and
            // picture calls.
            cameraProxy.onCameraOpened(camera, facing);
        }

        @Override
        public void onCamera2Opened(CameraDevice camera, CameraCaptureSession captureSession, CaptureRequest.Builder builder, ImageReader imageReader) {
            Log.e("LocalStreamProvider", "onCamera2Opened");
            // Camera2 path: CameraProxy gets the device, session, request builder and image reader
            // instead of a Camera.
            cameraProxy.onCamera2Opened(camera, captureSession, builder, imageReader);
        }
    };

    /**
     * Returns a stream labelled "WILDVIDEO" holding a video track when captureVideo is set and an
     * audio track when captureAudio is set, or no tracks if neither is set. Starting capture is a
     * side effect of building the video track.
     */
    public MediaStream createLocalStream() {
        // The capturer is null after dispose, so it is rebuilt here; this can throw when no camera
        // is found.
        if (capturer == null) {
            initCapturer();
        }
        PeerConnectionFactory peerConnectionFactory = PeerConnectionFactoryHolder.getPeerConnectionFactory();
        MediaStream localStream = peerConnectionFactory.createLocalMediaStream("WILDVIDEO");

        if (options.captureVideo()) {
            VideoSource videoSource = peerConnectionFactory.createVideoSource(capturer);
            LocalStreamOptions.Dimension dimension = options.getDimension();
            // Only for DIMENSION_MAX is the source told to adapt its output to 800x600 at the max
            // fps, while capture itself still asks for the dimension's own width and height.
            if (dimension == LocalStreamOptions.Dimension.DIMENSION_MAX) {
                videoSource.adaptOutputFormat(800, 600, options.getMaxFps());
            }
            capturer.startCapture(dimension.getWidth(), dimension.getHeight(), options.getMaxFps());
            VideoTrack localVideoTrack = peerConnectionFactory.createVideoTrack("id_local_video", videoSource);
            localVideoTrack.setEnabled(true);
            localStream.addTrack(localVideoTrack);
        }
        if (options.captureAudio()) {
            // Empty constraints, so the audio source is created with no extra processing settings.
            AudioSource audioSource = peerConnectionFactory.createAudioSource(new MediaConstraints());
            AudioTrack localAudioTrack = peerConnectionFactory.createAudioTrack("id_local_audio", audioSource);
            localAudioTrack.setEnabled(true);
            localStream.addTrack(localAudioTrack);
        }
        return localStream;
    }


    /**
     * Does nothing once disposed; an interrupt while stopping is logged rather than rethrown.
     */
    public void stopCapturer() {
        try {
            if (capturer != null) {
                capturer.stopCapture();
            }
        } catch (InterruptedException e) {
            log.error("", e);
        }
    }

    /**
     * Resumes capture with the caller's size and rate, and is ignored after dispose.
     */
    public void startCapturer(int width, int height, int fps) {
        if (capturer != null) {
            capturer.startCapture(width, height, fps);
        }
    }

    public void switchCamera() {
        // Only camera capturers can switch; the error is logged with a fresh Throwable for its
        // stack trace, and only when debug logging is on.
        if (!(capturer instanceof CameraVideoCapturer)) {
            if (log.logsDebug()) {
                log.error("Current VideoCapturer do not support switch camera.", new Throwable());
            }
            return;
        }
        if (hasMultipleCameras) {
            // The switching state is set in CameraProxy before the switch begins, so it is in
            // place before the new camera's open callbacks can arrive.
            markCameraSwitching();
            ((CameraVideoCapturer) capturer).switchCamera(null);
        } else {
            if (log.logsDebug()) {
                log.error("Your device only have 1 camera ,can not support switch camera.", new Throwable());
            }
        }
    }

    private void markCameraSwitching() {
        cameraProxy.changeCameraStateSwitching();
    }

    /**
     * Clearing the field lets a later createLocalStream build a new capturer.
     */
    public void dispose() {
        if (capturer != null) {
            capturer.dispose();
            capturer = null;
        }
    }

    private void initCapturer() {
        CameraEnumerator enumerator;
        long time = System.currentTimeMillis();
        // Camera2 is used when the Android context reports support for it, and Camera1 is used
        // otherwise.
        if (Camera2Enumerator.isSupported(VideoContext.getInstance().getAndroidContext())) {
            enumerator = new Camera2Enumerator(VideoContext.getInstance().getAndroidContext());
        } else {
            enumerator = new Camera1Enumerator(false);
        }
        final String[] deviceNames = enumerator.getDeviceNames();

        // For example, a device with one front camera gives 1, so hasMultipleCameras becomes
        // false.
        hasMultipleCameras = 2 <= deviceNames.length;
        // Any default source other than BACK_CAMERA searches for a front-facing camera.
        boolean findBackCamera = options.getDefaultCameraSource() == LocalStreamOptions.CameraSource.BACK_CAMERA;

        // Pick the first camera facing the requested way, else fall back to the first device
        for (String deviceName : deviceNames) {
            if (findBackCamera) {
                if (!enumerator.isFrontFacing(deviceName)) {
                    capturer = enumerator.createCapturer(deviceName, cameraEventsHandler);
                    break;
                }
            } else {
                if (enumerator.isFrontFacing(deviceName)) {
                    capturer = enumerator.createCapturer(deviceName, cameraEventsHandler);
                    break;
                }
            }
        }
        // Fallback: asking for the back camera on a device with only a front camera picks
        // deviceNames[0]. The capturer is null on entry from both callers, so it is only non-null
        // here if the loop found a match.
        if (capturer == null && deviceNames.length > 0) {
            capturer = enumerator.createCapturer(deviceNames[0], cameraEventsHandler);
        }

        // Reached only when no devices were enumerated or creation returned null.
        if (capturer == null) {
            throw new RuntimeException("Camera not found.");
        }
        long now = System.currentTimeMillis();
        log.debug("Create videoCapturer done. Time cost : %d ms.", (now - time));
    }

    public void setCameraFrameListener(LocalStream.CameraFrameListener cameraFrameListener) {
        this.cameraFrameListener = cameraFrameListener;
    }

    /**
     * Delegates to CameraProxy, whose effect depends on the camera handles it has been given.
     */
    public void setFlashMode(LocalStream.FlashMode mode) {
        cameraProxy.setFlashMode(mode);
    }

    /**
     * Delegates to CameraProxy; mirror is passed through unchanged.
     */
    public void capturePicture(LocalStream.CaptureListener listener, boolean mirror) {
        cameraProxy.capturePicture(listener, mirror);
    }


}
