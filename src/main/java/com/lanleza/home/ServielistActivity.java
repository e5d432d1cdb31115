/*
 * Shows a paged list of guide entries for the business id passed in the intent. The first page is
 * requested with code 4097, and further pages with code 4098 through the LoadMoreListView load
 * listener. Both responses go to parseData, which clears on the first page and appends otherwise.
 * The field index holds the next page number: the first request sends 1, and parseData bumps it to
 * 2. A load-more request then sends 2 and onSuccess bumps it to 3.
 */
package com.lanleza.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.widget.LoadMoreListView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.home.bean.GuideBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 办事指南列表
 */
public class ServielistActivity extends BaseActivity {

	@BindView(R.id.listView)
	LoadMoreListView listView;
	@BindView(R.id.tv_nodate) TextView tvNodata;
	private String busniessId;
	private int index=1;
	CommonAdapter<GuideBean> commonAdapter;

	@Override
	public void setContentView() {
		setColorStatus(null);
		setContentView(R.layout.home_activity_service_list);
		ButterKnife.bind(this);
	}

	@Override
	public void findViewById() {
		// The key "busniessId" must match the spelling ServiceGuideActiity uses when it starts
		// this screen.
		busniessId=getIntent().getStringExtra("busniessId");
		settTitle(getIntent().getStringExtra("title"));

		commonAdapter=new CommonAdapter<GuideBean>(this,new ArrayList<GuideBean>(),R.layout.home_item_service) {
			@Override
			public void convert(ViewHolder holder, GuideBean item) {
				holder.initText(R.id.tv_1,item.getTitle());
				holder.initText(R.id.tv_2,item.getDate());
			}
		};
		listView.setAdapter(commonAdapter);
		listView.setLoadListener(new LoadMoreListView.ILoadListener() {
			@Override
			public void onLoad() {
				postURL(4098, "https://service.example/bjjjfront/businessDetailList","pageIndex",String.valueOf(index),"businessId",busniessId);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap position indexes the adapter's data list directly.
				NoRefreshWebViewActivity.launch(ServielistActivity.this,commonAdapter.getmDatas().get(position).getOpenUrl());

			}
		});

		showLoadingDialog();
		postURL(4097, "https://service.example/bjjjfront/businessDetailList","pageIndex",String.valueOf(index),"businessId",busniessId);
	}

	@Override
	public void onSuccess(int requestCode, JSONObject result) {
		switch (requestCode) {
			case 4097:
				parseData(result,true);
				break;
			case 4098:
				parseData(result,false);
				index++;
				break;
			default:
				break;
		}
	}

	private void parseData(JSONObject result,boolean isOne){
		JSONArray datas=result.optJSONArray("data");

		// A missing or empty "data" array ends paging: the load state completes, the no-data state
		// is shown and further loading is closed.
		if (datas!=null && datas.length()>0){
			List<GuideBean> arrayData = JSON.parseArray(datas.toString(), GuideBean.class);
			if (isOne)
				commonAdapter.getmDatas().clear();
			commonAdapter.getmDatas().addAll(arrayData);
			commonAdapter.notifyDataSetChanged();

			listView.loadCompleted();
		}else {
			listView.loadCompleted();
			listView.loadNOData();
			listView.closeLoad();
		}

		// The no-data text appears only when the adapter holds no rows at all, so an empty later
		// page keeps the earlier rows visible.
		if (commonAdapter.getmDatas().size() == 0){
			listView.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
		}else {
			listView.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.GONE);
		}
		// The first page advances index here, while load-more advances it in onSuccess. Both
		// advance by one per response, even an empty one.
		if (isOne)
			index++;
	}

}
