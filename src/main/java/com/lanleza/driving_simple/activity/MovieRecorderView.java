/*
 * SurfaceView that records a clip of at most MAX_SECONDS. record opens the camera, hands it to a
 * MediaRecorder that writes a timestamped mp4, and posts a one-second tick on the main looper.
 * Each tick increments timeCount and reposts itself until the limit is reached. At the limit, stop
 * removes pending ticks and releases the recorder and camera before the listener is told. Callers
 * may call stop earlier and then read timeCount and the file.
 */
package com.lanleza.driving_simple.activity;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanleza.driving_simple.util.Constants;

import java.io.File;

/**
 * 录制短视频的预览控件：record 开始录制到 Constants.PHOTOPATH 下的新文件，每秒计时，
 * 满 10 秒自动结束并通知监听者。
 */
public class MovieRecorderView extends SurfaceView {

    /** 录制到最长时间时的通知 */
    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    private static final int MAX_SECONDS = 10;

    /**
     * The main looper makes the ticks and the finish callback run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private MediaRecorder recorder;
    private File mRecordFile;
    private int timeCount;
    private OnRecordFinishListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeCount++;
            // The tenth tick, about 10 seconds after start, raises timeCount to 10 and ends the
            // recording instead of reposting.
            if (timeCount >= MAX_SECONDS) {
                stop();
                if (listener != null) {
                    listener.onRecordFinish();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MovieRecorderView(Context context) {
        super(context);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void record(OnRecordFinishListener listener) {
        this.listener = listener;
        timeCount = 0;
        // The result of mkdirs is ignored, and a directory that already exists is fine.
        File dir = new File(Constants.PHOTOPATH);
        dir.mkdirs();
        // The millisecond timestamp gives each recording a new file name.
        mRecordFile = new File(dir, "recording_" + System.currentTimeMillis() + ".mp4");
        try {
            camera = Camera.open();
            // Unlocking hands the camera over to MediaRecorder and has to happen before setCamera.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs the sources set before the output format, and the encoders and
            // output file set after it; a different order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOutputFile(mRecordFile.getAbsolutePath());
            SurfaceHolder holder = getHolder();
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On any setup failure, the partial recorder and camera are released and no tick is
            // posted, so the listener is never called and timeCount stays 0.
            stopRecord();
            return;
        }
        handler.postDelayed(tick, 1000);
    }

    /** 停止计时与录制。 */
    public void stop() {
        // Removing the tick first stops a pending tick from firing after the recorder is released.
        handler.removeCallbacks(tick);
        stopRecord();
    }

    /** 停止录制并释放相机。 */
    public void stopRecord() {
        if (recorder != null) {
            try {
                // stop throws when nothing has been recorded yet, for example right after start.
                recorder.stop();
            } catch (RuntimeException e) {
                // 尚未录到内容
            }
            // release runs whether or not stop succeeded, and clearing the fields lets stopRecord
            // be called twice without harm.
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public int getTimeCount() {
        return timeCount;
    }

    public File getmRecordFile() {
        // The file is assigned before the camera opens, so it is non-null even when recording
        // failed.
        return mRecordFile;
    }
}
