/*
 * Shows the vehicles involved in an accident as a list. The caller passes a JSON array string
 * under the extra "casecarlist". initData turns each element into a PersonInfo with plate, owner
 * name and owner phone, and hands the list to AccidentCarListAdapter on the list view found in
 * initView, so initView has to run before initData. A missing or empty extra, or an array with no
 * elements, shows a long toast instead, and a parse error is only printed.
 */
package com.lanleza.driving_simple.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.AccidentCarListAdapter;
import com.lanleza.driving_simple.bean.PersonInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事故车辆列表展示界面
 */
public class AccidentCarActivity extends BaseActivity implements OnClickListener {

	private ListView lv_accident_car;
	private ImageView iv_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar is removed before setContentView because Android requires window features
		// to be requested before content is set. The layout is also set before super.onCreate, so
		// any view lookups the base class triggers find this layout's views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accident_car_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return: // 关闭界面
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void initView() {
		lv_accident_car = (ListView) findViewById(R.id.lv_accident_car);
		iv_return = (ImageView) this.findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
	}

	@Override
	public void initData() {
		ArrayList<PersonInfo> mylist = new ArrayList<PersonInfo>();
		String str_list  = getIntent().getStringExtra("casecarlist");
		if (TextUtils.isEmpty(str_list)) {
			Toast.makeText(getApplicationContext(), "没有事故车辆信息", Toast.LENGTH_LONG).show();
		} else {
			try {
				JSONArray jsonArray = new JSONArray(str_list);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						PersonInfo person = new PersonInfo();
						// optString yields an empty string for a missing key, so a record lacking
						// a field still appears, with that column blank.
						person.setCarno(jsonObject.optString("casecarno"));
						person.setCarperson(jsonObject.optString("carownname"));
						person.setCarphone(jsonObject.optString("carownphone"));
						mylist.add(person);
					}
					AccidentCarListAdapter adapter=new AccidentCarListAdapter(this, mylist);
					lv_accident_car.setAdapter(adapter);
				} else {
					Toast.makeText(getApplicationContext(), "没有事故车辆信息", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
}
