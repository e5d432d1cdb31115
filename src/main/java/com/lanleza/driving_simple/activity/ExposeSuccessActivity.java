/*
 * Shows the confirmation screen after a report is sent. The return icon only finishes this screen.
 * The submit button starts ExposeActivitynew with FLAG_ACTIVITY_CLEAR_TOP, so if that activity is
 * already in the task the screens above it are removed, and then this screen finishes as well.
 */
package com.lanleza.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.wfjb.ExposeActivitynew;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExposeSuccessActivity extends Activity implements
		View.OnClickListener {
	private ImageView iv_exposesuccess_return;
	private TextView tv_exposesuccess_descInfo;
	private Button bt_exposesuccess_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_expose_success);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		getCurrentDate();
		intent.getStringExtra("carAddress");
		intent.getStringExtra("carNum");
		intent.getStringExtra("breaddress");
		intent.getStringExtra("exposeType");
		iv_exposesuccess_return = (ImageView) findViewById(R.id.iv_exposesuccess_return);
		iv_exposesuccess_return.setOnClickListener(this);
		tv_exposesuccess_descInfo = (TextView) findViewById(R.id.tv_exposesuccess_descInfo);
		bt_exposesuccess_submit = (Button) findViewById(R.id.bt_exposesuccess_submit);
		bt_exposesuccess_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_exposesuccess_return:
			finish();
			break;
		case R.id.bt_exposesuccess_submit:
			Intent intent = new Intent(this, ExposeActivitynew.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Finishing here keeps the success screen out of the back stack after the report menu
			// opens.
			finish();
			break;

		default:
			break;
		}
	}

	// 获取系统当前时间
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
		// Pattern gives a four-digit year and two-digit month and day, each followed by its
		// Chinese unit character, in the device's default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		return dateFormat.format(new Date());
	}

}
