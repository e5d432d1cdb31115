/*
 * Plays one video file whose path and capture time arrive as the "path" and "time" extras written
 * by launch. findViewById shows the time, attaches a media controller and starts playback at once.
 * Playback is paused when the screen pauses and stopped before it is destroyed.
 */
package com.lanleza.suishoupai;

import android.app.Activity;
import android.content.Intent;
import android.widget.MediaController;
import android.widget.VideoView;

import com.common.ui.BaseActivity;
import com.lanleza.bjjj_driving.R;

/**
 * 播放刚拍摄的视频，并显示拍摄时间
 */
public class PlayVideoSspActivity extends BaseActivity {

    private VideoView videoView;

    /**
     * @param path     视频文件路径
     * @param timeText 拍摄时间
     */
    public static void launch(Activity activity, String path, String timeText) {
        Intent intent = new Intent(activity, PlayVideoSspActivity.class);
        // These keys must match the getStringExtra calls in findViewById, or the view gets null.
        intent.putExtra("path", path);
        intent.putExtra("time", timeText);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.ssp_aty_play_video);
    }

    @Override
    public void findViewById() {
        settTitle("视频预览");
        alphaActionBar();
        iniTextView(R.id.tv_time, getIntent().getStringExtra("time"));
        videoView = getView(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses here; resuming is left to the media controller.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stopped before the base teardown so the player is released while the view still exists.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
