/*
 * Takes still pictures and switches the torch through a camera2 session that is already open. A
 * capture adds the image reader's surface to the shared request builder and sends one capture
 * request. The reader's callback and the copy of the image bytes run on a private handler thread,
 * and the bytes then go to the common decode-and-deliver path. Setting the flash removes that
 * surface again and replaces the repeating request. capturePicture writes the listener and mirror
 * fields, and they are read only when the image is handled.
 */
package com.telteria.video.base.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;

import com.telteria.video.base.LocalStream;
import com.telteria.video.base.util.LogUtil;
import com.telteria.video.base.util.logging.LogWrapper;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class Camera2Strategy extends CameraDeviceCommon {
    private static final LogWrapper logger = LogUtil.getLogWrapper(Camera2Strategy.class.getSimpleName());

    private final CameraDevice cameraDevice;
    private final CameraCaptureSession captureSession;
    /**
     * Shared by flash changes and captures, so targets and keys set by one stay in the builder for
     * the other.
     */
    private CaptureRequest.Builder requestBuilder;
    private final ImageReader imageReader;
    private final Handler handler;

    private boolean mirrorPicture;
    private LocalStream.CaptureListener captureListener;

    /**
     * Set as a side effect of isFrontFacing; it stays 0 until the first capture reads the camera
     * characteristics.
     */
    private int sensorOrientation;

    private ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // acquireLatestImage may return null when no image is ready; ImageSaveTask then does
            // nothing.
            handler.post(new ImageSaveTask(reader.acquireLatestImage()));
        }
    };

    Camera2Strategy(CameraDevice cameraDevice, CameraCaptureSession session, CaptureRequest.Builder builder, ImageReader imageReader, Context context) {
        super(context);

        this.cameraDevice = cameraDevice;
        this.captureSession = session;
        this.requestBuilder = builder;
        this.imageReader = imageReader;

        // All reader callbacks and image copies run on this thread, away from the thread that
        // calls capturePicture.
        HandlerThread thread = new HandlerThread("CAMERA2");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void capturePicture(LocalStream.CaptureListener listener, boolean mirror) {
        captureListener = listener;
        mirrorPicture = mirror;
        capture();
    }

    @Override
    public void setFlashMode(LocalStream.FlashMode flashMode) {

        try {
            if (flashMode == LocalStream.FlashMode.FLASH_MODE_TORCH) {
                requestBuilder.set(
                        CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                requestBuilder.set(
                        CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH
                );
            } else {
                requestBuilder.set(
                        CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                requestBuilder.set(
                        CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF
                );
            }
            // Keeps the repeating request from sending every frame to the image reader, whose
            // surface capture added to the builder.
            requestBuilder.removeTarget(imageReader.getSurface());
            captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
        } catch (CameraAccessException e) {
            // Failures are only printed, and no listener is told.
            e.printStackTrace();
        }
    }

    private void capture() {
        try {
            imageReader.setOnImageAvailableListener(imageListener, handler);
            // This target stays in the builder after the single capture until setFlashMode removes
            // it.
            requestBuilder.addTarget(imageReader.getSurface());
            requestBuilder.set(CaptureRequest.JPEG_ORIENTATION,
                    getJpegOrientation(getDisplayRotation(), cameraDevice.getId()));
            // Perform a single capture
            captureSession.capture(requestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    logger.debug("onCaptureCompleted");
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private int getJpegOrientation(int deviceOrientation, String currentCameraId) {

        // The facing check below must run before the return adds sensorOrientation, because that
        // check is what loads the field.
        int result = ROTATION_DEGREES.get(deviceOrientation);

        // Reverse device orientation for back-facing cameras
        boolean facingFront = isFrontFacing(currentCameraId);
        if (!facingFront) {
            // Back camera, display at ROTATION_90, sensor at 90: result becomes 360 - 90 = 270 and
            // (90 + 270) % 360 = 0. A display rotation of 0 gives 360 here, which the modulo turns
            // back into the sensor angle.
            result = 360 - result;
        }

        // Calculate desired JPEG orientation relative to camera orientation to make
        // the image upright relative to the device orientation
        return (sensorOrientation + result) % 360;
    }

    private boolean isFrontFacing(String cameraId) {

        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = null;
        try {
            characteristics = manager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            // On failure the camera counts as back-facing, and sensorOrientation keeps its earlier
            // value.
            return false;
        }
        sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        return characteristics.get(CameraCharacteristics.LENS_FACING) ==
                CameraCharacteristics.LENS_FACING_FRONT;
    }

    class ImageSaveTask implements Runnable {

        private Image image;

        ImageSaveTask(Image image) {
            this.image = image;
        }

        @Override
        public void run() {
            if (image == null) return;
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            // The image is closed right after the copy, so the reader gets its buffer back before
            // the slower decode.
            image.close();
            // mirrorPicture and captureListener are read now, so a capturePicture call made before
            // this image arrives decides which listener receives it and whether it is mirrored.
            deliverPicture(data, mirrorPicture, captureListener);
        }
    }
}
