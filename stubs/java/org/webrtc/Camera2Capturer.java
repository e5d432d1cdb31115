// Stand-in for the WebRTC media engine (org.webrtc): captures a camera2 device's preview through a
// YUV ImageReader, with a JPEG ImageReader beside it for still pictures.
package org.webrtc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Opens the device on startCapture and reports it with its session, request builder and JPEG
 * reader; each preview image goes to the events handler and the video source as NV21 bytes.
 */
@TargetApi(21)
@SuppressLint("MissingPermission")
class Camera2Capturer implements CameraVideoCapturer {

    private final CameraManager cameraManager;
    private final Camera2Enumerator enumerator;
    private final CameraEventsHandler events;
    private final Handler handler;
    private String deviceName;
    private VideoSink frameSink;
    private CameraDevice device;
    private CameraCaptureSession session;
    private ImageReader previewReader;
    private ImageReader pictureReader;
    private int width;
    private int height;
    private int framerate;
    private boolean capturing;
    private boolean firstFrame;

    private final CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            synchronized (Camera2Capturer.this) {
                if (!capturing) {
                    camera.close();
                    return;
                }
                device = camera;
                // The stub reads preview frames through a YUV ImageReader and hands them on as
                // NV21 bytes via onByteBufferFrame. The WebRTC library's camera2 session renders
                // into a SurfaceTexture and delivers texture frames instead.
                previewReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2);
                previewReader.setOnImageAvailableListener(previewListener, handler);
                pictureReader = ImageReader.newInstance(width, height, ImageFormat.JPEG, 1);
                try {
                    camera.createCaptureSession(Arrays.asList(previewReader.getSurface(), pictureReader.getSurface()),
                            sessionCallback, handler);
                } catch (CameraAccessException e) {
                    events.onCameraError(e.getMessage());
                }
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            events.onCameraDisconnected();
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            events.onCameraError("Camera device error " + error + ".");
        }
    };

    private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession configured) {
            synchronized (Camera2Capturer.this) {
                if (device == null) {
                    return;
                }
                session = configured;
                try {
                    CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    builder.addTarget(previewReader.getSurface());
                    // The stub requests the exact range framerate to framerate. The WebRTC library
                    // picks the closest range from the device's supported AE target fps ranges.
                    builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(framerate, framerate));
                    session.setRepeatingRequest(builder.build(), null, handler);
                    firstFrame = true;
                    // The WebRTC library's CameraEventsHandler has no onCamera2Opened callback.
                    // There, the device, session, request builder and picture reader are never
                    // handed to the app.
                    events.onCamera2Opened(device, session, builder, pictureReader);
                } catch (CameraAccessException e) {
                    events.onCameraError(e.getMessage());
                }
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession failed) {
            events.onCameraError("Failed to configure the capture session.");
        }
    };

    private final ImageReader.OnImageAvailableListener previewListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            byte[] nv21 = toNv21(image);
            int frameWidth = image.getWidth();
            int frameHeight = image.getHeight();
            image.close();
            VideoSink sink;
            synchronized (Camera2Capturer.this) {
                if (firstFrame) {
                    firstFrame = false;
                    events.onFirstFrameAvailable();
                }
                sink = frameSink;
            }
            // The rotation is the sensor orientation alone. The WebRTC library's camera2 session
            // also adds the device's display rotation, handled differently for front and back
            // cameras.
            int rotation = sensorOrientation();
            long timestampNs = System.nanoTime();
            events.onByteBufferFrame(nv21, frameWidth, frameHeight, rotation, timestampNs);
            if (sink != null) {
                sink.onFrame(new VideoFrame(nv21, frameWidth, frameHeight, rotation, timestampNs));
            }
        }
    };

    Camera2Capturer(Context context, Camera2Enumerator enumerator, String deviceName, CameraEventsHandler events) {
        this.cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.enumerator = enumerator;
        this.deviceName = deviceName;
        this.events = events;
        HandlerThread thread = new HandlerThread("Camera2Capturer");
        thread.setDaemon(true);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public synchronized void initialize(VideoSink frameSink) {
        this.frameSink = frameSink;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (capturing) {
            return;
        }
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        open();
    }

    private void open() {
        capturing = true;
        events.onCameraOpening(deviceName);
        try {
            cameraManager.openCamera(deviceName, deviceCallback, handler);
        } catch (CameraAccessException | RuntimeException e) {
            capturing = false;
            events.onCameraError("Failed to open camera " + deviceName + ": " + e.getMessage());
        }
    }

    @Override
    public synchronized void stopCapture() throws InterruptedException {
        if (!capturing) {
            return;
        }
        capturing = false;
        if (session != null) {
            session.close();
            session = null;
        }
        if (device != null) {
            device.close();
            device = null;
        }
        if (previewReader != null) {
            previewReader.close();
            pictureReader.close();
            previewReader = null;
            pictureReader = null;
        }
        events.onCameraClosed();
    }

    @Override
    public synchronized void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        handler.getLooper().quitSafely();
    }

    @Override
    public synchronized void switchCamera(CameraSwitchHandler switchHandler) {
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            if (switchHandler != null) {
                switchHandler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        int next = (Arrays.asList(names).indexOf(deviceName) + 1) % names.length;
        boolean wasCapturing = capturing;
        try {
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        deviceName = names[next];
        if (wasCapturing) {
            open();
        }
        if (switchHandler != null) {
            switchHandler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
        }
    }

    private int sensorOrientation() {
        try {
            Integer orientation = cameraManager.getCameraCharacteristics(deviceName)
                    .get(CameraCharacteristics.SENSOR_ORIENTATION);
            return orientation == null ? 0 : orientation;
        } catch (CameraAccessException e) {
            return 0;
        }
    }

    /** Copies the Y, then the interleaved V and U samples of a YUV_420_888 image. */
    private static byte[] toNv21(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        byte[] out = new byte[w * h * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                out[row * w + col] = y.get(row * planes[0].getRowStride() + col * planes[0].getPixelStride());
            }
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int offset = w * h;
        for (int row = 0; row < h / 2; row++) {
            for (int col = 0; col < w / 2; col++) {
                out[offset++] = v.get(row * planes[2].getRowStride() + col * planes[2].getPixelStride());
                out[offset++] = u.get(row * planes[1].getRowStride() + col * planes[1].getPixelStride());
            }
        }
        return out;
    }
}
