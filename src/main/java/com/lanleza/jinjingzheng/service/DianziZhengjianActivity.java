/*
 * Shows one electronic certificate record passed in by intent. It fetches the card details, shows
 * one side's image, flips to the other side, refreshes a QR code, previews or saves the shown
 * image, and asks to cancel the application. Every network call goes through postJjzDk with a
 * request code, and onSuccess routes each response by that code. The 4097 card response must
 * arrive first, because it fills mApplyId, mSqsj and the bean's jjzzl, which the QR, flip and
 * cancel requests send. showZheng, base64Pre and base64Nor are shared by the click handlers and
 * the response handler to track which side is on screen.
 */
package com.lanleza.jinjingzheng.service;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.ui.TipsDialog;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.ButtionFastUtils;
import com.common.util.FileUtil;
import com.common.util.ImageUrlUtils;
import com.common.util.LogAppUtil;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.jinjingzheng.bean.BanzhengJiluBean;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * 电子证件
 */
public class DianziZhengjianActivity extends BaseActivity {

    private ImageView ivZhengjian;

    /**
     * True while base64Pre is the image in ivZhengjian and false while base64Nor is. Flip, preview
     * and download all read it to pick a side.
     */
    private boolean showZheng = true;
    /**
     * Null until the 4099 flip response arrives. After that it is kept, so later flips toggle
     * locally without a new request.
     */
    private String base64Nor;
    /**
     * Filled from the tphtml field of the 4097 response, and null until then.
     */
    private String base64Pre;
    private BanzhengJiluBean mBean;
    private TipsDialog temDilog;
    /**
     * Set from the 4097 response. The cancel button does nothing while this is still null.
     */
    private String mApplyId;
    private String mSFZ;
    private String mSqsj;
    private TextView tv_message;

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jjz_activity_download);
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
    }

    @Override
    public void findViewById() {
        // The record arrives as a serializable extra keyed by this class's simple name. mBean must
        // be non-null, since apply_id and sqsj are read from it here and jjzzl later.
        mBean = (BanzhengJiluBean) getIntent().getSerializableExtra(getClass().getSimpleName());
        settTitle("电子证件");
        tv_message = (TextView) iniClickView(R.id.tv_message);
        ivZhengjian = (ImageView) getView(R.id.iv_1);
        // The image width is the screen width less 40dp, and the height keeps a 335:210 proportion
        // using integer division. For example, a width of 670 px gives 670 * 210 / 335 = 420 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivZhengjian.getLayoutParams();
        layoutParams.width = AppUtils.getScreenWidth(this) - AppUtils.dip2px(40);
        layoutParams.height = layoutParams.width * 210 / 335;
        ivZhengjian.setLayoutParams(layoutParams);
        mSFZ = ConfigManager.getString("info_driver_license_num");
        // First request. Its 4097 response fills the texts, the front image and the ids that every
        // later request needs.
        postJjzDk(4097, "https://jjz.jtgl.beijing.gov.cn/pro//applyRecordController/cardInfoById"
                , "applyId", mBean.getApply_id(), "sqsj", mBean.getSqsj());

    }

    /**
     * Asks for confirmation before cancelling. Only the confirm button sends the 4100 request, and
     * its success response shows the server message and closes this screen.
     */
    private void showCancelApplyDialog() {
        temDilog = new TipsDialog(this, R.style.loading_dialog, "提示"
                , "确定要申请取消吗（申请取消有次数限制，请谨慎操作）", "再想想", "确定取消",
                R.color.color_333333, R.color.jjz_head_color, R.color.jjz_head_color,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        temDilog.dismiss();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temDilog.dismiss();
                // Disabling the tapped button stops a second tap from sending the cancel request
                // again while the first is in flight.
                v.setEnabled(false);
                showLoadingDialog();
                postJjzDk(4100, "https://jjz.jtgl.beijing.gov.cn/pro//"
                        + "applyRecordController/cancelApply", "applyId", mApplyId, "sqsj", mSqsj, "sfzmhm", mSFZ);

            }
        });
        temDilog.show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_cancel://申请取消
                // canNext gates rapid repeat taps. The dialog also needs mApplyId, which is set
                // only after the 4097 response has arrived.
                if (ButtionFastUtils.canNext()) {

                    if (mApplyId!=null){
                        showCancelApplyDialog();
                    }
                }
                break;
            case R.id.tv_download:
                // Saving needs storage permission under request code 3. onGranted and
                // onAlwaysDenied act only on that code.
                AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
                    @Override
                    public void onGranted(int reuquestCode, List<String> permission) {
                        if (reuquestCode == 3) {
                            // Saves whichever side is on screen: base64Pre when showZheng is true,
                            // otherwise base64Nor. A null or empty string means that image has not
                            // loaded yet, so only a toast is shown.
                            SaveImageTask task = new SaveImageTask();
                            if (showZheng) {
                                if (TextUtils.isEmpty(base64Pre)) {
                                    ToastUtil.showToast("图片正在请求中");
                                } else {
                                    task.base64 = base64Pre;
                                    LogAppUtil.Show("执行下载");
                                    showLoadingDialog();
                                    task.execute();
                                }
                            } else {
                                if (TextUtils.isEmpty(base64Nor)) {
                                    ToastUtil.showToast("图片正在请求中");
                                } else {
                                    task.base64 = base64Nor;
                                    LogAppUtil.Show("执行下载");
                                    showLoadingDialog();
                                    task.execute();
                                }
                            }
                        }
                    }

                    @Override
                    public void onDenied(int reuquestCode, List<String> permission) {

                        ToastUtil.showToast("请在设置中开启授权存储");
                    }

                    @Override
                    public void onAlwaysDenied(int reuquestCode, List<String> permission) {
                        if (reuquestCode == 3) {
                            ToastUtil.showToast("请在设置中开启授权存储");
                        }
                    }
                }, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.tv_history:
                startActivity(new Intent(this, HistoryZhengjianActivity.class));
                break;
            case R.id.iv_1:
                // Opens the shown side in the full-screen preview once any image has loaded. If
                // the shown side itself is still null, the tap does nothing.
                if (base64Pre == null && base64Nor == null) {
                    ToastUtil.showToast("正在加载中...");

                } else {
                    if (showZheng) {
                        if (base64Pre != null) {
                            PhotoPreviewActivity.launchDK(DianziZhengjianActivity.this, 0, base64Pre, null);
                        }
                    }
                    if (!showZheng) {
                        if (base64Nor != null) {
                            PhotoPreviewActivity.launchDK(DianziZhengjianActivity.this, 0, base64Nor, null);
                        }
                    }
                }
                break;
            case cn.calsanor.R.id.tv_time:
                // Manual QR refresh. updateErWeiMa disables this view until the 4098 response
                // enables it again.
                if (ButtionFastUtils.canNext()) {
                    showLoadingDialog();
                    updateErWeiMa();
                }

                break;
            case R.id.iv_2:
                // Flip. The first time the other side is needed, it is fetched using the jjzzl
                // from the 4097 response. Once base64Nor is held, flips only swap the image
                // locally.
                if (showZheng) {
                    if (TextUtils.isEmpty(base64Nor)) {
                        showLoadingDialog();
                        postJjzDk(4099, "https://jjz.jtgl.beijing.gov.cn/pro//"
                                + "applyRecordController/turnOver", "jjzzl", mBean.getJjzzl());
                    } else {
                        showZheng = false;
                        ImageUrlUtils.showBase64Img(ivZhengjian, base64Nor);
                    }

                } else {
                    showZheng = true;
                    ImageUrlUtils.showBase64Img(ivZhengjian, base64Pre);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        super.onSuccess(requestCode, response);
        switch (requestCode) {
            case 4097://获取电子证件
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject != null) {
                    iniTextView(R.id.tv_jjz_title, jsonObject.optString("jjzzlmc"));
                    iniTextView(R.id.tv_content, jsonObject.optString("zjqyms"));
                    mBean.setJjzzl(jsonObject.optString("jjzzl"));
                    tv_message.setText(jsonObject.optString("xxts"));
                    base64Pre = jsonObject.optString("tphtml");
                    ImageUrlUtils.showBase64Img(ivZhengjian, base64Pre);
                    showZheng = true;
                    // optString returns an empty string rather than null for a missing key. So
                    // after this response mApplyId and mSqsj are non-null, and the cancel button
                    // becomes active.
                    mApplyId = jsonObject.optString("applyId");
                    mSqsj = jsonObject.optString("sqsj");

                    // A blzt of 3 or 7 hides area_shixiao and skips the QR request; any other
                    // value shows it and requests a QR code. A blzt of 1 also hides the cancel
                    // button. For example, 7 hides area_shixiao but keeps cancel, while 1 shows
                    // area_shixiao, fetches a QR and hides cancel.
                    int zt = jsonObject.optInt("blzt");
                    if (zt == 3 || zt == 7) {
                        getView(R.id.area_shixiao).setVisibility(View.GONE);
                    } else {
                        getView(R.id.area_shixiao).setVisibility(View.VISIBLE);
                        updateErWeiMa();
                    }
                    if (zt == 1) {
                        getView(R.id.tv_cancel).setVisibility(View.GONE);
                    }
                }
                break;
            case 4098://二维码
                JSONObject qrcode = response.optJSONObject("data");
                if (qrcode != null) {
                    String time = qrcode.optString("sxsj");
                    String qrBase64 = qrcode.optString("base64Code");
                    ImageUrlUtils.showBase64Img((ImageView) getView(R.id.iv_3), qrBase64);
                    // Re-enabling tv_time here ends the lock set in updateErWeiMa, so the next
                    // manual refresh can be tapped.
                    iniTextView(cn.calsanor.R.id.tv_time, "更新于" + time).setEnabled(true);
                }

                break;
            case 4099://翻转后的图片
                // The flip response carries the image as the data string itself, not inside an
                // object.
                base64Nor = response.optString("data");
                showZheng = false;
                ImageUrlUtils.showBase64Img(ivZhengjian, base64Nor);
                break;
            case 4100://申请取消
                ToastUtil.showToast(response.optString("msg"));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Requests a fresh QR code for mApplyId and mSqsj. tv_time stays disabled until the 4098
     * response arrives, so taps in between do not trigger it.
     */
    private void updateErWeiMa() {
        getView(cn.calsanor.R.id.tv_time).setEnabled(false);
        postJjzDk(4098
                , "https://jjz.jtgl.beijing.gov.cn/pro//" + "qrcodeController/generateQrcode", "applyId", mApplyId, "sqsj", mSqsj);
    }

    /**
     * Writes a base64 image to a new jpg file off the main thread. The base64 field must be set
     * before execute. The result is the file path, or null on an I/O failure.
     */
    class SaveImageTask extends AsyncTask<String, Void, String> {

        public String base64;
        private String mFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // 生成磁盘路径
            mFile = FileUtil.getNoFilePath("jpg");

            OutputStream out = null;
            try {
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                out = new FileOutputStream(mFile);
                out.write(bytes);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure the stream is closed here, because the close inside the try
                // block was skipped.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                return null;
            }
            return mFile;
        }

        @Override
        protected void onPostExecute(String result) {
            hideLodingDialog();
            if (result == null) {
                ToastUtil.showToast("保存失败");
                return;
            }
            // The new file is passed to AppUtils.updatepMedia before the saved path is shown to
            // the user.
            AppUtils.updatepMedia(
                    getApplicationContext(), new File(mFile));
            ToastUtil.showToast("已保存到相册" + result);
        }

    }
}
