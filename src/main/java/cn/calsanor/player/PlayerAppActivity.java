/*
 * Full-screen video player screen, started through launch, which packs the video path, an optional
 * cover image path and an optional ssp flag into the intent. onCreate inflates the layout, paints
 * the status bar black and wires the top back button to stop playback and close. It then calls
 * init, which hands the path to the player and fills its thumbnail either from the image path
 * through ImageLoader or from a frame taken out of a local file. The ssp flag only decides whether
 * the bottom bar with its own back button is shown.
 */
package cn.calsanor.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.calsanor.JZUtils;
import cn.calsanor.JZVideoPlayerStandard;
import cn.calsanor.R;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 播放器
 */

public class PlayerAppActivity extends Activity {

    protected JZVideoPlayerStandard videoPreviewPlayer;
    protected View videoPreviewBackIv;

    public static void launch(Context context, String videoPath, String videoImagePath) {
        Intent intent = new Intent(context, PlayerAppActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoImagePath", videoImagePath);
        context.startActivity(intent);
    }

    /**
     * Without this overload the ssp extra reads as false, so the bottom area is hidden.
     */
    public static void launch(Context context, String videoPath, String videoImagePath, boolean ssp) {
        Intent intent = new Intent(context, PlayerAppActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoImagePath", videoImagePath);
        intent.putExtra("ssp", ssp);
        context.startActivity(intent);
    }

    private String videoPath;
    @RequiresApi(api = 21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palyer);
        // setColorStatus does nothing below API 21, so on older devices the status bar keeps its
        // theme color.
        setColorStatus("#000000");
        videoPreviewPlayer = (JZVideoPlayerStandard) findViewById(R.id.video_preview_player);
        videoPreviewBackIv = findViewById(R.id.video_preview_back_iv);
        videoPreviewBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JZUtils.stopVideo();
                finish();
            }
        });
        // init must run after videoPreviewPlayer is looked up, because it calls setUp on it and
        // writes to its thumbImageView.
        init();
        if (getIntent().getBooleanExtra("ssp", false)) {
            // Unlike the top back button, this one finishes without calling JZUtils.stopVideo
            // first.
            findViewById(R.id.tv_ssp_back).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    finish();
                }
            });
        } else {
            findViewById(R.id.area_ssp_bottom).setVisibility(View.GONE);
        }
    }

    private String videoImagePath;

    private void init() {
        videoPath = getIntent().getStringExtra("videoPath");
        videoPreviewPlayer.setUp(videoPath, 1);
        videoImagePath = getIntent().getStringExtra("videoImagePath");
        // A null or empty image path falls back to taking a thumbnail frame from the video itself.
        if (!TextUtils.isEmpty(videoImagePath)) {
            ImageLoader.getInstance().displayImage(videoImagePath, videoPreviewPlayer.thumbImageView);
        } else {
            initPicture(videoPath);
        }
    }

    private void initPicture(String videoPath) {
        // Any path starting with "http", which includes "https", returns here, so a remote video
        // gets no thumbnail unless an image path was passed.
        if (TextUtils.isEmpty(videoPath) || videoPath.startsWith("http")) {
            return;
        }
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            // getFrameAtTime with no time argument may return null, and that null is still set as
            // the thumbnail.
            Bitmap bitmap = media.getFrameAtTime();
            videoPreviewPlayer.thumbImageView.setImageBitmap(bitmap);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the player reports that it handled the press, the activity stays open and playback
        // is left running.
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
        JZUtils.stopVideo();
    }

    @RequiresApi(api = 21)
    protected void setColorStatus(String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // An empty color falls back to a fixed blue, while a malformed string makes
                // parseColor throw, which the catch swallows and the bar color stays as it was.
                if (TextUtils.isEmpty(color)) {
                    window.setStatusBarColor(Color.parseColor("#245FED"));
                } else {
                    window.setStatusBarColor(Color.parseColor(color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
