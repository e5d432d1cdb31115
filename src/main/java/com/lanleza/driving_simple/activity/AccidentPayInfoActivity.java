/*
 * Shows the survey fee text passed in the "payinfo" extra in a single text view, with a return
 * icon that closes the screen. initData needs the view found in initView, so initView must run
 * first.
 */
package com.lanleza.driving_simple.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

/**
 * 事故查勘费展示界面
 */
public class AccidentPayInfoActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_return;
	private TextView txt_hispay_text;
	private String payinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_payinfo);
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
		iv_return = (ImageView) findViewById(R.id.iv_return);
		txt_hispay_text = (TextView) findViewById(R.id.txt_hispay_text);
		iv_return.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The value is shown as given, without parsing; a missing extra sets null, which leaves
		// the view blank.
		payinfo = getIntent().getStringExtra("payinfo");
		txt_hispay_text.setText(payinfo);
	}
}
