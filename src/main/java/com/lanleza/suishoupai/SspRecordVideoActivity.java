/*
 * Camera screen that captures the evidence for a report and hands it on through static SspLogic
 * fields. Camera2Tools drives the preview and capture, and reports each photo or video back
 * through getMediaData or getVideoData, which this activity implements. The repair flag picks the
 * flow. A complaint stores a first photo and waits for a second, or takes one video. A repair
 * takes a single photo. Once a report's media is complete, openReport starts the matching form and
 * finishes this screen. A one-second clock keeps tvTime current, and that text is stored as each
 * capture time.
 */
package com.lanleza.suishoupai;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.ui.TipsDialog;
import com.common.util.AppPermissionUtil;
import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.camers2.AutoFit2TextureView;
import com.lanleza.suishoupai.camers2.Camera2Tools;
import com.lanleza.suishoupai.camers2.callback.CameraResultCallback;
import com.lanleza.suishoupai.view.SspLogic;
import com.lanleza.suishoupai.view.TakeVideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 随手拍首页：拍摄证据。违法投诉拍两张照片或录一段视频，设施报修拍一张照片，拍完进入填写页面。
 * 拍摄时间取画面上显示的时间。有未提交的投诉草稿时先询问是否继续。
 */
public class SspRecordVideoActivity extends BaseActivity implements CameraResultCallback {

    /**
     * One request code covers the camera and audio permissions asked for together.
     */
    private static final int REQUEST_CAMERA = 4201;

    private AutoFit2TextureView mainTexture;
    private Camera2Tools mCamera2Tools;
    private TakeVideoView takeVideoView;
    private TextView tvTime;
    private TextView tvMessage;
    /** true：设施报修；false：违法投诉 */
    private boolean repair;
    /** 开始录像时画面上的时间 */
    private String videoTime;

    private final Handler handler = new Handler();
    /**
     * Writes the current time to tvTime and reposts itself every 1000 ms. onResume starts it and
     * onStop removes it.
     */
    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.ssp_aty_record_video);
    }

    @Override
    public void findViewById() {
        settTitle("随手拍");
        iniClickView(R.id.v_head_right_img).setVisibility(View.VISIBLE);
        ImageView ivRight = iniClickView(R.id.iv_head_right);
        ivRight.setVisibility(View.VISIBLE);
        ImageUrlUtils.setImageResource(ivRight, R.mipmap.ssp_icon_portrait);
        tvTime = getTextView(cn.calsanor.R.id.tv_time);
        tvMessage = getTextView(R.id.tv_message);
        mainTexture = (AutoFit2TextureView) getView(R.id.video_texture);
        mainTexture.setFouceView(getView(R.id.video_fouces));
        mCamera2Tools = new Camera2Tools();
        // The preview is started by resume, which runs from onResume and again once the camera
        // permission is granted.
        mCamera2Tools.init(this, mainTexture, this);
        // The start, finish and cancel buttons in this view (area_starVideo, area_video_2,
        // area_cancle) are handled by onClick below.
        takeVideoView = new TakeVideoView(this, this);
        ((ViewGroup) getView(R.id.area_take_video)).addView(takeVideoView.getContentView());
        iniClickView(R.id.tv_take_pic);
        iniClickView(R.id.tv_low);
        iniClickView(R.id.tv_repair);

        // A draft is offered only when caching is on and a second photo or a video exists. For
        // example, LOCAL_PIC_1 set with LOCAL_PIC_2 and the video path empty takes the else
        // branch.
        if (SspLogic.USE_CACHE && (!TextUtils.isEmpty(SspLogic.LOCAL_PIC_2)
                || !TextUtils.isEmpty(SspLogic.FASR_REPORT_VIDEO_PAHT))) {
            offerDraft();
        } else {
            SspLogic.clearCacheDatas();
        }
        showMode(false);

        AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, List<String> permissions) {
                mCamera2Tools.resume();
            }

            @Override
            public void onDenied(int requestCode, List<String> permissions) {
            }

            @Override
            public void onAlwaysDenied(int requestCode, List<String> permissions) {
            }
        }, REQUEST_CAMERA, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 上次的投诉没有提交：继续填写，或放弃后重新拍摄
     */
    private void offerDraft() {
        // A one-element array lets the anonymous listeners reach the dialog they are passed to
        // while it is being built.
        final TipsDialog[] dialog = new TipsDialog[1];
        dialog[0] = new TipsDialog(this, R.style.loading_dialog, "温馨提示", "您有未提交的投诉，是否继续填写？",
                "重新拍摄", "继续填写", R.color.black, R.color.color_666666, R.color.ssp_blue,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog[0].dismiss();
                        // Retake clears the stored draft, then redraws the prompt for the current
                        // mode.
                        SspLogic.clearCacheDatas();
                        showMode(repair);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog[0].dismiss();
                        // Continue goes straight to the complaint form with the stored media and
                        // closes this screen.
                        openReport(CreateBreakLowActivity.class);
                    }
                });
        dialog[0].show();
    }

    /**
     * 切换违法投诉 / 设施报修：只有违法投诉可以录像
     */
    private void showMode(boolean repair) {
        // The field decides what tv_take_pic captures. The video controls are hidden in repair
        // mode.
        this.repair = repair;
        getTextView(R.id.tv_low).setTextColor(getResources().getColor(repair ? R.color.white : R.color.ssp_blue));
        getTextView(R.id.tv_repair).setTextColor(getResources().getColor(repair ? R.color.ssp_blue : R.color.white));
        takeVideoView.getContentView().setVisibility(repair ? View.GONE : View.VISIBLE);
        if (repair) {
            tvMessage.setText("请拍摄故障设施的照片");
        } else if (TextUtils.isEmpty(SspLogic.LOCAL_PIC_1)) {
            tvMessage.setText("请拍摄第1张照片，或录制视频");
        } else {
            tvMessage.setText("请拍摄第2张照片");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head_right:
            case R.id.v_head_right_img:
                startActivity(new Intent(this, UserCenterAty.class));
                break;
            case R.id.tv_low:
            case R.id.tv_repair:
                // Mode switches are ignored while a recording runs.
                if (!mCamera2Tools.isStartRecord()) {
                    showMode(v.getId() == R.id.tv_repair);
                }
                break;
            case R.id.tv_take_pic:
                // The type passed here comes back in getMediaData and decides where the photo is
                // stored.
                mCamera2Tools.savePhoto(repair ? TAKE_REPAIR : TAKE_PICTURE);
                break;
            case R.id.area_starVideo:
                // Read before starting, so the video keeps the time recording began rather than
                // when it ended.
                videoTime = tvTime.getText().toString();
                mCamera2Tools.startRecord();
                // The buttons follow the real recording state, so a failed start leaves the start
                // button showing.
                showRecording(mCamera2Tools.isStartRecord());
                break;
            case R.id.area_video_2:
                mCamera2Tools.stopRecord();
                showRecording(false);
                break;
            case R.id.area_cancle:
                mCamera2Tools.cancelRecord();
                showRecording(false);
                break;
        }
    }

    /**
     * 录像时显示“取消”和“完成”，拍照按钮隐藏
     */
    private void showRecording(boolean recording) {
        takeVideoView.getView(R.id.area_starVideo).setVisibility(recording ? View.GONE : View.VISIBLE);
        takeVideoView.getView(R.id.area_video_2).setVisibility(recording ? View.VISIBLE : View.GONE);
        takeVideoView.getView(R.id.area_cancle).setVisibility(recording ? View.VISIBLE : View.GONE);
        getView(R.id.tv_take_pic).setVisibility(recording ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every return, so the overlay hides once camera access has been granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            getView(R.id.area_no_camera_permission).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.area_no_camera_permission).setVisibility(View.GONE);
        }
        handler.post(clock);
        mCamera2Tools.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(clock);
        // An unfinished recording is cancelled through its button, which also resets the controls,
        // before the camera stops.
        if (mCamera2Tools.isStartRecord()) {
            takeVideoView.getView(R.id.area_cancle).performClick();
        }
        mCamera2Tools.stop();
    }

    /**
     * 照片：违法投诉的第一张留下等第二张，第二张拍好后填写投诉；设施报修的照片直接填写报修。
     */
    @Override
    public void getMediaData(final int type, final String path) {
        // Videos go to getVideoData. Photo handling is posted to the UI thread because it touches
        // views.
        if (type == TAKE_VIDEO) {
            getVideoData(path);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Drops results that arrive after the screen began finishing, such as after
                // openReport.
                if (isFinishing()) {
                    return;
                }
                String time = tvTime.getText().toString();
                if (type == TAKE_REPAIR) {
                    SspLogic.clearRepair();
                    // Repair mode stores one photo with the clock text as its time and opens the
                    // repair form.
                    SspLogic.REPAIR_PIC_1 = path;
                    SspLogic.REPAIR_PIC_1_TIME = time;
                    openReport(CreateBreakRepairActivity.class);
                } else if (TextUtils.isEmpty(SspLogic.LOCAL_PIC_1)) {
                    // First complaint photo is kept, and showMode switches the prompt to the
                    // second photo.
                    SspLogic.LOCAL_PIC_1 = path;
                    SspLogic.LOCAL_PIC_1_TIME = time;
                    showMode(false);
                } else {
                    SspLogic.LOCAL_PIC_2 = path;
                    SspLogic.LOCAL_PIC_2_TIME = time;
                    // The second photo completes a photo complaint. The video path is set to null
                    // so the form gets photos only.
                    SspLogic.FASR_REPORT_VIDEO_PAHT = null;
                    openReport(CreateBreakLowActivity.class);
                }
            }
        });
    }

    /**
     * 录好的视频：填写投诉，时间为开始录像的时间
     */
    @Override
    public void getVideoData(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                SspLogic.FASR_REPORT_VIDEO_PAHT = path;
                // Uses the clock text when no start time was recorded.
                SspLogic.FASR_REPORT_VIDEO_PAHT_TIME = TextUtils.isEmpty(videoTime)
                        ? tvTime.getText().toString() : videoTime;
                openReport(CreateBreakLowActivity.class);
            }
        });
    }

    /**
     * Finishes after starting the form, so Back from the form does not return to the camera.
     */
    private void openReport(Class<?> target) {
        startActivity(new Intent(this, target));
        finish();
    }
}
