/*
 * Shows a confirmation screen after a violation report has been submitted. The message combines
 * the date when this screen is created with the exposeType intent extra, and both the back icon
 * and the submit button simply finish the activity.
 */
package com.lanleza.driving_simple.activity.wfjb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExposeSuccessActivity_new extends Activity implements
		View.OnClickListener {
	private TextView tv_exposesuccess_descInfo;
	private ImageView iv_exposesuccess_return;
	private Button bt_exposesuccess_submit;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.exposesuccess_new);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// The date is taken when the screen is built, from the device clock.
		String exposeTime = getCurrentDate();
		intent.getStringExtra("carAddress");
		intent.getStringExtra("carNum");
		intent.getStringExtra("breaddress");
		String exposeType = intent.getStringExtra("exposeType");
		iv_exposesuccess_return = (ImageView) findViewById(R.id.iv_exposesuccess_new_return);
		iv_exposesuccess_return.setOnClickListener(this);
		tv_exposesuccess_descInfo = (TextView) findViewById(R.id.tv_exposesuccess_new_descInfo);
		// Html.fromHtml parses the joined text as HTML, so any markup characters in exposeType are
		// interpreted rather than shown as written.
		Spanned desc = Html
				.fromHtml("您于" + exposeTime + "举报的" + exposeType + "的情况公安机关交通管理部门已受理");
		tv_exposesuccess_descInfo.setText(desc);

		bt_exposesuccess_submit = (Button) findViewById(R.id.bt_exposesuccess_new_submit);
		bt_exposesuccess_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_exposesuccess_new_return:
			finish();
			break;
		// 提交
		case R.id.bt_exposesuccess_new_submit:
			finish();
			break;
		default:
			break;
		}

	}

	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
		// The pattern gives a four-digit year and a zero-padded two-digit month and day, each
		// followed by its Chinese unit character, using the default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		return dateFormat.format(new Date());
	}

}
