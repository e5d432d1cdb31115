/*
 * Scans a QR code with the camera view and returns its text. The delegate is registered in
 * initData, and scanning runs between onStart and onStop. The first non-empty result is put in
 * extra str with RESULT_OK before the activity finishes. Pressing return finishes without setting
 * a result, so the caller gets the default canceled code.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanleza.bjjj_driving.R;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * 扫描对方车辆的二维码：识别到内容时以 RESULT_OK 交回，内容在 extra str。
 */
public class CaptureActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {

    private ZXingView zxingview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds10_capture_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        zxingview = (ZXingView) findViewById(R.id.zxingview);
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        zxingview.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera and spotting restart on every onStart, so scanning resumes when the screen
        // comes back from the background.
        zxingview.startCamera();
        zxingview.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // This reverses onStart: spotting stops first, then the camera is released while the
        // screen is hidden.
        zxingview.stopSpot();
        zxingview.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zxingview.stopCamera();
        // onDestroy also lets the scanner view free its own resources after the camera is stopped.
        zxingview.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty decode restarts spotting, so scanning continues instead of returning nothing.
        if (TextUtils.isEmpty(result)) {
            zxingview.startSpot();
            return;
        }
        zxingview.stopSpot();
        Intent intent = new Intent();
        intent.putExtra("str", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // An open failure only shows a toast; the screen stays open with no result.
        showToask("打开相机出错");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_return) {
            finish();
        }
    }
}
