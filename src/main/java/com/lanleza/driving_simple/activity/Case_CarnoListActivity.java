/*
 * Lists the user's vehicles for an accident report from the JSON array passed in "list_jsonstr"
 * and routes on the "type" extra. With "single" or "double", each button starts a person-info
 * screen; "double" also forwards accidentdesCode and accidentother. With "SELECT_CAR", the choice
 * is returned through setResult. car_position tracks the chosen row, with -1 meaning none, and
 * each CarInfo's showRight flag marks the highlighted row. onResume reparses the list and clears
 * the choice every time the screen comes back.
 */
package com.lanleza.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.CaseCarChooseListAdapter;
import com.lanleza.driving_simple.bean.CarInfo;
import com.lanleza.driving_simple.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 事故单 选择车 单项 多项
 */
public class Case_CarnoListActivity extends BaseActivity
		implements View.OnClickListener {

	private ProgressDialog progressDialog;

	/**
	 * Expected to be "single", "double" or "SELECT_CAR"; with any other value, the buttons only
	 * run the selection check.
	 */
	private String type;
	private ImageView iv_return;
	private ListView lv_carlist;
	private CaseCarChooseListAdapter adapter;

	private Button btn_selected, btn_unselected;

	private List<CarInfo> carInfos = new ArrayList<CarInfo>();

	private String accidentdesCode;// 多选情况车辆情况代号
	private String accidentother;// 多选情况描述

	/**
	 * JSON array text of CarInfo objects, parsed again on each onResume.
	 */
	private String list_jsonstr;

	/**
	 * Index into carInfos of the tapped row; -1 means nothing is chosen, and getCarList resets it.
	 */
	private int car_position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_carno);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		btn_selected = (Button) findViewById(R.id.btn_selected);
		btn_unselected = (Button) findViewById(R.id.btn_unselected);
		btn_selected.setOnClickListener(this);
		btn_unselected.setOnClickListener(this);

		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_carlist = (ListView) findViewById(R.id.lv_carlist);
		// Only the tapped row gets showRight true and every other row is cleared, so at most one
		// row is marked at a time.
		lv_carlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				car_position = position;
				for (int i = 0; i < adapter.getCount(); i++) {
					if (i == position) {
						((CarInfo) adapter.getItem(position)).showRight = true;
					} else {
						((CarInfo) adapter.getItem(i)).showRight = false;
					}
				}
				adapter.notifyDataSetChanged();

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 不确定车辆
		case R.id.btn_unselected:
			// Means "none of these vehicles": single and double go on without a carInfo extra,
			// while SELECT_CAR returns RESULT_CANCELED.
			if (type.equals("single")) {// 单项
				startActivity(new Intent(mActivity,
						Case_Self_SinglePersonInfoActivity.class));
			} else if (type.equals("double")) {// 多项
				Intent intent = new Intent(mActivity,
						Case_Self_DoublePersonInfoActivity.class);
				intent.putExtra("accidentdesCode", accidentdesCode);
				intent.putExtra("accidentother", accidentother);
				startActivity(intent);

			} else if (type.equals("SELECT_CAR")) {// 选择车辆
				setResult(RESULT_CANCELED);
				finish();
			}

			break;
		// 确定车辆
		case R.id.btn_selected:
			// For example, right after onResume resets car_position, pressing confirm only shows
			// this prompt.
			if (car_position == -1) {
				showToask("请选择事故车辆，或者选择不是以上车辆");
			} else {

				if (type.equals("single")) {
					Intent intent = new Intent(mActivity,
							Case_Self_SinglePersonInfoActivity.class);
					// car_position came from the list row, and carInfos is the list the adapter
					// was built on, so the index picks the tapped vehicle.
					intent.putExtra("carInfo", carInfos.get(car_position));
					startActivity(intent);
				} else if (type.equals("double")) {
					Intent intent = new Intent(mActivity,
							Case_Self_DoublePersonInfoActivity.class);
					intent.putExtra("carInfo", carInfos.get(car_position));
					intent.putExtra("accidentdesCode", accidentdesCode);
					intent.putExtra("accidentother", accidentother);
					startActivity(intent);
				} else if (type.equals("SELECT_CAR")) {
					Intent intent = new Intent();
					intent.putExtra("carInfo", carInfos.get(car_position));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		}
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
			list_jsonstr = intent.getStringExtra("list_jsonstr");
			accidentdesCode = intent.getStringExtra("accidentdesCode");
			accidentother = intent.getStringExtra("accidentother");
		}
		// Created once over carInfos, so getCarList can clear and refill that list and then only
		// call notifyDataSetChanged.
		if (adapter == null) {
			adapter = new CaseCarChooseListAdapter(mActivity, carInfos);
		}
		lv_carlist.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from a started screen drops the earlier pick.
		getCarList();
	}

	private void getCarList() {
		try {
			carInfos.clear();
			car_position = -1;
			// If parsing throws, carInfos has already been cleared but the refresh at the end is
			// skipped.
			JSONArray jsonArray = new JSONArray(list_jsonstr);
			if (jsonArray.length() > 0) {
				if (jsonArray == null || jsonArray.length() <= 0) {
					showToask("网络不给力，请稍后重试");
				} else {

					for (int i = 0; i < jsonArray.length(); i++) {
						// Each element is read as a string and mapped by GsonUtil into a CarInfo.
						String arrstr = jsonArray.getString(i);
						CarInfo carInfo = GsonUtil.jsonToBean(arrstr,
								CarInfo.class);
						carInfos.add(carInfo);
					}
				}
			}
			adapter.notifyDataSetChanged();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

}
