/*
 * Shows a stored photo in a gesture-zoomable view and lets the user go back or ask for a retake.
 * The launching intent supplies the photo file name and an integer type. A retake returns that
 * type to the caller as both the result code and a string extra. initView must run before
 * initData, because initData draws into the view that initView looks up.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.util.LogUtils;
import com.polites.android.GestureImageView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.Constants;

public class PhotoScaleActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_return;
	private int phototype;
	private String photoname;
	private GestureImageView iv_scale_photo;
	private Bitmap photoBitmap;
	private Button btn_rephoto;
	private LinearLayout ll_rephoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView; requesting one
		// afterwards throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photoscale_activity_layout);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra yields type 0.
			phototype = intent.getIntExtra("phototype", 0);
			photoname = intent.getStringExtra("photoname");
			LogUtils.d("type==" + phototype);
		}

		if (!TextUtils.isEmpty(photoname)) {
			// The name is appended straight onto Constants.PHOTOPATH. decodeFile gives null for a
			// missing or unreadable file, which leaves the view blank.
			photoBitmap = BitmapFactory.decodeFile(Constants.PHOTOPATH + photoname);
			iv_scale_photo.setImageBitmap(photoBitmap);
		}

	}

	@Override
	protected void initView() {

		ll_rephoto = (LinearLayout) findViewById(R.id.ll_rephoto);
		btn_rephoto = (Button) findViewById(R.id.btn_rephoto);
		btn_rephoto.setOnClickListener(this);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_scale_photo = (GestureImageView) findViewById(R.id.iv_scale_photo);
		iv_return.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;

		case R.id.btn_rephoto:

			Intent intent2 = getIntent();
			// The type is sent as text, so type 3 becomes the extra "3" alongside result code 3.
			// The reused launch intent still carries photoname.
			intent2.putExtra("phototype", phototype + "");
			setResult(phototype, intent2);

			finish();

			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// photoBitmap stays null when no name was given or decoding failed.
		if (photoBitmap != null) {
			photoBitmap.recycle();
			photoBitmap = null;
		}
	}

}
