// Stand-in for the WebRTC media engine (org.webrtc): a camera capturer and its events.
package org.webrtc;

import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;

/**
 * A capturer that reads a camera and can change to the next one.
 */
public interface CameraVideoCapturer extends VideoCapturer {

    /** Told of the camera's life: opening, opened (with the device), first frame, frames, closed. */
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();

        void onByteBufferFrame(byte[] data, int width, int height, int rotation, long timestamp);

        void onTextureFrame(int width, int height, int oesTextureId, float[] transformMatrix, int rotation,
                            long timestamp);

        void onCameraOpened(Camera camera, int cameraIndex);

        void onCamera2Opened(CameraDevice camera, CameraCaptureSession captureSession,
                             CaptureRequest.Builder builder, ImageReader imageReader);
    }

    /** Told how a switch ended. */
    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    /** Changes to the next camera; the handler may be null. */
    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
