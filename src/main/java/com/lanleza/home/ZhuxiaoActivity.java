/*
 * Account cancellation screen that shows the cancellation terms in a WebView and, when the user
 * agrees, posts the stored bjjj_yzt_token under the key bjjjtoken. A successful reply with request
 * code 4097 opens ZhuxiaoYZMActivity for the next step, while cancel just closes this screen.
 */
package com.lanleza.home;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;

import org.json.JSONObject;

public class ZhuxiaoActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setColorStatus(null);
		setContentView(R.layout.home_activity_zhuxiao);
		settTitle("账号注销");
	}

	@Override
	public void findViewById() {
		webView = (WebView) getView(R.id.webView);
		// AppUtils.initWebView sets up the view before the terms page is loaded into it.
		AppUtils.initWebView(webView);
		webView.loadUrl("https://api.example/bjjjappweb/userpolicy/zhuxiao.html");

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_cancel://取消
				finish();
				break;
			case R.id.tv_sure://同意
				showLoadingDialog();
				showLoadingDialog();
				postURL(4097, "https://api.example/bjjjfront/login/toUserCancel", "bjjjtoken", ConfigManager.getString("bjjj_yzt_token"));
				break;
		}
	}

	private WebView webView;

	@Override
	public void onSuccess(int requestCode, JSONObject json) {
		super.onSuccess(requestCode, json);
		if (requestCode == 4097) {
			startActivity(new Intent(this, ZhuxiaoYZMActivity.class));
		}
	}
}
