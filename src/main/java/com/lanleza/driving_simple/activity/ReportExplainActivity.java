/*
 * Displays the reportexplain_activity layout with no views bound and no data loaded, since
 * initData and initView are both empty.
 */
package com.lanleza.driving_simple.activity;

import android.os.Bundle;

import com.lanleza.bjjj_driving.R;

public class ReportExplainActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportexplain_activity);
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
	}

}
