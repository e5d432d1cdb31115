/*
 * Shows an information screen whose return icon and back key both open LoginActivity and finish
 * this screen, so leaving by either lands on login instead of the previous screen.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanleza.bjjj_driving.R;

/**
 * 说明界面，返回时跳转到登录界面
 */
public class Login_DescribeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_login_describe_return;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.describe_activity_layout);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			Intent intent = new Intent(mActivity,LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		btn_login_describe_return = (ImageView) findViewById(R.id.iv_return);
		btn_login_describe_return.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b=false;
		// The back key is handled on key down and consumed by returning true; other keys get the
		// default handling.
		if (KeyEvent.KEYCODE_BACK==keyCode) {
			//返回到登录界面
			Intent intent = new Intent(mActivity,LoginActivity.class);
			startActivity(intent);
			finish();
			b=true;
		}else {
			b=super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
