package com.telteria.video.base.camera;

import android.content.Context;
import android.hardware.Camera;

import com.telteria.video.base.LocalStream;

import java.util.List;

/**
 * Implementation for the legacy android.hardware.Camera API.
 */
@SuppressWarnings("deprecation")
public class CameraStrategy extends CameraDeviceCommon {

    /**
     * WORKING while a takePicture is pending. A capture requested in that state is dropped, and
     * its listener and mirror flag do not replace the pending ones.
     */
    enum State { IDLE, WORKING }

    private Camera camera;
    private int cameraId;

    private volatile State state;

    private boolean mirrorPicture;
    private LocalStream.CaptureListener captureListener;

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Decoding happens on a new thread so the camera callback returns quickly.
            PictureSaveTask saveTask = new PictureSaveTask(data);
            Thread thread = new Thread(saveTask);
            thread.start();
            // takePicture stops the preview, so it is restarted before the state goes back to
            // IDLE.
            camera.startPreview();
            state = State.IDLE;
        }
    };

    CameraStrategy(Camera camera, int cameraId, Context context) {
        super(context);
        this.camera = camera;
        this.cameraId = cameraId;
        state = State.IDLE;
    }

    @Override
    public void capturePicture(LocalStream.CaptureListener captureCallback, boolean mirror) {
        if (state != State.IDLE) {
            return;
        }
        captureListener = captureCallback;
        mirrorPicture = mirror;
        // Rotation has to be applied before takePicture so the JPEG matches the current display
        // orientation.
        applyRotation();
        takePicture();
    }

    @Override
    public void setFlashMode(LocalStream.FlashMode flashMode) {
        // The mode is changed only when it differs and the device lists it as supported.
        // Unsupported modes are ignored without an error.
        Camera.Parameters params = camera.getParameters();
        String oldFlashMode = params.getFlashMode();
        List<String> supportedFlashModes = params.getSupportedFlashModes();
        if (flashMode == LocalStream.FlashMode.FLASH_MODE_TORCH) {
            if (!Camera.Parameters.FLASH_MODE_TORCH.equals(oldFlashMode)) {
                if (supportedFlashModes != null
                        && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(params);
                }
            }
        } else {
            if (!Camera.Parameters.FLASH_MODE_OFF.equals(oldFlashMode)) {
                if (supportedFlashModes != null
                        && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(params);
                }
            }
        }
        // Runs even when nothing changed, but not while a capture is pending; the picture
        // callback restarts the preview then.
        if (state == State.IDLE) {
            camera.startPreview();
        }
    }

    private void takePicture() {
        if (state == State.IDLE) {
            camera.takePicture(null, null, pictureCallback);
            state = State.WORKING;
        }
    }

    private void applyRotation() {
        Camera.Parameters params = camera.getParameters();
        int rotation = getDisplayRotation();
        int degrees = getJpegRotation(rotation);
        params.setRotation(degrees);
        params.set("rotation", degrees);
        camera.setParameters(params);
    }

    /**
     * Example: back camera, orientation 90, display ROTATION_0 gives 360 - 0 = 360, and (90 + 360)
     * % 360 = 90. Front camera, orientation 270, ROTATION_90 gives (270 + 90) % 360 = 0.
     */
    private int getJpegRotation(int deviceOrientation) {

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int result = ROTATION_DEGREES.get(deviceOrientation);

        // Reverse device orientation for back-facing cameras
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            result = 360 - result;
        }

        // Calculate desired JPEG orientation relative to camera orientation to make
        // the image upright relative to the device orientation
        return (info.orientation + result) % 360;
    }

    class PictureSaveTask implements Runnable {

        private byte[] data;
        private boolean mirror;
        private LocalStream.CaptureListener listener;

        PictureSaveTask(byte[] data) {
            this.data = data;
            this.mirror = mirrorPicture;
            this.listener = captureListener;
        }

        @Override
        public void run() {
            // The values were taken when the task was created, so a later capturePicture call
            // does not affect them.
            deliverPicture(data, mirror, listener);
        }
    }
}
