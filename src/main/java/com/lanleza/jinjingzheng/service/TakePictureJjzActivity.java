/*
 * Camera screen that captures a licence photo and passes its file path to the matching recognition
 * screen. The jsz extra, read in findViewById, decides in updatePicView whether the photo goes to
 * the driving-licence or the vehicle-licence result activity. launch sets jsz along with an
 * optional title. Camera2Tools drives the preview texture and calls back getMediaData or
 * getVideoData, and each callback is re-run on the UI thread. onResume resumes the camera and
 * onStop stops it. Below Lollipop the preview is hidden and the screen closes itself after one
 * second.
 */
package com.lanleza.jinjingzheng.service;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.common.ui.BaseActivity;
import com.common.util.CompressImage;
import com.common.util.LogAppUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.PlayVideoSspActivity;
import com.lanleza.suishoupai.camers2.AutoFit2TextureView;
import com.lanleza.suishoupai.camers2.Camera2Tools;
import com.lanleza.suishoupai.camers2.callback.CameraResultCallback;

/**
 * 拍摄证件：行驶证、驾驶证
 */
public class TakePictureJjzActivity extends BaseActivity implements CameraResultCallback {
    /**
     * Set in the constructor: true from API 21, where the camera2 API is available.
     */
    private boolean supportCamera;
    AutoFit2TextureView mainTexture;
    private View videoFouces;
    private Camera2Tools mCamera2Tools;

    public static void launch(String message, Activity activity, boolean jsz) {
        Intent intent = new Intent(activity, TakePictureJjzActivity.class);
        intent.putExtra("title", message);
        intent.putExtra("jsz", jsz);
        activity.startActivity(intent);
    }

    public TakePictureJjzActivity() {
        supportCamera = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.jjz_activity_take_zj);
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setImageTopRight(R.mipmap.jjz_top_back_touming);
    }

    /**
     * True routes the next photo to the driving-licence result screen. It is false when the extra
     * is absent.
     */
    private boolean mJSZ;

    @Override
    public void findViewById() {
        mJSZ = getIntent().getBooleanExtra("jsz", false);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            iniTextView(R.id.tv_message, title);
        }
        mainTexture = (AutoFit2TextureView) getView(R.id.video_texture);
        videoFouces = getView(R.id.video_fouces);
        mainTexture.setFouceView(videoFouces);
        mCamera2Tools = new Camera2Tools();
        // Created and initialised whether or not the camera is supported, so onResume and onStop
        // can call into it unconditionally.
        mCamera2Tools.init(this, mainTexture, this);
        if (supportCamera) {
            mainTexture.setVisibility(View.VISIBLE);
        } else {
            LogAppUtil.Show("不支持拍照");
            mainTexture.setVisibility(View.GONE);
            // Posted with a 1000 ms delay on iv_help, after which the screen finishes.
            getView(R.id.iv_help).postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_take_pic:
                // Disabled so that only one capture is requested. The screen is then left through
                // getMediaData and updatePicView.
                v.setEnabled(false);
                mCamera2Tools.savePhoto();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is checked on every resume, so the notice disappears once the user grants
        // access and comes back. The camera is resumed in either case.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            getView(R.id.area_no_camera_permission).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.area_no_camera_permission).setVisibility(View.GONE);
        }
        mCamera2Tools.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A recording in progress is cancelled through the cancel view's click handler before the
        // camera is stopped.
        if (mCamera2Tools.isStartRecord()) {
            getView(R.id.area_cancle).performClick();
        }
        mCamera2Tools.stop();
    }

    @Override
    public void getMediaData(int type, final String mediaPath) {
        // Runs on the UI thread. The result activity is started with the path and this screen
        // finishes before the same file is compressed, all within this one task.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePicView(mediaPath);
                CompressImage.compress(mediaPath, 1080, 1920, 100);
            }
        });
    }

    @Override
    public void getVideoData(final String mediaPath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A recorded video is passed to the player together with the current text of
                // tv_time, and this screen then closes.
                PlayVideoSspActivity.launch(TakePictureJjzActivity.this, mediaPath, getTextView(cn.calsanor.R.id.tv_time).getText().toString());
                finish();
            }
        });
    }

    public void updatePicView(final String mediaPath) {
        Intent intent;
        // Routing depends only on mJSZ. The picture extra is the key both result activities read
        // in their findViewById.
        if (mJSZ) {
            intent = new Intent(this, OcrResultJszActivity.class);
        } else {
            intent = new Intent(this, OcrResultXszActivity.class);
        }
        intent.putExtra("picture", mediaPath);
        startActivity(intent);
        finish();
    }
}
