/*
 * Shows a dialog-style list of evaluation reasons. The list comes from a JSON array string stored
 * under "evaluation_list" through ConfigManager, and GsonUtil parses each element into an
 * EvaluationInfo. Tapping a row marks only that row through showRight. Confirm returns the chosen
 * index under "position" with RESULT_OK, and cancel returns RESULT_CANCELED.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.EvaluationReasonAdapter;
import com.lanleza.driving_simple.bean.EvaluationInfo;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class EvaluationActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_reason;
	private EvaluationReasonAdapter adapter;
	private View headView;
	private String evaluationList;
	private ArrayList<EvaluationInfo> evaluationInfos = new ArrayList<>();
	private Button btn_cancel;
	private Button btn_confirm;
    /**
     * Index into evaluationInfos with the header row already removed; -1 means nothing was tapped.
     */
    private int position = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置内容显示
		setContentView(R.layout.evaluation_activity_layout);
		Window dialogWindow = getWindow();
		// A BitmapDrawable with no bitmap draws nothing, so the window has no background of its
		// own.
		dialogWindow.setBackgroundDrawable(new BitmapDrawable());
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initData() {
		try {
			// Clearing first keeps a repeated initData call from adding the entries twice.
			evaluationInfos.clear();
			evaluationList = ConfigManager.getString(mActivity,"evaluation_list", "");
			// A missing or empty stored string skips parsing, and the adapter gets an empty list.
			if(!TextUtils.isEmpty(evaluationList)){
			JSONArray jsonArray = new JSONArray(evaluationList);
			
			if(jsonArray.length() > 0){
			for(int i = 0; i < jsonArray.length(); i++){
				String jsonStr = jsonArray.getString(i);
				EvaluationInfo evaluationInfo= GsonUtil.jsonToBean(jsonStr, EvaluationInfo.class);
				evaluationInfos.add(evaluationInfo);
			}}
		}
			
			
		// An existing adapter is kept; it already holds the same evaluationInfos list.
		if(adapter == null){
			adapter = new EvaluationReasonAdapter(mActivity, evaluationInfos);
		}
		lv_reason.setAdapter(adapter);
		}catch (Exception e){
			
		}

	}

	@Override
	protected void initView() {
		lv_reason = (ListView) findViewById(R.id.lv_reason);
		// 头布局
		headView = View.inflate(mActivity, R.layout.headerview_layout, null);
		// The header is added before initData sets the adapter and is not selectable, but it still
		// takes list position 0.
		lv_reason.addHeaderView(headView, null, false);
		lv_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Removes the header offset: tapping the first reason gives 1, stored as 0. The
				// parameter hides the field, hence the qualified assignment.
				position = position - 1;
				EvaluationActivity.this.position = position;
				// Sets showRight true on the tapped row and false on every other row, so at most
				// one row shows as chosen.
				for(int i = 0; i < adapter.getCount(); i++){
					if(i == position){
						((EvaluationInfo)adapter.getItem(position)).showRight = true;
					}
					else{
						((EvaluationInfo)adapter.getItem(i)).showRight = false;
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		// 尾部局
		View footerView = View.inflate(mActivity, R.layout.footerview_layout, null);
		// The footer holds the confirm and cancel buttons and cannot be selected as a list item.
		lv_reason.addFooterView(footerView, null, false);
		btn_cancel = (Button) footerView.findViewById(R.id.btn_cancel);
		btn_confirm = (Button) footerView.findViewById(R.id.btn_confirm);
		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			Intent intent = new Intent();
			// position stays -1 when no reason was tapped; the caller then sends no reason code.
			intent.putExtra("position", position);
			EvaluationActivity.this.setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_cancel://关闭页面
			EvaluationActivity.this.setResult(Activity.RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
		
	}

}
