/*
 * Shows the insurance claim result passed in by the launching intent and leads on to the
 * evaluation screen. initData reads the accidentno and result extras. The evaluation button
 * forwards accidentno to Case_EvaluationActivity, which sends it with the rating.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

/**
 * 描述：报案： 支付结果显示、提交评价信息
 */
public class Case_Insurance_PayResultActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_return;//返回键
	private TextView txt_inspayresult_promt;//显示理赔结果
	private Button btn_inspayresult_evaluation;//到评价界面
	private LinearLayout ll_result;
	
	private String result = "";
	private String accidentno;//事故编号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_insurance_payresult);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 case  R.id.iv_return://返回
			 finish();
			 break;
		 case  R.id.btn_inspayresult_evaluation://进入评价页面
			 Intent intent = new Intent(mActivity, Case_EvaluationActivity.class);
			 intent.putExtra("accidentno", accidentno);
			 startActivity(intent);
			 // Finishing here keeps this result page out of the back stack behind the evaluation
			 // screen.
			 finish();
			 break;
		 }
	}
	
	@Override
	public void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		txt_inspayresult_promt = (TextView) findViewById(R.id.txt_inspayresult_promt);
		btn_inspayresult_evaluation = (Button) findViewById(R.id.btn_inspayresult_evaluation);
		btn_inspayresult_evaluation.setOnClickListener(this);
		ll_result = (LinearLayout) findViewById(R.id.ll_result);
	}
	@Override
	public void initData() {
		 try {
			 // With no extras, getExtras() returns null; the resulting exception is caught and
			 // printed, and the views keep their layout defaults.
			 accidentno = getIntent().getExtras().getString("accidentno");
			 result = getIntent().getExtras().getString("result");
			 // An empty or absent result hides the result block and shows a toast saying there is
			 // no claim result yet.
			 if (!TextUtils.isEmpty(result)) {
				 txt_inspayresult_promt.setText(result);
			 } else {
				 ll_result.setVisibility(View.INVISIBLE);
				 showToask("暂时没有理赔结果");
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
