/*
 * Records one clip with MovieRecorderView, started and stopped by a single toggle button, and
 * hands the file path and the getTimeCount value back to the caller through setResult. A recording
 * can end two ways: a second press, or the recorder's finish callback. Both lead to finishRecord,
 * and the recording flag lets that method act only once per recording.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

/**
 * 拍摄现场视频：开始后录制，停止（或满 10 秒）时交回视频路径 mp4Path 与秒数 videoduration；
 * 不足 1 秒的录像作废。
 */
public class TestBasicVideo extends BaseActivity implements View.OnClickListener {

    private MovieRecorderView movieRecorderView;
    private Button btn_video_record;
    private TextView tv_video_hint;
    /**
     * This flag is true from the starting press until finishRecord runs. It decides whether a
     * press starts or stops, and it makes a second finishRecord call do nothing.
     */
    private boolean recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView. The layout is set before
        // super.onCreate so that the views exist for anything the superclass runs there.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds10_test_basic_video);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        movieRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        btn_video_record = (Button) findViewById(R.id.btn_video_record);
        tv_video_hint = (TextView) findViewById(R.id.tv_video_hint);
        btn_video_record.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_video_record) {
            return;
        }
        if (!recording) {
            recording = true;
            btn_video_record.setText("停止");
            tv_video_hint.setText("录制中，最长10秒");
            // The listener covers recordings that end without a press. When the user stops first,
            // finishRecord can be reached from both paths, and the flag drops the later call.
            movieRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                @Override
                public void onRecordFinish() {
                    finishRecord();
                }
            });
        } else {
            movieRecorderView.stop();
            finishRecord();
        }
    }

    private void finishRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        // A clip under one second is deleted and the screen is reset for another try, with no
        // result set. At 7 seconds, the caller gets the path and the string "7".
        if (movieRecorderView.getTimeCount() < 1) {
            movieRecorderView.getmRecordFile().delete();
            btn_video_record.setText("开始");
            tv_video_hint.setText("视频录制时间太短");
            return;
        }
        setResult(RESULT_OK, resultIntent(movieRecorderView.getmRecordFile().getAbsolutePath(),
                String.valueOf(movieRecorderView.getTimeCount())));
        finish();
    }

    /** 交回的视频路径与秒数。 */
    protected Intent resultIntent(String path, String seconds) {
        Intent intent = new Intent();
        intent.putExtra("mp4Path", path);
        intent.putExtra("videoduration", seconds);
        return intent;
    }

    @Override
    public void onPause() {
        super.onPause();
        movieRecorderView.stop();
    }
}
