// Stand-in for the WebRTC media engine (org.webrtc): captures the preview frames of an
// android.hardware.Camera as NV21 bytes.
package org.webrtc;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.List;

/**
 * Opens the camera on startCapture at the supported preview size nearest the one asked for, and
 * hands each preview frame to the events handler and the video source.
 */
@SuppressWarnings("deprecation")
class Camera1Capturer implements CameraVideoCapturer {

    private final Camera1Enumerator enumerator;
    private final CameraEventsHandler events;
    private String deviceName;
    private VideoSink frameSink;
    private Camera camera;
    private int width;
    private int height;
    private int framerate;
    private boolean firstFrame;
    private boolean disposed;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera from) {
            VideoSink sink;
            int rotation;
            synchronized (Camera1Capturer.this) {
                if (from != camera || data == null) {
                    return;
                }
                if (firstFrame) {
                    firstFrame = false;
                    events.onFirstFrameAvailable();
                }
                sink = frameSink;
                // The rotation here is the sensor orientation alone. The WebRTC library's Camera1
                // session also adds the device's current display rotation, handled differently for
                // front and back cameras, so rotated devices report other values there.
                rotation = Camera1Enumerator.info(deviceName).orientation;
            }
            long timestampNs = System.nanoTime();
            events.onByteBufferFrame(data, width, height, rotation, timestampNs);
            if (sink != null) {
                sink.onFrame(new VideoFrame(data.clone(), width, height, rotation, timestampNs));
            }
            from.addCallbackBuffer(data);
        }
    };

    Camera1Capturer(Camera1Enumerator enumerator, String deviceName, CameraEventsHandler events) {
        this.enumerator = enumerator;
        this.deviceName = deviceName;
        this.events = events;
    }

    @Override
    public synchronized void initialize(VideoSink frameSink) {
        this.frameSink = frameSink;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (disposed || camera != null) {
            return;
        }
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        open();
    }

    private void open() {
        int index = Camera1Enumerator.index(deviceName);
        events.onCameraOpening(deviceName);
        try {
            camera = Camera.open(index);
        } catch (RuntimeException e) {
            events.onCameraError("Failed to open camera " + index + ": " + e.getMessage());
            return;
        }
        Camera.Parameters params = camera.getParameters();
        Camera.Size size = nearestSize(params.getSupportedPreviewSizes());
        if (size != null) {
            width = size.width;
            height = size.height;
        }
        params.setPreviewSize(width, height);
        params.setPreviewFormat(ImageFormat.NV21);
        // The stub asks for the exact range framerate*1000 to framerate*1000. The WebRTC library
        // instead picks the nearest range from the camera's supported preview fps ranges.
        params.setPreviewFpsRange(framerate * 1000, framerate * 1000);
        camera.setParameters(params);
        firstFrame = true;
        camera.setPreviewCallbackWithBuffer(previewCallback);
        for (int i = 0; i < 3; i++) {
            camera.addCallbackBuffer(new byte[width * height * 3 / 2]);
        }
        camera.startPreview();
        events.onCameraOpened(camera, index);
    }

    private Camera.Size nearestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs(size.width - width) + Math.abs(size.height - height)
                        < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                    best = size;
                }
            }
        }
        return best;
    }

    @Override
    public synchronized void stopCapture() throws InterruptedException {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.setPreviewCallbackWithBuffer(null);
        camera.release();
        camera = null;
        events.onCameraClosed();
    }

    @Override
    public synchronized void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        disposed = true;
    }

    @Override
    public synchronized void switchCamera(CameraSwitchHandler handler) {
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2 || disposed) {
            if (handler != null) {
                handler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        int next = 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(deviceName)) {
                next = (i + 1) % names.length;
            }
        }
        boolean capturing = camera != null;
        if (capturing) {
            try {
                stopCapture();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        deviceName = names[next];
        if (capturing) {
            open();
        }
        if (handler != null) {
            handler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
        }
    }
}
