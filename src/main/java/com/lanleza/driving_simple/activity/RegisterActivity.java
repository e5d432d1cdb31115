/*
 * Runs the sign-up screen: the user picks a province and city from drop-down lists built from a
 * bundled asset, asks for an SMS or voice verification code, fills in phone and password fields,
 * and posts a registration request. initData loads the province and city data, and picking a
 * province in its popup rebuilds the city list. Each SMS request starts a 60-second countdown that
 * locks the code button and reveals the voice-code link at 30 seconds left. A successful
 * registration reply goes as a message to MyHandler, which saves the account into ConfigManager
 * and opens the personal-info screen. The registration and SMS requests may overwrite the shared
 * static Constants.URL, which later requests then use.
 */
package com.lanleza.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.ProvinceCityInfo;
import com.lanleza.driving_simple.bean.ProvinceCityInfo.CityInfo;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.AsyncHttpUtil.AsynyHttpInterface;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DeviceUtil;
import com.lanleza.driving_simple.util.GsonUtil;
import com.lanleza.driving_simple.util.InputVerifyUtil;
import com.lanleza.driving_simple.util.MyUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MyHandler is a non-static inner class holding a reference to this activity; the annotation
 * silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity implements OnClickListener {
	private TextView btn_register_code;
	private RelativeLayout rl_province,rl_city;
	private ImageView iv_choose;
	private LinearLayout ll_register_voices;
	private Button btn_register_register;
	private EditText edit_register_phone,edit_register_code,edit_register_pwd1,edit_register_pwd2;
	private ImageView btn_register_return;
	private TextView txt_psw_agree;
	/**
	 * phoneno, password and verifyCode are read from the input fields at click time, then used by
	 * the request methods and later by MyHandler when it stores the account.
	 */
	private String phoneno, password, verifyCode,userid, validcode = "";
	boolean isHidden = true;
	boolean isHidden2 = true;
	private Handler handler;
	private ProgressDialog progressDialog;
	private ProgressDialog companyListProgress;
	/**
	 * State of the agreement checkbox; it starts checked, iv_choose toggles it, and registration
	 * is refused while it is false.
	 */
	boolean ischoose = true;
	/**
	 * initProvince fills provinceInfoString and provinceCityInfos in the same loop, so index i
	 * names the same province in both; the province popup relies on this when it passes a list
	 * position to updateCityData.
	 */
	public List<String> provinceInfoString=new ArrayList<String>();
	/**
	 * Holds the city names of the last province picked from the popup; it is emptied and refilled
	 * in place, so any adapter built on this list sees the new contents.
	 */
	public List<String> cityInfoString=new ArrayList<String>();
	public List<ProvinceCityInfo> provinceCityInfos=new ArrayList<ProvinceCityInfo>();
	/**
	 * province and city are read from the text views on register; the two codes are then found by
	 * name matching in request_regist and keep their earlier values (initially null) when nothing
	 * matches.
	 */
	private String province, city,province_code,city_code;
	/**
	 * One field serves both popups; each show replaces it, and the item listeners dismiss
	 * whichever popup is current.
	 */
	private PopupWindow popupWindow;
	//UI
	private TextView tv_province,tv_city,tv_rejister_voicecode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, otherwise Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hidetitle
		setContentView(R.layout.register_activity_layout);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 显示省份下拉
	 * @param type 为1时显示所选省份
	 */
	public void showProvincePopup(View  v ,final List<String> objects ,final int type){
		View pv = View.inflate(mActivity, R.layout.popup_car_num, null);
		ListView lv_car_num  	= (ListView) pv.findViewById(R.id.lv_car_num);
		final ArrayAdapter<String> adapter =new ArrayAdapter<String>(RegisterActivity.this, android.R.layout.simple_list_item_1,android.R.id.text1,objects); 
		lv_car_num.setAdapter(adapter);
		lv_car_num.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String selectedProvince=adapter.getItem(arg2);
				
				// Only type 1 writes the choice into tv_province, but the city list is rebuilt for
				// every selection.
				if (type==1) {
					tv_province.setText(selectedProvince);
				}
				popupWindow.dismiss();
				// arg2 is the row position in provinceInfoString, which is also the matching index
				// into provinceCityInfos.
				updateCityData(arg2);
			}
		}); 
		// The popup is as wide as the row it hangs from and as tall as its list needs.
		popupWindow = new PopupWindow(pv,v.getWidth(), LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(v);
	}
	
	/**
	 * 显示城市下拉
	 * @param type 为1时显示所选城市
	 */
	public void showCityPopup(View  v ,final List<String> objects ,final int type){
		View pv = View.inflate(mActivity, R.layout.popup_car_num, null);
		ListView lv_car_num  	= (ListView) pv.findViewById(R.id.lv_car_num);
		final ArrayAdapter<String> adapter =new ArrayAdapter<String>(RegisterActivity.this, android.R.layout.simple_list_item_1,android.R.id.text1,objects); 
		lv_car_num.setAdapter(adapter);
		lv_car_num.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String selectedCity=adapter.getItem(arg2);
				if (type==1) {
					tv_city.setText(selectedCity);
				}
				popupWindow.dismiss();
			}
		}); 
		popupWindow = new PopupWindow(pv,v.getWidth(), LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(v);
	}
	
	/**
	 * 更新城市Data
	 * @param position 位置
	 */
	public void updateCityData(int position) {
		// A province name ending in 市 is used as the city as well, so picking 北京市 fills both
		// fields with 北京市; any other province clears the city so one from another province does
		// not stay selected.
		if (tv_province.getText().toString().trim().endsWith("市")) {
			tv_city.setText(tv_province.getText().toString().trim());
		}else{
			tv_city.setText("");
		}
		
		cityInfoString.clear();
		ProvinceCityInfo provinceCityInfo =provinceCityInfos.get(position);
			List<CityInfo> cities=provinceCityInfo.cities;
			// A province with a null or empty city list leaves cityInfoString empty, so the city
			// popup then shows no rows.
			if(cities!=null&&cities.size()>0){
				for (int i = 0; i < cities.size(); i++) {
					CityInfo cityInfo=cities.get(i);
					cityInfoString.add(cityInfo.name);
				}
			}
  }
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The back arrow does the same as the hardware back key in onKeyDown: it opens
		// LoginActivity and closes this screen.
		case R.id.iv_return:
			intent = new Intent(mActivity, LoginActivity.class);
			startActivity(intent);
			this.finish();
			break;
		//省份
		case R.id.rl_province:
			showProvincePopup(v, provinceInfoString,1);
			break;
		//城市
		case R.id.rl_city:
			showCityPopup(v, cityInfoString,1);
			break;
		//获取手机验证码
		case R.id.btn_register_code:
			phoneno = edit_register_phone.getText().toString();
			// Only emptiness is checked before a code request; the 11-digit format check runs only
			// at registration.
			if (phoneno == null || phoneno.equals("")) {
				showToask("请输入手机号码");
				
			} else {
				request_validcode();
			}
			break;
		//语音验证码
		case R.id.tv_rejister_voicecode:
			phoneno = edit_register_phone.getText().toString();
			if (phoneno == null || phoneno.equals("")) {
				showToask("请输入手机号码");
				
			} else {
				request_verificationvoice();
			}
			break;
		//是否同意协议
		case R.id.iv_choose:
			ischoose=!ischoose;
			if (!ischoose) {
				iv_choose.setImageResource(R.drawable.reg_unchoose);
			}else{
				iv_choose.setImageResource(R.drawable.reg_choose);
			}
			break;
		//使用协议
		case R.id.txt_psw_agree:
		Intent intent2 = new Intent(mActivity, WebViewActivity.class);
		intent2.putExtra("url", "file:///android_asset/rule.html");
		intent2.putExtra("title", "协议");
		startActivity(intent2);
		break;
		// Checks run in a fixed order and stop at the first failure with a toast: phone, password,
		// confirmation, match, code, phone format, password rule, agreement; province and city are
		// not required.
		case R.id.btn_register_register:
			phoneno = edit_register_phone.getText().toString();
			verifyCode = edit_register_code.getText().toString();
			password = edit_register_pwd1.getText().toString();
			String password2 = edit_register_pwd2.getText().toString();
			province=tv_province.getText().toString().trim();
			city=tv_city.getText().toString().trim();
			if (phoneno == null || phoneno.equals("")) {
				showToask("请您输入手机号码");
				
			} else if (password == null || password.equals("")) {
				showToask("请您输入密码");
			} else if (password2 == null || password2.equals("")) {
				showToask("请您再次输入密码");
			} else if (!password.equals(password2)) {
				showToask("两次密码不一致");
			} else {
				if (TextUtils.isEmpty(verifyCode)) {
					showToask("请您输入验证码");
					return;
				}  
				
				if (!InputVerifyUtil.verifyPhoneno(phoneno)) {
					showToask("请输入11位手机号码");
					return;
				}
				if (!InputVerifyUtil.verifyPassword(password)) {
					showToask("密码必须为6-20位非中文字符");
					return;
				}
				if (!ischoose) {//同意协议
					showToask("请勾选“我已阅读并同意事故e处理使用协议”");
					return;
				}
				request_regist();
			}
			break;
		}
	}

	@Override
	public void initView() {
		// Every clickable view registers this activity as its listener, so all taps are routed
		// through the switch in onClick.
		rl_city=(RelativeLayout) findViewById(R.id.rl_city);
		rl_city.setOnClickListener(this);
		tv_city=(TextView) findViewById(R.id.tv_city);
		iv_choose=(ImageView) findViewById(R.id.iv_choose);
		iv_choose.setOnClickListener(this);
		edit_register_phone = (EditText) findViewById(R.id.edit_register_phone);
		edit_register_code = (EditText) findViewById(R.id.edit_register_code);
		edit_register_pwd1 = (EditText) findViewById(R.id.edit_register_pwd1);
		edit_register_pwd2 = (EditText) findViewById(R.id.edit_register_pwd2);
		btn_register_code = (TextView) findViewById(R.id.btn_register_code);
		txt_psw_agree = (TextView) findViewById(R.id.txt_psw_agree);
		ll_register_voices=(LinearLayout) findViewById(R.id.ll_register_voices);
		tv_rejister_voicecode=(TextView) findViewById(R.id.tv_rejister_voicecode);
		btn_register_register = (Button) findViewById(R.id.btn_register_register);
		btn_register_return = (ImageView) findViewById(R.id.iv_return);
		btn_register_code.setOnClickListener(this);
		btn_register_register.setOnClickListener(this);
		btn_register_return.setOnClickListener(this);
		txt_psw_agree.setOnClickListener(this);
		rl_province=(RelativeLayout) findViewById(R.id.rl_province);
		rl_province.setOnClickListener(this);
		tv_rejister_voicecode.setOnClickListener(this);
		tv_province=(TextView) findViewById(R.id.tv_province);
		// Province and city are prefilled from application state when set, but the city popup
		// stays empty until a province is picked from its popup, because only that path calls
		// updateCityData.
		if (!TextUtils.isEmpty(MyApplication.application.province)) {
			tv_province.setText(MyApplication.application.province);
		}
		if (!TextUtils.isEmpty(MyApplication.application.city)) {
			tv_city.setText(MyApplication.application.city);
		}
	}
	
	
	@Override
	protected void initData() {
		// Loads the province and city lists, then creates the handler used by the request
		// callbacks and a timer that counts 60000 ms in 1000 ms steps, giving up to 60 ticks.
		initProvince();
		
		handler = new MyHandler();
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	
	
	//获取保险公司列表
	public void getCompanyList(String areaid){
		// The signature is the MD5 of the app key, app secret and the stored userid joined
		// together; the stored userid defaults to an empty string.
		String sn = CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + ConfigManager.getString(mActivity, "userid", ""));
		String url = Constants.URL+"insurerlist"+"?areaid="+areaid+"&appkey="+"YOUR_APP_KEY"+"&sn="+sn;
		new AsyncHttpUtil(mActivity).get_RequestHttp(url,
			new AsyncHttpUtil.AsynyHttpInterface() {
				@Override
				public void onSuccess(Bundle bundle) {
					int resultcode = bundle.getInt("resultcode");
					String resultdes = bundle.getString("resdes");
					String json_str = bundle.getString("json_str");
					System.out.println("获取公司列表="+json_str.toString());
					// The list is saved under insurance_list and GET_COMPANY_SUCCESS is posted
					// only when resultcode is 1 and the list array has entries; the progress
					// dialog is dismissed in every success path.
					if (resultcode == 1) {
						JSONObject jsonobject;
						try {
							jsonobject = new JSONObject(json_str);
							String insurancelist_str=jsonobject.optString("list");
							JSONArray  insurancecompany_jsonArray=new JSONArray(insurancelist_str);
							if (insurancecompany_jsonArray!=null&&insurancecompany_jsonArray.length()>0) {
								ConfigManager.put(mActivity, "insurance_list", insurancelist_str);
								handler.sendEmptyMessage(GET_COMPANY_SUCCESS);
							}
						} catch (Exception e) {
							prodialogdis(companyListProgress);
							e.printStackTrace();
						}
					} 
					prodialogdis(companyListProgress);
				}

				@Override
				public void onStart() {
					companyListProgress = showProgress("正在获取信息，请稍后...");
				}

				@Override
				public void onFailure() {
					prodialogdis(companyListProgress);
					Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
				}
		});
	}
	
	// 注册
	public void request_regist() {
		// Compares the chosen province name with every entry; on a match it takes that province's
		// code and searches its cities by name. The break leaves only the city loop, so the
		// province loop still runs to the end.
		for (int i = 0; i < provinceCityInfos.size(); i++) {
			if (province.equals(provinceCityInfos.get(i).name)) {
				province_code=provinceCityInfos.get(i).code;
				List<CityInfo> cities=provinceCityInfos.get(i).cities;
				for (int j = 0; j < cities.size(); j++) {
					if (city.equals(cities.get(j).name)) {
						city_code=cities.get(j).code;
						break;
					}
				}
			}
		}
		
		double lon=MyApplication.application.getLongitude();
		double lat=MyApplication.application.getLatitude();
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phoneno);
			jsonObject.put("verification", verifyCode);
			// The password is sent as its MD5 digest; the plain text stays in the password field
			// for MyHandler.
			jsonObject.put("password", CipherUtil.encodeByMD5(password));
			jsonObject.put("token", "Registid");
			jsonObject.put("devicetype", "1");
			jsonObject.put("deviceid", DeviceUtil.getDeviceUUID(mActivity).toString());
			jsonObject.put("source", "0");
			jsonObject.put("lon", lon);
			jsonObject.put("lat", lat);
			Log.i("LOGIN", DeviceUtil.getDeviceUUID(mActivity).toString());
			// The whole JSON text is URL-encoded and used as the raw body, so {"phone":"1"} is
			// sent as %7B%22phone%22%3A%221%22%7D.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), HTTP.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registration always goes to BJURL, and since Constants.URL is shared and static, later
		// requests that build on it use this base too.
		Constants.URL=Constants.BJURL;
		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL+ "regist",
				entity, new AsynyHttpInterface() {
					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resultdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("注册返回串:"+json_str);
						// On resultcode 1 the raw JSON goes to MyHandler, which saves the account
						// and moves on; any other code shows the server's message.
						if (resultcode == 1) {
							Message msg = new Message();
							msg.obj = json_str;
							msg.what = Constants.HANDLER_SUCCESS;
							handler.sendMessage(msg);
						}else {
							showToask(resultdes);
						}
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						progressDialog = showProgress("正在注册,请稍后！");
					}

					@Override
					public void onFailure() {
						prodialogdis(progressDialog);
						showToask("网络不给力，请稍后重试");
					}
				});

	}

	/**
	 * 获取语音验证码
	 * 
	 */
	private void request_verificationvoice() {
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phoneno);
			jsonObject.put("regist", "regist");
			entity = new StringEntity(URLEncoder.encode(
					jsonObject.toString(), HTTP.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("发送验证码请求串："+jsonObject.toString());
		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL
				+ "verificationvoice", entity, new AsynyHttpInterface() {
			@Override
			public void onSuccess(Bundle bundle) {
				// The server's description is shown as a toast whatever the result code is.
				int resultcode = bundle.getInt("rescode");
				String resultdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");
				System.out.println("验证码返回串:"+json_str);
				showToask(resultdes);
				prodialogdis(progressDialog);
			}

			@Override
			public void onStart() {
				progressDialog = showProgress("正在提交验证码请求...");
			}

			@Override
			public void onFailure() {
				prodialogdis(progressDialog);
				showToask("网络不给力，请稍后重试");
			}
		});
	}

	
	/**
	 * 获取短信验证码
	 * 
	 */
	public void request_validcode() {
		// The countdown starts before the request is sent, so the code button is locked even if
		// the request then fails.
		time.start();
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", phoneno);
			jsonObject.put("regist", "y");
			entity = new StringEntity(URLEncoder.encode(
					jsonObject.toString(), HTTP.UTF_8));
			System.out.println("发送验证码请求串："+jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		//设置地址
		String city=tv_city.getText().toString().trim();
		// A city starting with 北京 switches the base URL to BJURL; any other city keeps whatever
		// Constants.URL already holds.
		if (!TextUtils.isEmpty(city)&&city.startsWith("北京")) {
			Constants.URL=Constants.BJURL;
		}
		System.out.println(Constants.URL+">>>>>>>>>>>>>>>>>>>>>>>>");
		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL
				+ "verification", entity, new AsynyHttpInterface() {
			@Override
			public void onSuccess(Bundle bundle) {
				int resultcode = bundle.getInt("resultcode");
				String resultdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");
				System.out.println("验证码返回串:"+json_str);
				showToask(resultdes);
				prodialogdis(progressDialog);
			}

			@Override
			public void onStart() {
				progressDialog = showProgress("正在提交验证码请求...");
			}

			@Override
			public void onFailure() {
				prodialogdis(progressDialog);
				showToask("网络不给力，请稍后重试");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the login screen and reports the key as handled; every other key goes to
		// the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer keeps onTick and onFinish from touching the code button after the
		// activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by getCompanyList once a non-empty company list is saved; it opens the
			// personal-info screen and closes this one.
			case GET_COMPANY_SUCCESS:
				Intent intent=new Intent(mActivity,Register_Mine_PersonInfoActivity.class);
				startActivity(intent);
				finish();
				break;
			// Saves the new userid, phone, password, province code and short name, and marks
			// guide, home and login as done. The next screen opens even if parsing fails, because
			// startActivity sits outside the try; unlike the case above, this activity stays open.
			case Constants.HANDLER_SUCCESS:
				String json_str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json_str);
					userid = jsonObject.optString("userid");
					String provincecode = jsonObject.optString("provincecode");
					String provincetiny = jsonObject.optString("provincetiny");
					ConfigManager.put(mActivity, "userid", userid);
					ConfigManager.put(mActivity, "owner_phone", phoneno);
					ConfigManager.put(mActivity, "password", password);
					ConfigManager.put(mActivity, "hasguide", true);// 已看过引导页
					ConfigManager.put(mActivity, "hashome", true);// 已看过主页面
					ConfigManager.put(mActivity, "haslogin", true);
					ConfigManager.put(mActivity, "provincecode", provincecode);
					ConfigManager.put(mActivity, "provincetiny", provincetiny);
					Constants.URL=Constants.BJURL;
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(new Intent(mActivity,Register_Mine_PersonInfoActivity.class));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 计时器内部类
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button becomes clickable again with retry text.
			btn_register_code.setText("再次获取验证码");
			btn_register_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_register_code.setClickable(false);
			// Integer division gives whole seconds, so 45000 ms left shows 45秒.
			btn_register_code.setText(millisUntilFinished / 1000 + "秒");
			//显示语音验证码按钮
			if (millisUntilFinished / 1000 == 30) {
				// The voice-code link appears on the tick where 30 whole seconds remain (30000 to
				// 30999 ms) and is never hidden again.
				ll_register_voices.setVisibility(View.VISIBLE);
				tv_rejister_voicecode.setText(Html.fromHtml("<u>语音验证码</u>"));
			}
		}
	}

	/**
	 * The countdown timer is created in initData, started on each SMS request and cancelled in
	 * onDestroy.
	 */
	private TimeCount time;
	private static final int GET_COMPANY_SUCCESS=101;

	/**
	 * The asset must hold an object whose data array contains one province per element; Gson maps
	 * each element to ProvinceCityInfo, and its name feeds the province popup.
	 */
	public void initProvince(){
		String province_city_json_str=null;
		try {
			provinceCityInfos.clear();
			provinceInfoString.clear();
			// Any read or parse error is swallowed, leaving both lists with whatever was added
			// before the error, possibly nothing, so the province popup may show no rows.
			province_city_json_str=MyUtil.getFromAssets(mActivity, "province_city.txt");
			JSONArray provinceCityArray=new JSONObject(province_city_json_str).optJSONArray("data");
			if (provinceCityArray!=null&&provinceCityArray.length()>0) {
				for (int i = 0; i < provinceCityArray.length(); i++) {
					String provinceCityStr=provinceCityArray.getString(i);
					ProvinceCityInfo mProvinceCityInfo=GsonUtil.jsonToBean(provinceCityStr, ProvinceCityInfo.class);
					provinceCityInfos.add(mProvinceCityInfo);
					provinceInfoString.add(mProvinceCityInfo.name);
				}
			}
		} catch (Exception e) {}
	}
}
