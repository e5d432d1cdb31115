/*
 * Confirmation screen after a cancellation request, whose button and back key both lead to
 * MainActivity.
 */
package com.lanleza.home;

import android.content.Intent;
import android.view.View;

import com.common.ui.BaseActivity;
import com.lanleza.bjjj_driving.R;
import com.lanleza.manager.MainActivity;

public class ZhuxiaoSuccessActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setColorStatus(null);
		setContentView(R.layout.home_activity_zhuxiao_success);
	}

	@Override
	public void findViewById() {
		settTitle("申请成功");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_sure://返回首页
				onBackPressed();
				break;
		}
	}
	/**
	 * Back does not call super or finish, so it only starts MainActivity rather than closing this
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MainActivity.class));
	}
}
