/*
 * Lets callers set the flash and take pictures before the camera is ready or while it switches.
 * Whichever API opened the camera, the matching strategy is built and onReady marks the proxy
 * AVAILABLE. A flash change made earlier is held and applied then, while a capture made in any
 * other state fails at once through its listener.
 */
package com.telteria.video.base.camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;

import com.telteria.video.base.LocalStream;
import com.telteria.video.base.TelteriaVideoError;
import com.telteria.video.base.core.VideoContext;
import com.telteria.video.base.util.LogUtil;
import com.telteria.video.base.util.logging.LogWrapper;

public class CameraProxy {
    private static final LogWrapper logger = LogUtil.getLogWrapper(CameraProxy.class.getSimpleName());

    public enum CameraState {
        INIT, AVAILABLE, SWITCHING;
    }

    /**
     * INIT until the first open, SWITCHING once changeCameraStateSwitching is called, and
     * AVAILABLE again after the next open. It is volatile because changeCameraStateSwitching
     * writes it without the lock.
     */
    private volatile CameraState state;
    private CameraDeviceStrategy deviceStrategy;
    /**
     * Only the latest request is kept; null means none is waiting.
     */
    private LocalStream.FlashMode pendingFlashMode;
    private Context context;

    public CameraProxy() {
        state = CameraState.INIT;
        pendingFlashMode = null;
        context = VideoContext.getInstance().getAndroidContext();
    }

    public void onCameraOpened(Camera camera, int cameraIndex) {
        deviceStrategy = new CameraStrategy(camera, cameraIndex, context);
        onReady();
    }

    public void onCamera2Opened(CameraDevice cameraDevice, CameraCaptureSession session,
                                CaptureRequest.Builder builder, ImageReader imageReader) {
        deviceStrategy = new Camera2Strategy(cameraDevice, session, builder, imageReader, context);
        onReady();
    }

    private synchronized void onReady() {
        state = CameraState.AVAILABLE;
        // Runs under the same lock as setFlashMode, so a request made during this call waits and
        // then finds AVAILABLE instead of being cleared unapplied.
        if (pendingFlashMode != null) {
            deviceStrategy.setFlashMode(pendingFlashMode);
            pendingFlashMode = null;
        }
    }

    public void changeCameraStateSwitching() {
        state = CameraState.SWITCHING;
    }

    public synchronized void setFlashMode(LocalStream.FlashMode flashMode) {
        if (state == CameraState.AVAILABLE) {
            deviceStrategy.setFlashMode(flashMode);
        } else {
            pendingFlashMode = flashMode;
        }
    }

    public synchronized void capturePicture(LocalStream.CaptureListener captureCallback, boolean mirror) {
        if (state == CameraState.AVAILABLE) {
            deviceStrategy.capturePicture(captureCallback, mirror);
        } else if (captureCallback != null) {
            // The listener hears of the failure with code 40000 and nothing is queued; without a
            // listener the call does nothing.
            captureCallback.onError(new TelteriaVideoError(
                    40000,
                    "The camera is not ready yet."));
        }
    }
}
