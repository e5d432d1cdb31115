/*
 * Plays one video in a VideoView with media controls. initData asks videoSource for a URI string
 * and starts playback. Subclasses override videoSource to change where the video comes from.
 */
package com.lanleza.driving_simple.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanleza.bjjj_driving.R;

/**
 * 播放视频：本地文件 extra mp4Path（或录像列表的键 str），或网址 extra videourl。
 */
public class PlayVideoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_return;
    private VideoView videoview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds10_play_video_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        videoview = (VideoView) findViewById(R.id.videoview);
        videoview.setMediaController(new MediaController(this));
        iv_return.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String source = videoSource();
        // A null source leaves the player empty without starting playback.
        if (source != null) {
            videoview.setVideoURI(Uri.parse(source));
            videoview.start();
        }
    }

    /** 视频地址；本地路径按文件打开。extra str 是录像列表里存路径的键。 */
    protected String videoSource() {
        // Sources are tried in order: mp4Path, then the path stored in the videolist preferences
        // under the str key, then videourl.
        String path = getIntent().getStringExtra("mp4Path");
        if (path == null && getIntent().getStringExtra("str") != null) {
            path = getSharedPreferences("videolist", MODE_PRIVATE).getString(getIntent().getStringExtra("str"), null);
        }
        if (path == null) {
            return getIntent().getStringExtra("videourl");
        }
        return Uri.fromFile(new java.io.File(path)).toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_return) {
            finish();
        }
    }
}
