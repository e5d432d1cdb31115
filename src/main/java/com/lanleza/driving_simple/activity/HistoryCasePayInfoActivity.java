/*
 * Shows the compensation amount of a history case. It reads "cpsmoney" from the detail JSON in the
 * intent and puts it in tv_payinfo. When any step is missing, the result block is hidden and a
 * toast says there is no claim info.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanleza.bjjj_driving.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryCasePayInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_return,iv_image;
	private LinearLayout ll_result;
	private TextView tv_payinfo;
	private String cpsmoney;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_payinfo_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return://返回
			finish();
			break;
		}
	}

	@Override
	public void initView() {
		// ll_result is the block that gets hidden when no amount is available.
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		tv_payinfo = (TextView) findViewById(R.id.tv_payinfo);
	}

	@Override
	public void initData() {
		try {
			Intent intent=getIntent();
			if (intent!=null) {
				String historyDetailJson = intent.getStringExtra("historyDetailJson");
				if (!TextUtils.isEmpty(historyDetailJson)) {
					// optString returns an empty string for a missing key, so a missing amount
					// goes to the same branch as an empty one.
					cpsmoney = new JSONObject(historyDetailJson).optString("cpsmoney");
					if (!TextUtils.isEmpty(cpsmoney)) {
						tv_payinfo.setText(cpsmoney);
					}else {
						// INVISIBLE hides the block but keeps its space in the layout.
						ll_result.setVisibility(View.INVISIBLE);
						showToask("此案件暂时没有理赔信息");
					}
				}else {
					ll_result.setVisibility(View.INVISIBLE);
					showToask("此案件暂时没有理赔信息");
				}
			}else {
				ll_result.setVisibility(View.INVISIBLE);
				showToask("此案件暂时没有理赔信息");
			}
		} catch (JSONException e) {
			// On a JSON parse error only the toast is shown; ll_result is not hidden in this
			// branch.
			showToask("此案件暂时没有理赔信息");
			e.printStackTrace();
		}
	}

}
