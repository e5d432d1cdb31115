/*
 * Shows the myscanlife layout, then looks up its image view in initView, which must run after
 * setContentView for findViewById to find the view.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.lanleza.bjjj_driving.R;

public class MyScanLife extends Activity {
	private ImageView iv_myScanLife;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myscanlife);
		initView();
	}

	private void initView() {
		iv_myScanLife=(ImageView) findViewById(R.id.iv_myScanLife);
	}

}
