/*
 * Shows the details of one historical accident and routes the user to its sub-screens. initData
 * reads the raw case JSON from the "jsonstr" extra and the report time from "reportime". It fills
 * the type, time and address views, and keeps the nested vehicle list, image list, survey fee and
 * quick-handling image URL as strings in fields. onClick later forwards each stored string
 * unchanged as an extra to the matching activity, so these fields hold empty strings until
 * initData has succeeded. Any exception during reading or parsing is printed and leaves the screen
 * partly filled.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;

import org.json.JSONObject;

/**
 * 事故历史详情查看
 */
public class AccidentDetailActivity extends BaseActivity implements
		OnClickListener {
	private String accident_type = "";
	private String accident_time = "";
	private String accident_address = "";
	private TextView text_history_type, tv_insurance_time,
			text_history_address;
	private String jsonstr;
	private JSONObject jsonObject;
	private ImageView iv_return;
	private Intent intent;
	private RelativeLayout rl_accident_car;
	private RelativeLayout rl_accident_image;
	private RelativeLayout rl_accident_fast_message;
	private RelativeLayout rl_accident_pay_info;

	/**
	 * Each of these holds the raw text of a JSON field, not parsed data; the receiving screen does
	 * its own parsing.
	 */
	private String casecarlist = ""; // 事故车辆信息列表
	private String accidentimagelist = ""; // 事故影像信息列表
	private String insuranceimagelist = ""; //保险信息
	private String cpsmoney = "";
	private String resbookimgurl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_history_detail);

		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_return:

			finish();
			break;

		case R.id.rl_accident_car:

			// The intent field is shared by every branch, and each click builds a fresh Intent
			// before starting the next screen.
			intent = new Intent(this, AccidentCarActivity.class);
			intent.putExtra("casecarlist", casecarlist);
			startActivity(intent);
			break;
		case R.id.rl_accident_image:

			intent = new Intent(this, AccidentImageActivity.class);
			intent.putExtra("accidentimagelist", accidentimagelist);
			startActivity(intent);
			break;

		case R.id.rl_accident_fast_message:

			// The quick-handling screen needs a URL to download from, so an empty value is stopped
			// here with a toast instead of opening that screen.
			if (resbookimgurl == null || resbookimgurl.equals("")) {
				showToask("没有快处信息");
			} else {
				intent = new Intent(this, AccidentFastInfoActivity.class);
				intent.putExtra("resbookimgurl", resbookimgurl);
				startActivity(intent);
			}
			break;
		case R.id.rl_accident_pay_info:

			intent = new Intent(this, AccidentPayInfoActivity.class);
			intent.putExtra("payinfo", cpsmoney);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {
		text_history_type = (TextView) findViewById(R.id.text_history_type);
		tv_insurance_time = (TextView) findViewById(R.id.tv_insurance_time);
		text_history_address = (TextView) findViewById(R.id.text_history_address);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		rl_accident_car = (RelativeLayout) findViewById(R.id.rl_accident_car);
		rl_accident_image = (RelativeLayout) findViewById(R.id.rl_accident_image);
		rl_accident_fast_message = (RelativeLayout) findViewById(R.id.rl_accident_fast_message);
		rl_accident_pay_info = (RelativeLayout) findViewById(R.id.rl_accident_pay_info);

		rl_accident_car.setOnClickListener(this);
		rl_accident_image.setOnClickListener(this);
		rl_accident_fast_message.setOnClickListener(this);
		rl_accident_pay_info.setOnClickListener(this);
		iv_return.setOnClickListener(this);
	}

	@Override
	public void initData() {
		try {
			jsonstr = getIntent().getExtras().getString("jsonstr");
			accident_time = getIntent().getExtras().getString("reportime");
			
			jsonObject = new JSONObject(jsonstr);
			accident_type = jsonObject.optString("acctype");
			accident_address = jsonObject.optString("caseaddress");
			
			// optString returns the literal text "null" when the JSON value is null, so that
			// string is also treated as no address and shown as 无.
			if(TextUtils.isEmpty(accident_address) || accident_address == null || accident_address.equals("null")){
				accident_address = "无";
			}
			// 事故车辆信息列表
			casecarlist = jsonObject.optString("casecarlist");
			// 事故影像信息列表
			accidentimagelist = jsonObject.optString("accidentimagelist");
			// 查勘费用信息
			cpsmoney = jsonObject.optString("cpsmoney");
			//保险信息
			insuranceimagelist = jsonObject.optString("insuranceimagelist");
            //快处信息
			resbookimgurl = jsonObject.optString("resbookimgurl");
			// acctype codes map 0 to 单车, 1 to 双车 and 2 to 多车; any other value leaves the type view
			// with its layout text.
			if (accident_type.equals("0")) {
				text_history_type.setText("单车");
			} else if (accident_type.equals("1")) {
				text_history_type.setText("双车");
			} else if (accident_type.equals("2")) {
				text_history_type.setText("多车");
			}
			tv_insurance_time.setText(accident_time);
			text_history_address.setText(accident_address);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
