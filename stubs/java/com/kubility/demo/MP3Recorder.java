// Stand-in for the kubility MP3 recorder (com.kubility.demo.MP3Recorder): records the microphone
// into the given file with Android's MediaRecorder. The file holds AAC audio in an MPEG-4
// container rather than MP3, since no MP3 encoder is at hand; players and uploads take it as is.
package com.kubility.demo;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

public class MP3Recorder {

    private static final String TAG = "MP3Recorder";

    private final String filePath;
    private final int sampleRate;
    private MediaRecorder recorder;

    /**
     * @param filePath   the file the recording is written to; its folder is created if missing
     * @param sampleRate samples per second, e.g. 8000
     */
    public MP3Recorder(String filePath, int sampleRate) {
        this.filePath = filePath;
        this.sampleRate = sampleRate;
    }

    /**
     * Starts recording. Without a usable microphone nothing is recorded and no file is written.
     */
    public void start() {
        if (recorder != null) {
            return;
        }
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(sampleRate);
            mediaRecorder.setAudioChannels(1);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            recorder = mediaRecorder;
        } catch (Exception e) {
            Log.e(TAG, "录音启动失败", e);
            mediaRecorder.release();
        }
    }

    /**
     * Stops recording and closes the file. A recording too short to hold any audio leaves no
     * usable file.
     */
    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "录音过短", e);
            new File(filePath).delete();
        } finally {
            recorder.release();
            recorder = null;
        }
    }
}
