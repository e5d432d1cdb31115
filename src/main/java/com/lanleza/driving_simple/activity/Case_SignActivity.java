/*
 * Lets the user draw a signature on a SignView in landscape and saves it as a small JPEG under
 * Constants.SIGNPATH, named after the passed title. onCreate records the screen size, and initData
 * derives the saved image height from it. The OK click scales the view's cached bitmap down,
 * writes it, and returns the title and index to the caller. onDestroy recycles the view's bitmaps.
 */
package com.lanleza.driving_simple.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.customeview.SignView;
import com.lanleza.driving_simple.util.Constants;

import java.io.File;
import java.io.FileOutputStream;

//电子签名页面
public class Case_SignActivity extends BaseActivity implements View.OnClickListener {

	private SignView view;
	private TextView tv_sign_return;
	private TextView tv_sign_ok;
	private TextView txt_sign_title;// 签名标题
	private FrameLayout fl_sign;

	private String title;
	private int index;
	private ActivityManager mActivityManager;
	/**
	 * Scale factor from the screen width to the fixed 160-pixel output width.
	 */
	private float bili;
	private float signbitmap_w = 160;
	private float signbitmap_h;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// 获取屏幕分辨率
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// These screen sizes feed the output-size calculation in initData.
		screen_w = display.getWidth();// 手机屏幕的宽度
		screen_h = display.getHeight();

		setContentView(R.layout.case_sign);
		super.onCreate(savedInstanceState);
	}


	@Override
	public void initData() {
		
		// Keeps the output at the screen's aspect ratio. A 1920x1080 screen gives bili = 160/1920
		// ≈ 0.0833 and a height of 1080 × 0.0833 = 90, so the saved image is 160x90.
		bili = signbitmap_w / screen_w;
		signbitmap_h = screen_h * bili;
		Intent intent = getIntent();
		try {
			// A missing extras bundle throws NullPointerException here, which the catch absorbs,
			// leaving title null and index 0.
			title = intent.getExtras().getString("title");
			index = intent.getExtras().getInt("index");
			txt_sign_title.setText(title);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sign_return: {// 重新签名

			view.signAgain();
		}
			break;
		case R.id.tv_sign_ok: {// 保存签名
			// preX and preY both zero is taken to mean nothing has been drawn, so no file is
			// written.
			if (view.preX == 0 && view.preY == 0) {
				Toast.makeText(mActivity, "请签名！", Toast.LENGTH_LONG).show();
				break;
			}
			File file = new File(Constants.SIGNPATH, title + ".jpg");

			FileOutputStream fos = null;
			try {

				fos = new FileOutputStream(file);

				// Scales the full-screen drawing to signbitmap_w by signbitmap_h without
				// filtering, then writes it as JPEG at quality 55.
				Bitmap sacleBitmap = Bitmap.createScaledBitmap(view.cacheBitmap, (int) signbitmap_w, (int)signbitmap_h, false);
				sacleBitmap.compress(Bitmap.CompressFormat.JPEG, 55, fos);

				fos.close();
				if (sacleBitmap != null) {

					sacleBitmap.recycle();
					System.out.println("bitmap.recycle()");
				}

				System.gc();

			} catch (Exception e) {

				e.printStackTrace();
				Toast.makeText(mActivity, "签名保存失败！", Toast.LENGTH_LONG).show();
				break;
			} finally {
				// Closes the stream here when an exception skipped the close above.
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ignored) {
					}
				}
			}

			// The result is returned only when writing succeeded.
			Intent in = new Intent();
			in.putExtra("index", index);
			in.putExtra("photoname", title);
			// The caller receives result code 13137 with the signature's index and title; the
			// title is also the file name without ".jpg".
			setResult(13137, in);
			finish();
		}
			break;
		case R.id.fl_sign:// 点击空白处
			// Tapping the overlay frame hides it for the rest of this screen.
			fl_sign.setVisibility(View.GONE);
			break;

		}

	}

	@Override
	public void initView() {
		tv_sign_return = (TextView) findViewById(R.id.tv_sign_return);
		tv_sign_ok = (TextView) findViewById(R.id.tv_sign_ok);
		txt_sign_title = (TextView) findViewById(R.id.txt_sign_title);
		view = (SignView) findViewById(R.id.signview);
		fl_sign = (FrameLayout) findViewById(R.id.fl_sign);

		txt_sign_title.setText(title);

		fl_sign.setOnClickListener(this);

		tv_sign_return.setOnClickListener(this);

		tv_sign_ok.setOnClickListener(this);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The view's bitmaps are recycled here to release their pixel memory once the screen is
		// gone.
		if (view.cacheBitmap != null) {

			view.cacheBitmap.recycle();
			view.cacheBitmap = null;
			System.out.println("cacheBitmap.recycle()");
		}
		if (view.basebitmap != null) {

			view.basebitmap.recycle();
			view.basebitmap = null;
			System.out.println("basebitmap.recycle()");
		}

		if (view != null) {
			view = null;
		}
		System.gc();

	}

}
