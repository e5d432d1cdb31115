/*
 * Drives a camera through camera2, preferring a back-facing one. resume starts a handler thread
 * and opens the device once the texture is ready; openCamera picks sizes and an ImageReader, and
 * the device callback builds a preview session that outputs to both the texture and the reader.
 * Each capture queues its type in pictureTypes, and when a JPEG arrives the reader pops the oldest
 * type and posts the image to SavePicRunnable on the background thread. Recording swaps the
 * preview session for one with a MediaRecorder surface, and finishRecord builds the preview again.
 * init must precede resume; stop closes the session, then the thread, the device and the reader,
 * in that order.
 */
package com.lanleza.suishoupai.camers2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.ContextCompat;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.common.util.AppUtils;
import com.common.util.LogAppUtil;
import com.lanleza.suishoupai.camers2.callback.CameraResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 用 camera2 打开后置摄像头，在 AutoFit2TextureView 上预览、拍照和录像。
 * 照片保存为 JPEG 后在后台线程通过 {@link CameraResultCallback#getMediaData} 交回（类型为拍照时给的类型，默认 TAKE_PICTURE），
 * 录好的视频（MP4）通过 {@link CameraResultCallback#getVideoData} 交回。
 * 没有相机权限、没有摄像头或打开失败时只记录日志，预览保持空白，拍照和录像没有结果。
 * 页面在 onResume 调用 {@link #resume()}，在 onStop 调用 {@link #stop()}。
 */
public class Camera2Tools {

    /** 预览尺寸的上限 */
    private static final int MAX_PREVIEW_WIDTH = 1920;
    /**
     * This limit also caps the video size in chooseVideoSize.
     */
    private static final int MAX_PREVIEW_HEIGHT = 1080;

    private Activity activity;
    private AutoFit2TextureView textureView;
    private CameraResultCallback callback;

    /**
     * Camera, session, reader and save callbacks run on this thread; backgroundHandler is null
     * while the thread is stopped, and openCamera checks for that.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    /**
     * Set in onOpened and cleared on disconnect, error or stop; while it is null, savePhoto and
     * startRecord refuse to run.
     */
    private CameraDevice cameraDevice;
    /**
     * Holds either the preview session (texture + reader) or the recording session (texture +
     * recorder); every switch closes the current one before building the next.
     */
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    private Size previewSize;
    private Size videoSize;
    /**
     * Degrees read in openCamera, 0 when the characteristic is missing; used for both the JPEG
     * rotation and the video rotation.
     */
    private int sensorOrientation;
    private boolean frontFacing;
    /** 最近一次拍照的类型；队列为空时照片按它交回 */
    private int pictureType = CameraResultCallback.TAKE_PICTURE;
    /** 已拍、照片还没交回的类型，按拍照顺序排列 */
    private final ConcurrentLinkedDeque<Integer> pictureTypes = new ConcurrentLinkedDeque<>();
    private MediaRecorder mediaRecorder;
    private File videoFile;
    /**
     * volatile because the caller's thread reads it and session callbacks on the background thread
     * write it through finishRecord.
     */
    private volatile boolean recording;

    public void init(Activity activity, AutoFit2TextureView textureView, CameraResultCallback callback) {
        this.activity = activity;
        this.textureView = textureView;
        this.callback = callback;
    }

    /**
     * 打开摄像头开始预览；预览控件还没准备好时，等它准备好再打开。
     */
    public void resume() {
        // camera2 exists only from Lollipop, so earlier devices get no preview at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        startBackgroundThread();
        // If the surface already exists, for example when returning to the page, the camera opens
        // at once; otherwise onSurfaceTextureAvailable opens it later.
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * 关闭摄像头
     */
    public void stop() {
        // An unfinished recording is discarded and its partial file is deleted.
        if (recording) {
            finishRecord(false);
        }
        closeSession();
        // 先让后台线程保存完已拍的照片，再关闭照片的读取器
        stopBackgroundThread();
        // 后台线程停下后再关摄像头，这样停下前才交到 onOpened 的摄像头也会关闭
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        // Queued types belong to captures whose images will not arrive, so they are dropped;
        // otherwise the next session's photos would pair with stale types.
        pictureTypes.clear();
    }

    /**
     * 拍一张照片；摄像头没有打开时提示，没有结果。
     */
    public void savePhoto() {
        savePhoto(CameraResultCallback.TAKE_PICTURE);
    }

    /**
     * 拍一张照片，交回时带上 type（TAKE_PICTURE 或 TAKE_REPAIR）。
     */
    public void savePhoto(int type) {
        // Refused during recording because the recording session has no reader surface to capture
        // into.
        if (cameraDevice == null || captureSession == null || recording) {
            LogAppUtil.Show("相机未打开，无法拍照");
            AppUtils.showToast("相机未就绪");
            return;
        }
        // Kept as the fallback for the case where the reader sees the image before the queue entry
        // below is added, because the capture is submitted first.
        pictureType = type;
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            // Still captures use the same continuous-picture focus as the preview, and the JPEG is
            // tagged with the rotation for the current display.
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            builder.set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation());
            // No capture callback is passed: the result reaches the code only through the
            // ImageReader listener.
            captureSession.capture(builder.build(), null, backgroundHandler);
            pictureTypes.add(type);
        } catch (CameraAccessException | IllegalStateException e) {
            LogAppUtil.ShowE("拍照失败：" + e);
        }
    }

    /**
     * 是否正在录像
     */
    public boolean isStartRecord() {
        return recording;
    }

    /**
     * 开始录像；摄像头没有打开时提示，不录像。
     */
    public void startRecord() {
        if (cameraDevice == null || captureSession == null || recording) {
            LogAppUtil.Show("相机未打开，无法录像");
            AppUtils.showToast("相机未就绪");
            return;
        }
        try {
            // The preview session is closed because the recorder surface has to be an output of a
            // new session.
            closeSession();
            videoFile = newMediaFile(Environment.DIRECTORY_MOVIES, "VID_", ".mp4");
            // Without microphone permission the video is silent; the MIC source and the AAC
            // encoder are both set only when audio is true.
            boolean audio = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED;
            mediaRecorder = new MediaRecorder();
            if (audio) {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            // MediaRecorder requires this order: sources, then the output format, then the file
            // and encoder settings, with prepare last.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            // The video is 10 Mbit/s H.264 at 30 fps, at the size chosen by chooseVideoSize.
            mediaRecorder.setVideoEncodingBitRate(10000000);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (audio) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            // Videos get the same rotation hint as photos.
            mediaRecorder.setOrientationHint(getJpegOrientation());
            mediaRecorder.prepare();

            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The buffer size is set again because a new Surface is created over the texture for
            // the new session.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface previewSurface = new Surface(texture);
            Surface recorderSurface = mediaRecorder.getSurface();
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            builder.addTarget(previewSurface);
            builder.addTarget(recorderSurface);
            // Set before the session is configured, so that onConfigured can tell whether stop or
            // cancel ran in the meantime.
            recording = true;
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, recorderSurface),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // If the recording was stopped or cancelled before configuration
                            // finished, this session is left unused.
                            if (cameraDevice == null || !recording) {
                                return;
                            }
                            captureSession = session;
                            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                            try {
                                session.setRepeatingRequest(builder.build(), null, backgroundHandler);
                                // The recorder starts after the repeating request is in place; if
                                // either step fails, finishRecord(false) deletes the file and
                                // returns to preview.
                                mediaRecorder.start();
                            } catch (CameraAccessException | IllegalStateException e) {
                                LogAppUtil.ShowE("录像失败：" + e);
                                finishRecord(false);
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            LogAppUtil.ShowE("相机录像配置失败");
                            finishRecord(false);
                        }
                    }, backgroundHandler);
        } catch (IOException | CameraAccessException | IllegalStateException e) {
            // A failure before any session exists undoes the flag and the recorder, then builds
            // again the preview that was closed above.
            LogAppUtil.ShowE("录像失败：" + e);
            recording = false;
            releaseRecorder();
            createPreviewSession();
        }
    }

    /**
     * 结束录像，视频通过 getVideoData 交回
     */
    public void stopRecord() {
        finishRecord(true);
    }

    /**
     * 取消录像，删除录了一半的视频
     */
    public void cancelRecord() {
        finishRecord(false);
    }

    /**
     * Common end of stopRecord, cancelRecord, stop and the session failure paths; keep decides
     * whether the file is delivered or deleted.
     */
    private void finishRecord(boolean keep) {
        // Repeated calls do nothing: only the first call after a start gets past this check.
        if (!recording) {
            return;
        }
        recording = false;
        closeSession();
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录像还没开始或没有数据
            LogAppUtil.ShowE("结束录像失败：" + e);
            // A failed stop leaves an unusable file, so it is deleted instead of being handed to
            // the callback.
            keep = false;
        }
        releaseRecorder();
        if (keep) {
            callback.getVideoData(videoFile.getAbsolutePath());
        } else {
            videoFile.delete();
        }
        // Preview resumes only while the device is open; after a disconnect or an error it stays
        // off.
        if (cameraDevice != null) {
            createPreviewSession();
        }
    }

    /**
     * reset is called before release; does nothing when no recorder exists.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void closeSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /**
     * Used only when the texture was not ready during resume; the first surface that becomes
     * available opens the camera.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    private void openCamera() {
        // Guards against opening the camera twice (resume after the listener already fired) and
        // against opening after stop, when no thread is left to deliver callbacks.
        if (cameraDevice != null || backgroundHandler == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            LogAppUtil.Show("没有相机权限");
            return;
        }
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            CameraCharacteristics characteristics = null;
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics chars = manager.getCameraCharacteristics(id);
                Integer facing = chars.get(CameraCharacteristics.LENS_FACING);
                // The first listed camera is the fallback, and each back-facing camera replaces
                // it, so with several back cameras the last one listed wins.
                if (cameraId == null || (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK)) {
                    cameraId = id;
                    characteristics = chars;
                }
            }
            if (cameraId == null) {
                LogAppUtil.Show("没有可用的摄像头");
                return;
            }
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                LogAppUtil.Show("摄像头没有可用的输出尺寸");
                return;
            }
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            sensorOrientation = orientation == null ? 0 : orientation;
            Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
            // frontFacing is true only when the fallback picked a front camera; getJpegOrientation
            // then adds the display rotation instead of subtracting it.
            frontFacing = lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT;

            // Photos use the largest JPEG size by area; the reader holds at most 2 unclosed
            // images.
            Size largest = largest(map.getOutputSizes(ImageFormat.JPEG));
            imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    // The oldest queued type pairs each image with its savePhoto call in order;
                    // the file name is taken now, on the background thread.
                    Integer type = pictureTypes.poll();
                    backgroundHandler.post(new SavePicRunnable(reader.acquireNextImage(),
                            newMediaFile(Environment.DIRECTORY_PICTURES, "IMG_", ".jpg"),
                            type != null ? type : pictureType, callback));
                }
            }, backgroundHandler);

            // The preview keeps the photo's ratio: a 4000x3000 photo selects 1440x1080 over
            // 1920x1080, because only the first has a matching ratio.
            previewSize = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class), largest);
            videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder.class));
            // In portrait the view's ratio is swapped, for example a 1440x1080 preview gives
            // 1080:1440 (3:4).
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                textureView.setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
            } else {
                textureView.setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
            }
            // The opened device arrives in stateCallback on the background thread.
            manager.openCamera(cameraId, stateCallback, backgroundHandler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            LogAppUtil.ShowE("打开相机失败：" + e);
        }
    }

    /**
     * onOpened builds the preview session at once; on disconnect or error the device is closed and
     * set to null, which blocks photos and recording.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            createPreviewSession();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            LogAppUtil.ShowE("相机出错：" + error);
            camera.close();
            cameraDevice = null;
        }
    };

    /**
     * The session has two outputs, the texture and the JPEG reader, but the repeating request
     * targets only the texture, so the reader gets frames only from still captures.
     */
    private void createPreviewSession() {
        try {
            SurfaceTexture texture = textureView.getSurfaceTexture();
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            final CaptureRequest.Builder previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(surface);
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // Ignores a session that is configured after stop has released the
                            // device.
                            if (cameraDevice == null) {
                                return;
                            }
                            captureSession = session;
                            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                            try {
                                session.setRepeatingRequest(previewBuilder.build(), null, backgroundHandler);
                            } catch (CameraAccessException | IllegalStateException e) {
                                LogAppUtil.ShowE("预览失败：" + e);
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            LogAppUtil.ShowE("相机预览配置失败");
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            LogAppUtil.ShowE("预览失败：" + e);
        }
    }

    /**
     * 照片的旋转角度：后置摄像头为传感器方向减去屏幕当前的旋转角度，前置摄像头为两者相加
     */
    private int getJpegOrientation() {
        // Display rotation constants run 0 to 3, hence the factor 90. Example: a back camera at 90
        // with rotation value 1 gives (90 - 90 + 360) % 360 = 0; a front camera at 270 gives (270
        // + 90) % 360 = 0.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation * 90;
        if (frontFacing) {
            return (sensorOrientation + degrees) % 360;
        }
        return (sensorOrientation - degrees + 360) % 360;
    }

    /**
     * Uses the app's external directory of that type, or internal storage when the external one is
     * unavailable; names come from the current millisecond, so two calls in the same millisecond
     * produce the same name.
     */
    private File newMediaFile(String type, String prefix, String suffix) {
        File dir = activity.getExternalFilesDir(type);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + suffix);
    }

    /**
     * Expects at least one size; areas are compared as long to avoid int overflow, and ties keep
     * the earlier size.
     */
    private static Size largest(Size[] sizes) {
        Size largest = sizes[0];
        for (Size size : sizes) {
            if ((long) size.getWidth() * size.getHeight() > (long) largest.getWidth() * largest.getHeight()) {
                largest = size;
            }
        }
        return largest;
    }

    /**
     * 与照片宽高比相同、不超过上限的最大预览尺寸；没有时取第一个。
     */
    private static Size choosePreviewSize(Size[] sizes, Size picture) {
        Size best = null;
        for (Size size : sizes) {
            // Cross-multiplying compares ratios with no rounding, for example 1440*3000 ==
            // 1080*4000.
            boolean sameRatio = (long) size.getWidth() * picture.getHeight() == (long) size.getHeight() * picture.getWidth();
            boolean fits = size.getWidth() <= MAX_PREVIEW_WIDTH && size.getHeight() <= MAX_PREVIEW_HEIGHT;
            if (sameRatio && fits && (best == null
                    || (long) size.getWidth() * size.getHeight() > (long) best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        // The fallback takes the first listed size, whatever its ratio or size.
        return best != null ? best : sizes[0];
    }

    /**
     * 不超过预览上限（1920x1080）的最大录像尺寸；没有时取第一个。
     */
    private static Size chooseVideoSize(Size[] sizes) {
        Size best = null;
        for (Size size : sizes) {
            // Only the size limit applies here, not the ratio: from 3840x2160, 1920x1080 and
            // 1280x720, 1920x1080 wins.
            boolean fits = size.getWidth() <= MAX_PREVIEW_WIDTH && size.getHeight() <= MAX_PREVIEW_HEIGHT;
            if (fits && (best == null
                    || (long) size.getWidth() * size.getHeight() > (long) best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        return best != null ? best : sizes[0];
    }

    private void startBackgroundThread() {
        // A running thread is reused, so repeated resume calls do not start a second one.
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("Camera2Tools");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    private void stopBackgroundThread() {
        if (backgroundThread != null) {
            // quitSafely lets messages already queued, such as photo saves, run before the looper
            // exits, and join waits for them to finish.
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the flag is set again for the caller.
                Thread.currentThread().interrupt();
            }
            // With the handler null, openCamera refuses to run until resume starts a new thread.
            backgroundThread = null;
            backgroundHandler = null;
        }
    }
}
