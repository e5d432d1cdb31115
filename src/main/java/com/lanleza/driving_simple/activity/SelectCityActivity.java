/*
 * Lets the user choose a province and city from a list cached in ConfigManager under
 * "province_list". Gson parses that JSON into SelectCityBean groups, each holding a city list.
 * Every group starts expanded, and tapping a city saves the province and city codes, opens the
 * next screen and finishes this one. The whichPage extra controls both the back arrow and the
 * destination: "loadingActivity" hides the arrow and leads to FirstPagerAcitivty, while any other
 * value or no extra shows the arrow and leads to CaseHandleActivity.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.SelectCityAdapter;
import com.lanleza.driving_simple.adapter.SelectCityExpandableListView;
import com.lanleza.driving_simple.bean.SelectCityBean;
import com.lanleza.driving_simple.util.ConfigManager;

import java.lang.reflect.Type;
import java.util.List;

public class SelectCityActivity extends Activity implements View.OnClickListener, SelectCityAdapter.DefineOnClickListener{

	private ImageView iv_select_city_return;
	/**
	 * Parsed province list shared by the expandable adapter and both click handlers; group and
	 * child positions index straight into it.
	 */
	private List<SelectCityBean> fromJson;
	private ListView lv_select_city_listview;
	private TextView tv_select_cityName;
	private String string;
	private SelectCityAdapter adapter;
	private SelectCityExpandableListView ex_adapter;
	private ExpandableListView exl_select_city_expandlistview;
	private String which_page;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_select_city);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		which_page = intent.getStringExtra("whichPage");
		System.out.println("---------------selectCityAcitivyt-----------:"+which_page);
		iv_select_city_return = (ImageView) findViewById(R.id.iv_select_city_return);
		iv_select_city_return.setOnClickListener(this);
		if (which_page!=null) {
			if (which_page.equals("loadingActivity")) {
				iv_select_city_return.setVisibility(View.GONE);
			}else {
				iv_select_city_return.setVisibility(View.VISIBLE);
			}
		}else {
			iv_select_city_return.setVisibility(View.VISIBLE);
		}
		// Must run before the adapter is built, because the adapter and the expand loop below both
		// read fromJson.
		getData();
		
		exl_select_city_expandlistview = (ExpandableListView) findViewById(R.id.exl_select_city_expandlistview);
		 ex_adapter = new SelectCityExpandableListView(this,fromJson);
		 exl_select_city_expandlistview.setAdapter(ex_adapter);
		 // Expands every group so all cities are visible at once; with three provinces,
		 // expandGroup is called for 0, 1 and 2.
		 for (int i=0;i<fromJson.size();i++) {
			 exl_select_city_expandlistview.expandGroup(i);
		}
		 //二级列表条目监听
		 exl_select_city_expandlistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				//把首页的城市编号保存	
				ConfigManager.put(SelectCityActivity.this, "insurance_provincecode", fromJson.get(groupPosition).getCode());
				// The city code is taken from the child at the same group and child positions, so
				// both saved codes describe the tapped row.
				ConfigManager.put(SelectCityActivity.this, "insurance_citycode", fromJson.get(groupPosition).getCitylist().get(childPosition).getCode());
				System.out.println("BASE_INSURANCECITY_CODE........."+ConfigManager.getString(SelectCityActivity.this, "insurance_citycode", ""));
				System.out.println("BASE_INSURANCEPROVINCE_CODE........."+ConfigManager.getString(SelectCityActivity.this, "insurance_provincecode", ""));
				// Only an exact whichPage of "loadingActivity" goes to FirstPagerAcitivty; both
				// the other-value branch and the missing-extra branch open CaseHandleActivity.
				if (which_page!=null) {
					if (which_page.equals("loadingActivity")) {
						Intent home_intent = new Intent(SelectCityActivity.this, FirstPagerAcitivty.class);
						startActivity(home_intent);
						SelectCityActivity.this.finish();
					}else {
						System.out.println("111111111111111111111");
						Intent intent = new Intent(SelectCityActivity.this,CaseHandleActivity.class);
						startActivity(intent);
						SelectCityActivity.this.finish();
					}
				}else {
					System.out.println("222222222222222222222222222222");
					Intent intent = new Intent(SelectCityActivity.this,CaseHandleActivity.class);
					startActivity(intent);
					SelectCityActivity.this.finish();
				}

				System.out.println("SelectCityActivity:地区："+fromJson.get(groupPosition).getName()+"-->"+fromJson.get(groupPosition).getCitylist().get(childPosition).getName());
				// Returning true reports the child click as handled.
				return true;
			}
		});
		 
	}

	private void getData() {
		String pro_city = ConfigManager.getString(this, "province_list", "");
		// The anonymous TypeToken subclass keeps the generic List<SelectCityBean> type, so Gson
		// builds SelectCityBean objects rather than generic maps.
		Type type = new TypeToken<List<SelectCityBean>>(){}.getType();
		Gson gson = new Gson();
		fromJson = gson.fromJson(pro_city, type);
		System.out.println(fromJson.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_select_city_return:
			SelectCityActivity.this.finish();
			break;
		default:
			break;
		}
		
	}
	

	@Override
	public void onClick(View view, int position, int index) {
		// Adapter callback: it clears the selected flag on every city in every province, then sets
		// it on the city at position/index, leaving exactly one city selected.
		Toast.makeText(this, fromJson.get(position).getName()+","+((TextView)view).getText(), Toast.LENGTH_SHORT).show();
		for (int i = 0; i < fromJson.size(); i++) {
			for (int j = 0; j < fromJson.get(i).getCitylist().size(); j++) {
				fromJson.get(i).getCitylist().get(j).setSelect(false);
			}
		}
		fromJson.get(position).getCitylist().get(index).setSelect(true);
		adapter.notifyDataSetChanged();
		
	}
}
