/*
 * Shows the party details passed in the launching intent for a single-vehicle case and, when
 * confirmed, posts them to the accidentcarinfo endpoint. initView binds the views and click
 * handlers, and initData then fills the text views from intent extras, so initView must have run
 * first. postAccidentcarinfo combines these fields with the userid and accidentno stored in
 * ConfigManager. A resultcode of 1 clears the stored single-vehicle temporary accident number and
 * returns to CaseHandleActivity.
 */
package com.lanleza.driving_simple.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class Case_Single_Confirm_Activity extends BaseActivity {

	private ImageView iv_return;
	//当事人姓名
	private String driver_name;
	//车牌号码
	private String carnum;
	//联系电话
	private String phone;
	//驾驶证号
	private String license_num;
	//保险公司名字
	private String insurance_company_name;
	//保险公司代码
	private String insurance_company_code;
	private Button btn_confirm;
	private TextView tv_driver_name;
	private TextView tv_car_num;
	private TextView tv_phone;
	private TextView tv_license_num;
	private TextView tv_company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView; Android throws if it is
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_single_confirm_layout);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initData() {
		Intent intent=getIntent();
		// A missing extra comes back as null: setText then shows empty text, and JSONObject.put
		// with a null value leaves that key out of the request.
		if (intent!=null) {
			driver_name = intent.getStringExtra("driver_name");
			carnum = intent.getStringExtra("carnum");
			phone = intent.getStringExtra("phone");
			license_num = intent.getStringExtra("license_num");
			insurance_company_name = intent.getStringExtra("insurance_company_name");
			// The company code is only sent in the request; the screen shows the company name.
			insurance_company_code= intent.getStringExtra("insurance_company_code");
			tv_driver_name.setText(driver_name);
			tv_car_num.setText(carnum);
			tv_phone.setText(phone);
			tv_license_num.setText(license_num);
			tv_company.setText(insurance_company_name);
		}
	}

	@Override
	protected void initView() {
		iv_return=(ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Case_Single_Confirm_Activity.this.finish();
			}
		});
	    tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_license_num = (TextView) findViewById(R.id.tv_license_num);
		tv_company = (TextView) findViewById(R.id.tv_company);
		
		btn_confirm=(Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postAccidentcarinfo();
			}
		});
	}
	
	/**
	 * 提交车主信息
	 */
	public void postAccidentcarinfo() {
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			// casecarlist is an array, but this screen always sends exactly one entry describing
			// the single vehicle, with localflag fixed to "1".
			JSONArray jsonArray = new JSONArray();

			
			// 当事车辆信息
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("casecarno", carnum);
			jsonObject2.put("caseperson", driver_name);
			jsonObject2.put("casephone", phone);
			jsonObject2.put("localflag", "1");
			jsonObject2.put("companycode", insurance_company_code);
			jsonObject2.put("companyname",insurance_company_name);
			jsonObject2.put("driverlicenseno", license_num);
			jsonArray.put(jsonObject2);
			jsonObject.put("casecarlist", jsonArray);

			// 基本信息
			jsonObject.put("userid", ConfigManager.getString(mActivity, "userid", ""));
			jsonObject.put("accidentno", ConfigManager.getString(
					mActivity, "accidentno", ""));
			jsonObject.put("appkey", "YOUR_APP_KEY");
			// The signature is the MD5 of the sign key followed by the userid. The same stored
			// userid is sent in the userid field, so both values read the same ConfigManager
			// entry.
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_SIGN_KEY"
					+ ConfigManager.getString(mActivity, "userid", "")));
			// The whole JSON text is URL-encoded as UTF-8 and sent as the raw body, so braces and
			// quotes travel as percent escapes.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),
					"UTF-8"));
			System.out.println("提交车主信息请求串="+jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AsyncHttpUtil(mActivity).post_RequestHttp(
				Constants.URL + "accidentcarinfo", entity,
				new AsyncHttpUtil.AsynyHttpInterface() {

					// The dialog is created in onStart and dismissed on success or failure, so it
					// lives in the callback rather than in the activity.
					private ProgressDialog progressDialog;

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("提交车主信息返回串:"+json_str);
						// Only resultcode 1 counts as success. Any other code shows the server's
						// resdes and leaves the user on this screen.
						if (resultcode == 1) {
							// 清除临时存取的事故号
							ConfigManager.remove(mActivity, "single_temp_accidentno");
							prodialogdis(progressDialog);
							Intent intent=new Intent(mActivity,CaseHandleActivity.class);
							// CLEAR_TOP removes the activities above an existing
							// CaseHandleActivity in the task, so this confirmation flow does not
							// stay on the back stack.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else {
							// 显示错误信息
							showToask(resdes);

						}
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {

						progressDialog = showProgress("正在提交车主信息...");
					}

					@Override
					public void onFailure() {
						prodialogdis(progressDialog);
						showToask("网络连接失败，请检查网络连接");
					}
				});

	}
	//保险报案提示对话框
	public void showDialog(){
		// Builds a prompt with two exits: insurance report goes to CaseHandleActivity and back
		// home goes to FirstPagerAcitivty. Both clear the activities above the target and finish
		// this one.
		AlertDialog.Builder builer=new AlertDialog.Builder(this);
		builer.setTitle("温馨提示");
		builer.setMessage("拍照取证完毕，点击保险报案可以进入保险报案环节，点击回到首页将回到首页，并且24小时以内可以继续处理保险报案");
		builer.setPositiveButton("保险报案", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			    Intent intent=new Intent(mActivity,CaseHandleActivity.class);
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		builer.setNegativeButton("回到首页", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent=new Intent(mActivity,FirstPagerAcitivty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
        // Because the dialog is not cancelable, back and outside taps cannot dismiss it, and one
        // of the two buttons must be chosen.
        builer.setCancelable(false);
		AlertDialog dialog=builer.create();
		dialog.show();
	}
}
