/*
 * Personal-centre menu whose four rows open personal info, the car-number list, password reset and
 * suggestions, while the return icon closes the screen.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanleza.bjjj_driving.R;

/**
 * 个人中心
 * 
 */

public class SelfCenterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_return;
	private RelativeLayout rl_data, rl_modify_pwd, rl_car_info, rl_my_suggest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.self_center_activity_layout);
		// The window feature and layout are set before super.onCreate, as the base class's setup
		// expects the views to exist.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		rl_data = (RelativeLayout) findViewById(R.id.rl_data);
		rl_modify_pwd = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
		rl_car_info = (RelativeLayout) findViewById(R.id.rl_car_info);
		rl_my_suggest = (RelativeLayout) findViewById(R.id.rl_my_suggest);

		iv_return.setOnClickListener(this);
		rl_data.setOnClickListener(this);
		rl_modify_pwd.setOnClickListener(this);
		rl_car_info.setOnClickListener(this);
		rl_my_suggest.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			// Only the return icon finishes this screen; the rows start their screens on top and
			// leave this one on the back stack.
			finish();
			break;

		case R.id.rl_data:
			startActivity(new Intent(mActivity,Self_Center_PersonInfoActivity.class));
			break;
		case R.id.rl_car_info:
			Intent intent = new Intent(mActivity, Self_CarnoListActivity.class);
			// This is the only row that passes an extra, with "type" set to CARINFO_SELF_CENTER.
			intent.putExtra("type", "CARINFO_SELF_CENTER");
			startActivity(intent);
			break;
		case R.id.rl_modify_pwd:
			startActivity(new Intent(mActivity, ResetPwdActivity.class));
			break;
		case R.id.rl_my_suggest:
			startActivity(new Intent(mActivity, SuggestActivity.class));
		
			break;
		default:
			break;
		}
	}

}
