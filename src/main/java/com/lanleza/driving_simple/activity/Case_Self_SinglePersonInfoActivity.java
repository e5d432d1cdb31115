/*
 * Collects one driver's details for a single-vehicle case and hands them to
 * Case_Single_Confirm_Activity as intent extras. initData prefills the form in layers: first
 * stored config values, then the CarInfo passed in the intent, and finally the first record
 * fetched from the server when an accident number is stored. That server record is applied only
 * when no CarInfo was given. The confirm click copies the trimmed field texts into member strings
 * and validates them with checkInputValid. It then resolves the insurance company code from the
 * chosen name, using the companys list filled in initData.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.CarInfo;
import com.lanleza.driving_simple.bean.CompanyInfo;
import com.lanleza.driving_simple.bean.LastPersonInfo;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.GsonUtil;
import com.lanleza.driving_simple.util.InputVerifyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Case_Self_SinglePersonInfoActivity extends BaseActivity implements View.OnClickListener{

	
	private Button btn_confirm;
	private ImageView iv_return;
	private EditText et_driver_name;
	private EditText tv_carnum_tail;
	private TextView tv_phone;
	private EditText et_license_num;
	private TextView tv_carnum_head;
	private TextView tv_insurance_company;
	private RelativeLayout rl_carnum_selector;
	private RelativeLayout rl_company_selector;
 
	private PopupWindow popupWindow;
	/**
	 * Names shown in the company popup, kept index-aligned with companys because both are filled
	 * in the same loop in initData.
	 */
	private List<String> insuranceObjects = new ArrayList<String>();
	private List<CompanyInfo> companys = new ArrayList<CompanyInfo>();
	private String driver_name;
	private String carnum_head;
	private String carnum_tail;
	private String phone;
	private String license_num;
	private String insurance_company_name;
	private String insurance_company_code;
 
	/**
	 * Records parsed from the server's casecarlist. Only the first is used, and entries are
	 * appended here and never cleared.
	 */
	private List<LastPersonInfo> history_lastPersonInfos = new ArrayList<LastPersonInfo>();
	/**
	 * When non-null, its plate and insurer fill the form and the server history is not applied.
	 */
	private CarInfo carInfo; // 携带的信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_self_singleperson_info);
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public void initView() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		et_driver_name = (EditText) findViewById(R.id.et_driver_name);
		tv_carnum_tail = (EditText) findViewById(R.id.tv_carnum_tail);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_license_num = (EditText) findViewById(R.id.et_license_num);
		tv_carnum_head = (TextView) findViewById(R.id.tv_carnum_head);
		tv_insurance_company = (TextView) findViewById(R.id.tv_insurance_company);
		rl_carnum_selector = (RelativeLayout) findViewById(R.id.rl_carnum_selector);
		rl_company_selector = (RelativeLayout) findViewById(R.id.rl_company_selector);
		
		rl_carnum_selector.setOnClickListener(this);
		rl_company_selector.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		iv_return.setOnClickListener(this);
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_confirm:// 确定
			 // The values go into fields because checkInputValid reads them from there rather than
			 // taking parameters.
			 driver_name = et_driver_name.getText().toString().trim();// 驾驶员姓名
			 carnum_head = tv_carnum_head.getText().toString().trim();// 车号头
			 carnum_tail = tv_carnum_tail.getText().toString().trim();// 车号尾
			 phone =tv_phone.getText().toString().trim();// 手机号
			 license_num = et_license_num.getText().toString().trim();// 驾驶证号
			 insurance_company_name = tv_insurance_company.getText().toString().trim();// 保险公司
			 if(checkInputValid()){
					// The match on the name is exact; if nothing matches, insurance_company_code
					// keeps its earlier value, which is null on the first confirm.
					for(int i=0;i<companys.size();i++){
						if(insurance_company_name.equals(companys.get(i).inscomname)){
							insurance_company_code = companys.get(i).inscomcode;
							break;
						}
					}
					Intent intent = new Intent(mActivity, Case_Single_Confirm_Activity.class);
					intent.putExtra("driver_name", driver_name);
					// The plate is sent as one string, e.g. head "X" plus tail "12345" gives
					// "X12345".
					intent.putExtra("carnum", carnum_head + carnum_tail);
					intent.putExtra("phone", phone);
					intent.putExtra("license_num", license_num);
					intent.putExtra("insurance_company_name", insurance_company_name);
					intent.putExtra("insurance_company_code", insurance_company_code);
					startActivity(intent);
			 }
			
			break;
		case R.id.rl_carnum_selector:// 车牌号
			showSelectPopup(v,Constants.carno_list,1);
			break;
		case R.id.rl_company_selector:// 保险公司
			showSelectPopup(v,insuranceObjects,2);
			break;
		}
	}
	
	/**
	 * 显示选择弹窗
	 * @param v
	 * @param list
	 * @param type 1.代表车号，2.代表保险公司
	 */
	public void showSelectPopup(View v,List<String> list,final int type){

		// One layout and list serve both selectors; type only decides which TextView receives the
		// picked item.
		View pv = View.inflate(mActivity, R.layout.popup_car_num, null);
		ListView lv_car_num = (ListView) pv.findViewById(R.id.lv_car_num);
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(
				this, android.R.layout.simple_list_item_1, android.R.id.text1, list);
		lv_car_num.setAdapter(adapter);
		lv_car_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked position, so the adapter returns the same string the list
				// showed.
				String selectCarNum = adapter.getItem(arg2);// 获取所选的项
				if(type == 1){
					tv_carnum_head.setText(selectCarNum);
				}else if(type == 2){
					tv_insurance_company.setText(selectCarNum);
				}
				// Dismisses the window held in the field, which each call to this method replaces
				// with the one it creates.
				popupWindow.dismiss();
			}
		});
		// The width matches the anchor row so the drop-down lines up under it, and the height
		// wraps the list.
		popupWindow = new PopupWindow(pv, v.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with setFocusable(true) lets the popup close on outside
		// touches and the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(v);
	
	}
	
	/**
	 * 检查输入信息是否合理
	 * @return
	 */
	private boolean checkInputValid(){
		// Checks run in order and stop at the first failure, so the user sees one toast at a time.
		// carnum_head and the insurance company are only checked for being non-empty.
		boolean flag = false;
		
		if(TextUtils.isEmpty(driver_name) || TextUtils.isEmpty(carnum_head) || TextUtils.isEmpty(carnum_tail)
				|| TextUtils.isEmpty(phone) || TextUtils.isEmpty(license_num) || TextUtils.isEmpty(insurance_company_name)){
			showToask("您有信息未填写");
		}else if(!InputVerifyUtil.verifyName(driver_name)){
			showToask("姓名输入有误");
		}else if(!InputVerifyUtil.verifyCarTailno(carnum_tail)){
			showToask("车牌号输入有误");
		}else if(!InputVerifyUtil.verifyPhoneno(phone)){
			showToask("手机号输入有误");
		}else if(!InputVerifyUtil.verifyLicenseno(license_num)){
			showToask("驾驶证号输入有误");
		}else{
			flag = true;
		}
		
		return flag;
	}
	
	@Override
	public void initData() {
		// When no province is stored, the layout's default head text stays.
		String province = ConfigManager.getString(mActivity, "provincetiny", "");
		if(!TextUtils.isEmpty(province)){
			tv_carnum_head.setText(province);
		}
		
		// Both lists are cleared first so repeated initData calls do not duplicate entries.
		insuranceObjects.clear();
		companys.clear();
		try {
			String insuranceArray = ConfigManager.getString(mActivity, "insurance_list", "");
			// An empty stored string makes the JSONArray constructor throw JSONException, which is
			// caught below, leaving both lists empty and the company popup blank.
			JSONArray jsonArray = new JSONArray(insuranceArray);
			if(jsonArray.length()>0){
				
				for(int i=0;i<jsonArray.length();i++){
					// Each element is parsed on its own; the name goes to the popup list and the
					// whole object to companys at the same index.
					CompanyInfo companyInfo = GsonUtil.jsonToBean(jsonArray.optString(i), CompanyInfo.class);
					insuranceObjects.add(companyInfo.inscomname);
					companys.add(companyInfo);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// The phone comes from config every time; only the server history in inputPerson1 can
		// replace it.
		tv_phone.setText(ConfigManager.getString(mActivity, "owner_phone", ""));
		String name = ConfigManager.getString(mActivity, "info_name", "");
		if(!TextUtils.isEmpty(name)){
			et_driver_name.setText(name);
		}
		Intent intent = getIntent();
		if (intent != null) {
			carInfo = (CarInfo) intent.getSerializableExtra("carInfo");
			if(carInfo!=null){
				// The first character becomes the plate head and the rest the tail, e.g. "X12345"
				// splits into "X" and "12345".
				tv_carnum_head.setText(carInfo.carno.substring(0, 1));
				tv_carnum_tail.setText(carInfo.carno.substring(1));
				// The license number is loaded from "info_driver_license_num" in each of the three
				// branches, so it is filled whatever the intent holds.
				et_license_num.setText(ConfigManager.getString(mActivity, "info_driver_license_num", ""));
				tv_insurance_company.setText(carInfo.insname);
			}else{
				et_license_num.setText(ConfigManager.getString(mActivity, "info_driver_license_num", ""));
			}
		}else{
			et_license_num.setText(ConfigManager.getString(mActivity, "info_driver_license_num", ""));
		}

		
		// The history request runs only when an accident number has been stored; otherwise the
		// form keeps the prefills above.
		String accidentno = ConfigManager.getString(mActivity, "accidentno", "");
		if(!TextUtils.isEmpty(accidentno)){
			getHistoryPersonInfo(accidentno);
		}

	}
	
	/**
	 * 获取历史信息
	 * @param accidentno
	 */
	private void getHistoryPersonInfo(String accidentno){
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		// The query carries the user id, the accident number, the app key and an sn value. sn is
		// the MD5 from CipherUtil of the key, secret and user id concatenated.
		asyncHttpUtil.get_RequestHttp(Constants.URL+"getaccidentcarinfo?userid=" + ConfigManager.getString(mActivity, "userid", "")+"&accidentno="+accidentno
					+ "&appkey="+"YOUR_APP_KEY"+"&sn="+ CipherUtil.encodeByMD5("YOUR_APP_KEY"+ "YOUR_APP_SECRET" + ConfigManager.getString(mActivity, "userid", "")),
					new AsyncHttpUtil.AsynyHttpInterface() {
				
				@Override
				public void onSuccess(Bundle bundle) {
					int resultcode = bundle.getInt("resultcode");
					bundle.getString("resdes");
					String json_str = bundle.getString("json_str");
					System.out.println("获取公司列表=" + json_str.toString());
					
					try {
						
						// Only resultcode 1 counts as success; any other code leaves the form
						// unchanged without a message.
						if(resultcode == 1){
							JSONArray array = new JSONObject(json_str).optJSONArray("casecarlist");
							// updateView runs only when at least one record was parsed. An
							// exception on any record jumps to the catch and skips updateView
							// entirely.
							if(array!=null && array.length()>0){
								for(int i=0;i<array.length();i++){
									String jsonstr = array.optString(i);
									LastPersonInfo lastPersonInfo = GsonUtil.jsonToBean(jsonstr, LastPersonInfo.class);
									history_lastPersonInfos.add(lastPersonInfo);
								}
								updateView();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onFailure() {
					// On network failure a toast is shown and the form keeps its prefilled values.
					Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
				}
			});
	}
	
	/**
	 * 更新界面显示
	 */
	private void updateView() {
		if(history_lastPersonInfos.size()>0){
			inputPerson1();
		}
	}
	
	public void inputPerson1() {
		// History is applied only when no CarInfo came with the intent, so a car chosen by the
		// caller is not overwritten.
		if (carInfo == null) {
	
			// Only the first record is used. Each field is set only when the record's value is
			// non-empty, so blank server values keep the earlier prefills.
			LastPersonInfo lastPersonInfo = history_lastPersonInfos.get(0);
			if (!TextUtils.isEmpty(lastPersonInfo.caseperson)) {
				et_driver_name.setText(lastPersonInfo.caseperson);
			}
			if (!TextUtils.isEmpty(lastPersonInfo.casecarno)) {
				String carNumHead = lastPersonInfo.casecarno.substring(0, 1);
				String carNumTail = "";
				// A one-character plate yields an empty tail, which the check below skips, leaving
				// the tail field as it was.
				if (lastPersonInfo.casecarno.length() > 1) {
					carNumTail = lastPersonInfo.casecarno.substring(1);
				}
				if (!TextUtils.isEmpty(carNumHead))
					tv_carnum_head.setText(carNumHead);
				if (!TextUtils.isEmpty(carNumTail))
					tv_carnum_tail.setText(carNumTail);
			}
			if (!TextUtils.isEmpty(lastPersonInfo.companyname)) {
				tv_insurance_company.setText(lastPersonInfo.companyname);
			}
			if (!TextUtils.isEmpty(lastPersonInfo.casephone)) {
				tv_phone.setText(lastPersonInfo.casephone);
			}
			if (!TextUtils.isEmpty(lastPersonInfo.driverlicenseno)) {
				et_license_num.setText(lastPersonInfo.driverlicenseno);
			}
		}
	}
}
