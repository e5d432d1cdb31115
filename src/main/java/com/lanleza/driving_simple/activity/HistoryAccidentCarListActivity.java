/*
 * Lists the vehicles of a past accident case. initData reads the "historyDetailJson" extra and
 * turns each element of its "casecarlist" array into a HistoryCarInfo via GsonUtil. Each one is
 * added to list, which initView has already bound to a HistoryCaseDetailCarInfoAdapter. An empty
 * extra shows a toast instead.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.HistoryCaseDetailCarInfoAdapter;
import com.lanleza.driving_simple.bean.HistoryCarInfo;
import com.lanleza.driving_simple.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 事故车辆详情
 */
public class HistoryAccidentCarListActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_return;
	private ArrayList<HistoryCarInfo> list;
	private HistoryCaseDetailCarInfoAdapter adapter;
	private ListView lv_accident_car;
	private String historyDetailJson;

	/**
	 * The list is created here so it exists before initView hands it to the adapter; the adapter
	 * and initData then share this one list.
	 */
	public HistoryAccidentCarListActivity() {
		list = new ArrayList<HistoryCarInfo>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature is requested before content is set, as Android requires, and
		// setContentView runs before super.onCreate.
		setContentView(R.layout.accident_car_detail);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		lv_accident_car = (ListView) findViewById(R.id.lv_accident_car);
		// The adapter is created only once and wraps list directly, so later additions appear
		// after notifyDataSetChanged.
		if (adapter == null) {
			adapter = new HistoryCaseDetailCarInfoAdapter(mActivity, list);
		}
		adapter.notifyDataSetChanged();
		lv_accident_car.setAdapter(adapter);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
	}

	@Override
	public void initData() {
		try {
			Intent intent = getIntent();
			if (intent != null) {
				historyDetailJson = intent.getStringExtra("historyDetailJson");
				if (TextUtils.isEmpty(historyDetailJson)) {
					showToask("您暂时没有事故车辆");
				} else {
					JSONObject jsonObject = new JSONObject(historyDetailJson);
					JSONArray ja_casecarlist= jsonObject.optJSONArray("casecarlist");
					// A missing or empty "casecarlist" array shows the same toast and stops here.
					if(ja_casecarlist == null || ja_casecarlist.length()==0)
					{
						showToask("您暂时没有事故车辆");
						return;
					}
					
					for (int i = 0; i < ja_casecarlist.length(); i++) {
						// Each array element is taken as its JSON text and parsed on its own; for
						// example, an array of two objects yields two HistoryCarInfo entries and
						// two rows.
						String casecarInfo = ja_casecarlist.getString(i);
						HistoryCarInfo historyCarInfo = GsonUtil.jsonToBean(
								casecarInfo, HistoryCarInfo.class);
						list.add(historyCarInfo);

					}
					// This uses the adapter created in initView, so that call has to come before
					// initData.
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			// Malformed JSON is printed and ignored; any entries added before the failure stay in
			// list.
			e.printStackTrace();
		}
	}
}
