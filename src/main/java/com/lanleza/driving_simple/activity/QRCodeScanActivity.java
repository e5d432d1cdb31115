/*
 * Runs a ZXing camera scanner that reads one QR code and hands its text back to the activity that
 * started it. initView finds the scanner view and wires the title-bar back button, and initData
 * registers this activity as the scan delegate. onStart opens the camera and shows the frame,
 * onResume restarts recognition, and onStop and onDestroy release the camera. A non-empty result
 * is put in the "QRCODESCAN_RESULT" extra and returned with result code 666 before the activity
 * finishes, while an empty one restarts recognition.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.bjjj_driving.base.NewBaseAcitivity;
import com.lanleza.driving_simple.util.MyLogUtils;

/**
 * 类描述：	扫描二维码Activity
 * 
 */
public class QRCodeScanActivity extends NewBaseAcitivity implements QRCodeView.Delegate{

	private ZXingView mZXingView;
	/**
	 * Passed to setResult as the result code, so the caller sees 666 in onActivityResult together
	 * with the scan extra.
	 */
	private final static int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY          = 666;

	@Override
	protected void initData() {
		// Routes decoded text to onScanQRCodeSuccess and camera-open failures to
		// onScanQRCodeOpenCameraError.
		mZXingView.setDelegate(this);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mZXingView=getView(ZXingView.class,R.id.zxingview);

		TextView text=getView(TextView.class,R.id.common_title_mid_text);
		text.setText("扫描二维码");
		ImageView left=getView(ImageView.class,R.id.common_title_left_image);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean createFile() {
		return false;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_qr_scan;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
		mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		mZXingView.startSpot();
	}

	@Override
	protected void onStop() {
		// Recognition and the camera stop here; onStart reopens the camera and restarts
		// recognition.
		mZXingView.stopSpot();
		mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mZXingView.stopCamera();
		mZXingView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		// An empty decode keeps the scanner running instead of closing the screen.
		if (TextUtils.isEmpty(result)) {
			mZXingView.startSpot();
		} else {
			// Recognition stops before the result is returned, so no second decode can deliver
			// another result while the activity finishes.
			mZXingView.stopSpot();
			System.out.println("-------------二维码扫描结果------------>"+result);
			Intent intent = new Intent();
			intent.putExtra("QRCODESCAN_RESULT", result);
			setResult(REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY, intent);
			finish();
		}
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		// A camera failure is only logged, and the activity stays open showing no preview.
		MyLogUtils.e("扫描二维码打开相机出错了");
	}
}
