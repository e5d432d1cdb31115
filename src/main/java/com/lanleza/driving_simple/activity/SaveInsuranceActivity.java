/*
 * Success screen shown after a policy is saved; its one button returns to CaseHandleActivity and
 * closes this screen.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lanleza.bjjj_driving.R;

/*
 * 保单保存成功页面
 */

public class SaveInsuranceActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.save_insurance_activity_layout);
		// An empty BitmapDrawable replaces the window background, so whatever lies beneath shows
		// around the layout.
		getWindow().setBackgroundDrawable(new BitmapDrawable()); // 设置窗口背景透明
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_confirm:
			intent = new Intent(mActivity, CaseHandleActivity.class);
			// CLEAR_TOP removes any activities above an existing CaseHandleActivity in the task,
			// so pressing back does not walk back through the save flow.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}
