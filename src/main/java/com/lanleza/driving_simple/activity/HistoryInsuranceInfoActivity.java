/*
 * Shows a case's insurance report time and insurer phone numbers. initData reads "insreportdate"
 * and "instel" from the detail JSON passed in the intent. The comma-separated phone string is
 * split into phone_list, which an adapter shows in lv_phone. Missing or invalid data hides the
 * matching block and shows a toast. The adapter is set up at the end on every path, including
 * errors.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.HistoryDetailInsuranceInfoListAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryInsuranceInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_return;
	private HistoryDetailInsuranceInfoListAdapter adapter;
	private LinearLayout ll_call_time,ll_phone;
	private TextView tv_call_time;
	private String instel,insreportdate;
	private ListView lv_phone;
	/**
	 * Backing list shared with the adapter; it is filled by initData.
	 */
	private ArrayList<String> phone_list = new ArrayList<String>(); // 电话列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_insurance_info_layout);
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
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_call_time=(LinearLayout) findViewById(R.id.ll_call_time);
		lv_phone = (ListView) findViewById(R.id.lv_phone);
		tv_call_time = (TextView) findViewById(R.id.tv_call_time);
	}

	@Override
	public void initData() {
		try {
			// Cleared first so that a repeated initData call does not append duplicate numbers.
			phone_list.clear();
			Intent intent=getIntent();
			if (intent!=null) {
				String historyDetailJson = intent.getStringExtra("historyDetailJson");
				if (!TextUtils.isEmpty(historyDetailJson)) {
					insreportdate = new JSONObject(historyDetailJson).optString("insreportdate");
					instel = new JSONObject(historyDetailJson).optString("instel");
					// The report time and the phone block are handled independently, so one can be
					// hidden while the other is shown.
					if (!TextUtils.isEmpty(insreportdate)) {
						tv_call_time.setText(insreportdate);
					}else {
						ll_call_time.setVisibility(View.INVISIBLE);
						showToask("此案件暂时没有保险报案信息");
					}
					if (!TextUtils.isEmpty(instel)) {
						ll_phone.setVisibility(View.VISIBLE);
						// split drops trailing empty parts: "110,122" gives two entries, while ","
						// gives an empty array and adds nothing, though the phone block stays
						// visible.
						String[] instels = instel.split(",");
						if(instels.length>0){
						for (String item : instels) {
							phone_list.add(item);
						}
					}
					}else {
						ll_phone.setVisibility(View.INVISIBLE);
					}
				}else {
					ll_call_time.setVisibility(View.INVISIBLE);
					showToask("此案件暂时没有保险报案信息");
				}
			}else {
				ll_call_time.setVisibility(View.INVISIBLE);
				showToask("此案件暂时没有保险报案信息");
			}
		} catch (JSONException e) {
			ll_call_time.setVisibility(View.INVISIBLE);
			showToask("此案件暂时没有保险报案信息");
			e.printStackTrace();
		}
		// The adapter is built once over phone_list and is only refreshed on later calls. It is
		// attached even after an error, in which case it shows an empty list.
		if (adapter == null) {
			adapter = new HistoryDetailInsuranceInfoListAdapter(mActivity, phone_list);
		} else {
			adapter.notifyDataSetChanged();
		}
		lv_phone.setAdapter(adapter);
	}

}
