/*
 * Lists the accident images of a history case. initView creates the list adapter over the
 * accidentImageInfos field. initData then parses the "accidentimagelist" array from the passed
 * detail JSON into that same list and notifies the adapter, so initData depends on initView having
 * run first. An empty or missing array shows a toast, and any other error is only printed.
 */
package com.lanleza.driving_simple.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.HistoryCaseImageListAdapter;
import com.lanleza.driving_simple.bean.AccidentImageInfo;
import com.lanleza.driving_simple.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryCaseImageActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_return;
	private ListView lv_accident_image;
	private HistoryCaseImageListAdapter accidentImageListAdapter;

	/**
	 * The same list instance is given to the adapter and filled by initData, which is why
	 * notifying the adapter is enough to show the new rows.
	 */
	private ArrayList<AccidentImageInfo> accidentImageInfos = new ArrayList<AccidentImageInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accident_image_list_activity);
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
		lv_accident_image = (ListView) findViewById(R.id.lv_accident_image);
		// The adapter is created only once and is then reused on any later call.
		if (accidentImageListAdapter == null) {
			accidentImageListAdapter = new HistoryCaseImageListAdapter(getApplicationContext(), accidentImageInfos);
		}
		accidentImageListAdapter.notifyDataSetChanged();
		lv_accident_image.setAdapter(accidentImageListAdapter);
	}

	@Override
	public void initData() {
		try {
			String historyDetailJson = getIntent().getStringExtra("historyDetailJson");
			// optJSONArray returns null when the key is absent or not an array, which leads to the
			// toast branch. A null JSON extra throws instead and is only printed.
			JSONArray accidentimagelist = new JSONObject(historyDetailJson).optJSONArray("accidentimagelist");
			if (accidentimagelist != null && accidentimagelist.length() != 0) {
				for (int i = 0; i < accidentimagelist.length(); i++) {
					// Each array element is read back as a string and converted with GsonUtil into
					// one AccidentImageInfo row.
					AccidentImageInfo accidentImageInfo = GsonUtil.jsonToBean(accidentimagelist.getString(i), AccidentImageInfo.class);
					accidentImageInfos.add(accidentImageInfo);
				}
				accidentImageListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), "没有事故影像信息", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
