/*
 * Camera screen for photographing one document. launch passes a title and a TYPE_* code, and
 * findViewById uses the code to pick an overlay guide image. Camera2Tools drives the preview on
 * the texture view and reports captures through getMediaData and getVideoData. The take button
 * first captures, then, once a preview is showing, returns the image path under "picture" with
 * RESULT_OK. onResume resumes the camera and shows a hint if permission is missing; onStop stops
 * it.
 */
package com.lanleza.cheguansuo.service;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.CompressImage;
import com.common.util.ImageUrlUtils;
import com.common.util.LogAppUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.PlayVideoSspActivity;
import com.lanleza.suishoupai.camers2.AutoFit2TextureView;
import com.lanleza.suishoupai.camers2.Camera2Tools;
import com.lanleza.suishoupai.camers2.callback.CameraResultCallback;

public class TakePictureZJActivity extends BaseActivity implements CameraResultCallback {


        /**
         * The caller gets the path in onActivityResult with request code TAKE_PICTURE (10).
         */
        public static void launch(int type, String name, Activity activity) {
                Intent it = new Intent(activity, TakePictureZJActivity.class);
                it.putExtra("title", name);
                it.putExtra("type", type);
                activity.startActivityForResult(it, TAKE_PICTURE);

        }

        /**
         * 身份证正面
         */
        public static final int TYPE_ID_FRONT = 1;
        /**
         * 身份证反面
         */

        public static final int TYPE_ID_BLACK = 2;

        /**
         * Codes 3 to 6 select the remaining overlay images in findViewById. Any other value,
         * including the default 0, leaves no overlay.
         */
        public static final int TYPE_JSZ_BLACK = 3;
        public static final int TYPE_JSZ_FRONT = 4;
        public static final int TYPE_XSZ_FRONT = 5;
        public static final int TYPE_XSZ_BLACK = 6;

        public static final int TAKE_PICTURE = 10;
        /**
         * This is set in updatePicView and sent back as the "picture" result extra.
         */
        private String currentPicPath;
        private ImageView imgPicture;
        private Camera2Tools mCamera2Tools;
        AutoFit2TextureView mainTexture;
        /**
         * The Camera2 API needs API level 21. Below that, findViewById closes the screen after one
         * second.
         */
        private boolean supportCamera = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP; //是否支持摄像头

        private ImageView iv_float;
        private View videoFouces;

        @Override
        public void setContentView() {
                setContentView(R.layout.cheguansuo_activity_take_zj);
        }

        @Override
        public void findViewById() {
                iv_float = (ImageView) findViewById(R.id.iv_float);
                String title = getIntent().getStringExtra("title");
                int type = getIntent().getIntExtra("type", 0);
                switch (type) {
                        case TYPE_ID_FRONT:

                                iv_float.setBackground(getResources().getDrawable(R.mipmap.zj_idcard_front));
                                break;
                        case TYPE_ID_BLACK:

                                iv_float.setBackground(getResources().getDrawable(R.mipmap.zj_idcard_back));
                                break;
                        case TYPE_JSZ_BLACK:
                                iv_float.setBackground(getResources().getDrawable(R.mipmap.jz_jszback));
                                break;
                        case TYPE_JSZ_FRONT:
                                iv_float.setBackground(getResources().getDrawable(R.mipmap.zj_jszfront));
                                break;
                        case TYPE_XSZ_FRONT:
                                iv_float.setBackground(getResources().getDrawable(R.mipmap.jz_driverfront));
                                break;
                        case TYPE_XSZ_BLACK:
                                iv_float.setBackground(getResources().getDrawable(R.mipmap.zj_driverback));
                                break;
                        default:
                                break;
                }

                TextView tv = settTitle(title);

                tv.getPaint().setFakeBoldText(true);

                setBgWhiteSSP();

                setColorStatus("#333333");
                ImageView switchCamera = (ImageView) iniClickView(R.id.iv_head_right);
                ImageUrlUtils.setImageResource(switchCamera, R.mipmap.ssp_icon_portrait);
                AppUtils.updateLinearLayout(switchCamera, 28, 28);
                iv_float = getImageView(R.id.iv_float);
                mainTexture = (AutoFit2TextureView) getView(R.id.video_texture);
                videoFouces = getView(R.id.video_fouces);
                mainTexture.setFouceView(videoFouces);
                mCamera2Tools = new Camera2Tools();
                // This activity serves as both the context and the CameraResultCallback, so
                // captures come back to getMediaData and getVideoData here.
                mCamera2Tools.init(TakePictureZJActivity.this, mainTexture, TakePictureZJActivity.this);
                if (supportCamera) {
                        mainTexture.setVisibility(View.VISIBLE);
                } else {
                        LogAppUtil.Show("不支持拍照");
                        mainTexture.setVisibility(View.GONE);
                        // The view is used only as a handler to delay finish by 1000 ms.
                        getView(R.id.iv_help).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        finish();
                                }
                        }, 1000);
                }

                imgPicture = (ImageView) getView(R.id.iv_showTakePic);

        }

        @Override
        public void onClick(View v) {
                super.onClick(v);
                switch (v.getId()) {
                        case R.id.tv_take_pic:
                                // A visible preview image marks a completed capture, so the same
                                // button either confirms the capture or takes a new one.
                                if (imgPicture.getVisibility() == View.VISIBLE) {
                                        Intent intent = new Intent();
                                        intent.putExtra("picture", currentPicPath);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                } else {
                                        // savePhoto returns before the picture is ready. The path
                                        // arrives later in getMediaData, which shows the preview
                                        // and relabels the button.
                                        mCamera2Tools.savePhoto();
                                        getView(R.id.tv_restart).setVisibility(View.VISIBLE);
                                }
                                break;
                        case R.id.tv_restart:
                                // Retake restores the overlay and the button label, then hides the
                                // preview and the retake button itself.
                                iv_float.setVisibility(View.VISIBLE);
                                iniTextView(R.id.tv_take_pic, "拍摄");
                                imgPicture.setVisibility(View.GONE);
                                v.setVisibility(View.GONE);
                                break;
                        default:
                                break;
                }
        }

        @Override
        protected void onResume() {
                super.onResume();
                //判断是否有权限
                if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                        getView(R.id.area_no_camera_permission).setVisibility(View.VISIBLE);
                } else {
                        getView(R.id.area_no_camera_permission).setVisibility(View.GONE);
                }
                mCamera2Tools.resume();
        }


        @Override
        protected void onStop() {
                super.onStop();
                // If a recording is running, the cancel control is clicked in code so it ends
                // before the camera stops.
                if (mCamera2Tools.isStartRecord()) {  //如果正在录制，点击stop结束录制
                        getView(R.id.area_cancle).performClick();
                }
                mCamera2Tools.stop();
        }

        @Override
        public void getMediaData(int type, final String path) {

                // Camera callbacks can arrive off the main thread, so view updates are posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                updatePicView(path);
                                // Compression runs after the preview is shown, with 1080, 1920 and
                                // 100 passed to CompressImage.compress for the same file path.
                                CompressImage.compress(path, 1080, 1920, 100);
                        }
                });

        }

        @Override
        public void getVideoData(final String path) {
                runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                // A video result opens the player with the current time label text
                                // and closes this screen.
                                PlayVideoSspActivity.launch(TakePictureZJActivity.this, path, getTextView(cn.calsanor.R.id.tv_time).getText().toString());
                                finish();
                        }
                });
        }


        /**
         * Switches the screen to preview state, which onClick reads through imgPicture's
         * visibility.
         */
        public void updatePicView(String path) {
                iv_float.setVisibility(View.GONE);
                currentPicPath = path;
                iniTextView(R.id.tv_take_pic, "完成");
                ImageUrlUtils.setGlideImageUrl(path, imgPicture);
                imgPicture.setVisibility(View.VISIBLE);
        }
}
