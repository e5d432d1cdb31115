/*
 * Lets a user enter or edit a vehicle's type, plate number, engine number, driving licence number
 * and insurer, then submits them to the server. initData fills the car-type and insurer pick lists
 * from JSON strings read through ConfigManager and prefills the form from a CarInfo passed in the
 * intent. onClick sends taps to drop-down pickers, image prompts or submission. On confirm, the
 * fields are copied into member strings and checked by checkInputValid, then request_Driveinfo
 * maps the chosen names back to codes and posts them as JSON. A success result reaches Myhandler,
 * which asks whether to bind another vehicle.
 */
package com.lanleza.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.CarInfo;
import com.lanleza.driving_simple.bean.CarTypeInfo;
import com.lanleza.driving_simple.bean.CompanyInfo;
import com.lanleza.driving_simple.customeview.MyDialog;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.GsonUtil;
import com.lanleza.driving_simple.util.InputVerifyUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Self_Center_CarInfoActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_carinfo_engine;
	private Button btn_carinfo_xsz;
	private Button btn_carinfo_confirm;
	private ImageView lr_band_iv_return;
	/**
	 * Holds the display name of the entry in companys at the same index; request_Driveinfo relies
	 * on this alignment to find an insurer code by name.
	 */
	private List<String> insuranceObjects = new ArrayList<String>();
	private List<CompanyInfo> companys = new ArrayList<CompanyInfo>();
	/**
	 * Index-aligned with carTypes in the same way: initData adds to both lists together.
	 */
	private List<String> carTypeObjects = new ArrayList<String>();
	private List<CarTypeInfo> carTypes = new ArrayList<CarTypeInfo>();
	private TextView tv_car_type;
	private RelativeLayout rl_cartype_selector;
	/**
	 * Only the most recently created picker is kept; the item listener dismisses whatever this
	 * field refers to at tap time.
	 */
	private PopupWindow popupWindow;
	private RelativeLayout rl_carnum_selector;
	private RelativeLayout rl_company_selector;
	private TextView tv_carnum_head;
	private TextView tv_insurance_company;
	private EditText et_carnum_tail;
	private EditText et_engine_num;
	private EditText et_xsz_num;
	private Handler handler;
	private String result_str;
	private ProgressDialog progressDialog;
	/**
	 * Set by request_Driveinfo from the chosen insurer name, and left unchanged when no company
	 * name matches.
	 */
	private String inscode;
	private String car_type_name;
	private String car_type_code;
	private String insurance_company;
	private CarInfo carinfo;
	private String carno1;
	// 车牌号
	private String carno;
	private String carnum_head;
	private String carnum_tail;
	private String engine_num;
	private String xsz_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.self_center_carinfo_activity_layout);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Shows objects in a drop-down as wide as the anchor v; type selects the target view for the
	 * tapped item: 1 car type, 2 plate prefix, 3 insurer.
	 */
	public void showSelectPopup(View v, final List<String> objects, final int type) {
		View pv = View.inflate(mActivity, R.layout.popup_car_num, null);
		ListView lv_car_num = (ListView) pv.findViewById(R.id.lv_car_num);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				android.R.id.text1, objects);
		lv_car_num.setAdapter(adapter);
		lv_car_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selectCarNum = adapter.getItem(position);
				if (type == 1) {
					tv_car_type.setText(selectCarNum);
				} else if (type == 2) {
					tv_carnum_head.setText(selectCarNum);
				} else if (type == 3) {
					tv_insurance_company.setText(selectCarNum);
				}
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(pv, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background together with setFocusable lets outside touches and the back key
		// dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_cartype_selector:
			showSelectPopup(v, carTypeObjects, 1);
			break;
		case R.id.btn_carinfo_engine:
			MyDialog.creatImageDialog(mActivity, R.drawable.prompt_engine);
			break;
		case R.id.btn_carinfo_xsz:
			MyDialog.creatImageDialog(mActivity, R.drawable.prompt_xsz);
			break;
		case R.id.rl_carnum_selector:
			// Plate prefixes come from the shared Constants.carno_list, not from stored
			// configuration.
			showSelectPopup(v, Constants.carno_list, 2);
			break;
		case R.id.rl_company_selector:
			showSelectPopup(v, insuranceObjects, 3);
			break;
		case R.id.btn_carinfo_confirm:
			// Values are captured into fields here so that checkInputValid and request_Driveinfo,
			// which take no arguments, both work on the same snapshot of the form.
			car_type_name = tv_car_type.getText().toString().trim();
			carnum_head = tv_carnum_head.getText().toString().trim();
			carnum_tail = et_carnum_tail.getText().toString().trim();
			// For example, head "X" and tail "AB123" give carno "XAB123".
			carno = carnum_head+carnum_tail;
			engine_num = et_engine_num.getText().toString().trim();
			xsz_num = et_xsz_num.getText().toString().trim();
			insurance_company = tv_insurance_company.getText().toString().trim();
			if (checkInputValid()) {
				request_Driveinfo();
			}
			break;
		case R.id.lr_band_iv_return:
			finish();
			break;
		}
	}

	/**
	 * Runs its checks in a fixed order and toasts only the first failure. The plate prefix, engine
	 * number and licence number are not checked here.
	 */
	private boolean checkInputValid() {
		boolean valid = false;
		if (TextUtils.isEmpty(car_type_name)) {
			showToask("请您选择车辆类型");
		} else if (TextUtils.isEmpty(carnum_tail)) {
			showToask("请您输入车牌号");
		} else if (TextUtils.isEmpty(insurance_company)) {
			showToask("请您选择投保公司");
		} else if (!InputVerifyUtil.verifyCarTailno(carnum_tail)) {
			showToask("车牌号输入有误");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void initView() {
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_carnum_head = (TextView) findViewById(R.id.tv_carnum_head);
		tv_insurance_company = (TextView) findViewById(R.id.tv_insurance_company);
		et_carnum_tail = (EditText) findViewById(R.id.et_carnum_tail);
		// After each edit, if the last character is a lowercase ASCII letter, upper-casing of the
		// whole field is scheduled 300 ms later. Once that setText fires this watcher again, the
		// last character is uppercase, so nothing further is scheduled.
		et_carnum_tail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					final String temp = s.toString().trim();
					//如果最后一个字符是汉字，就忽略
					String tem = temp.substring(temp.length() - 1, temp.length());
					char[] tem1 = tem.toCharArray();
					int a = (int) tem1[0];
					// 97 to 122 are the codes of 'a' to 'z'. Only the last character is tested, so
					// "ab1" is left alone, while typing a further "c" turns it into "AB1C".
					if(a >= 97 && a <= 122){
						new Handler().postDelayed(new Runnable() {
							@Override
							@SuppressLint("DefaultLocale")
							public void run() {
								upperCaseKeepingCursor(et_carnum_tail);
							}
						}, 300);
					}
				} catch (Exception e) {
				}
			}
		});
		et_engine_num = (EditText) findViewById(R.id.et_engine_num);
		// Same delayed upper-casing as the plate tail, applied to the engine number.
		et_engine_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					//如果最后一个输入的是字母就改为大写
					final String temp = s.toString().trim();
					String tem = temp.substring(temp.length() - 1, temp.length());
					char[] tem1 = tem.toCharArray();
					int a = (int) tem1[0];
					if(a >= 97 && a <= 122){
						new Handler().postDelayed(new Runnable() {
							@Override
							@SuppressLint("DefaultLocale")
							public void run() {
								upperCaseKeepingCursor(et_engine_num);
							}
						}, 300);
					}
				} catch (Exception e) {
				}
			}
		});
		et_xsz_num = (EditText) findViewById(R.id.et_xsz_num);
		// Same delayed upper-casing again, applied to the licence number.
		et_xsz_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//将输入的行驶证号改成大写
				try {
					final String temp = s.toString().trim();
					String tem = temp.substring(temp.length() - 1, temp.length());
					char[] tem1 = tem.toCharArray();
					int a = (int) tem1[0];
					if(a >= 97 && a <= 122){
						new Handler().postDelayed(new Runnable() {
							@Override
							@SuppressLint("DefaultLocale")
							public void run() {
								upperCaseKeepingCursor(et_xsz_num);
							}
						}, 300);
					}
				} catch (Exception e) {
				}
			}
		});
		rl_cartype_selector = (RelativeLayout) findViewById(R.id.rl_cartype_selector);
		rl_carnum_selector = (RelativeLayout) findViewById(R.id.rl_carnum_selector);
		rl_company_selector = (RelativeLayout) findViewById(R.id.rl_company_selector);
		btn_carinfo_confirm = (Button) findViewById(R.id.btn_carinfo_confirm);

		btn_carinfo_engine = (Button) findViewById(R.id.btn_carinfo_engine);
		btn_carinfo_xsz = (Button) findViewById(R.id.btn_carinfo_xsz);

		lr_band_iv_return = (ImageView) findViewById(R.id.lr_band_iv_return);
		// Each of these views is routed by id to onClick.
		rl_cartype_selector.setOnClickListener(this);
		btn_carinfo_engine.setOnClickListener(this);
		btn_carinfo_xsz.setOnClickListener(this);
		rl_carnum_selector.setOnClickListener(this);
		rl_company_selector.setOnClickListener(this);
		btn_carinfo_confirm.setOnClickListener(this);
		lr_band_iv_return.setOnClickListener(this);
	}

	/** Upper-cases what the field holds now, keeping the cursor where it was. */
	@SuppressLint("DefaultLocale")
	private void upperCaseKeepingCursor(EditText et) {
		String cur = et.getText().toString();
		String up = cur.toUpperCase();
		// Returning early when nothing changes avoids a setText, which would fire the field's
		// watcher again.
		if (!up.equals(cur)) {
			int sel = et.getSelectionStart();
			et.setText(up);
			// The cursor is clamped because upper-casing can change the length (in Java, "ß"
			// becomes "SS"), so the old position may not exist in the new text.
			et.setSelection(Math.max(0, Math.min(sel, up.length())));
		}
	}

	@Override
	public void initData() {
		// A stored province abbreviation presets the plate prefix; a CarInfo passed in the intent
		// overrides it further down.
		String province = ConfigManager.getString(mActivity, "provincetiny", "");
		if (!TextUtils.isEmpty(province)) {
			tv_carnum_head.setText(province);
		}
		handler = new Myhandler();
		// Clearing the lists first keeps a repeated initData from duplicating picker entries.
		insuranceObjects.clear();
		companys.clear();
		carTypeObjects.clear();
		carTypes.clear();
		try {
			String insuranceArray = ConfigManager.getString(mActivity, "insurance_list", "");

			// An empty or missing stored string makes the JSONArray constructor throw
			// JSONException. The catch at the end then skips the car-type list and the intent
			// prefill as well.
			JSONArray jsonArray = new JSONArray(insuranceArray);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each array element is parsed on its own from its JSON text into a bean, and
					// its name goes into the display list at the matching index.
					CompanyInfo companyInfo = GsonUtil.jsonToBean(jsonArray.optString(i), CompanyInfo.class);
					insuranceObjects.add(companyInfo.inscomname);
					companys.add(companyInfo);
				}

			}
			String carTypeArray = ConfigManager.getString(mActivity, "cartype_list", "");
			JSONArray carTypeJsonArray = new JSONArray(carTypeArray);
			if (carTypeJsonArray.length() > 0) {
				for (int i = 0; i < carTypeJsonArray.length(); i++) {
					CarTypeInfo carTypeInfo = GsonUtil.jsonToBean(carTypeJsonArray.optString(i), CarTypeInfo.class);
					carTypeObjects.add(carTypeInfo.name);
					carTypes.add(carTypeInfo);
				}

			}

			Intent intent = getIntent();
			if (intent != null) {
				carinfo = (CarInfo) intent.getSerializableExtra("carinfo");
				if (carinfo != null) {
					if (!TextUtils.isEmpty(carinfo.cartype)) {
						// Converts the stored type code into its display name; if no code matches,
						// the type field keeps its current text.
						for (int i = 0; i < carTypeObjects.size(); i++) {
							if(carinfo.cartype.equals(carTypes.get(i).code)){
								tv_car_type.setText(carTypes.get(i).name);
								break;
							}
						}
					}
					if (!TextUtils.isEmpty(carinfo.carno)) {
						// The first character becomes the province prefix and the rest the tail,
						// so "XAB123" gives "X" and "AB123". Setting the tail also fires its
						// upper-casing watcher.
						tv_carnum_head.setText(carinfo.carno.substring(0, 1));
						et_carnum_tail.setText(carinfo.carno.substring(1));
					}
					if (!TextUtils.isEmpty(carinfo.engineno)) {
						et_engine_num.setText(carinfo.engineno);
					}
					if (!TextUtils.isEmpty(carinfo.drivinglicenseno)) {
						et_xsz_num.setText(carinfo.drivinglicenseno);
					}
					if (!TextUtils.isEmpty(carinfo.insname)) {
						tv_insurance_company.setText(carinfo.insname);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 绑定行驶证信息的请求
	public void request_Driveinfo() {
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			String userid = ConfigManager.getString(mActivity, "userid", "");

			// The loop is bounded by the name list but indexes companys, so it depends on initData
			// keeping the two lists the same size.
			for (int i = 0; i < insuranceObjects.size(); i++) {
				if (insurance_company.equals(companys.get(i).inscomname)) {
					inscode = companys.get(i).inscomcode;
					break;
				}
			}
			for (int i = 0; i < carTypeObjects.size(); i++) {
				if (car_type_name.equals(carTypes.get(i).name)) {
					car_type_code = carTypes.get(i).code;
					break;
				}
			}

			jsonObject.put("userid", userid);
			// The sn value is CipherUtil's MD5 encoding of a fixed string followed by the user id.
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_SIGN_SECRET" + userid));
			jsonObject.put("carno", carno);
			jsonObject.put("owner", ConfigManager.getString(mActivity, "info_name", ""));
			jsonObject.put("engineno", engine_num);
			jsonObject.put("drivinglicenseno", xsz_num);
			jsonObject.put("inscode", inscode);
			jsonObject.put("insname", insurance_company);
			jsonObject.put("cartype", car_type_code);
			jsonObject.put("appkey", "YOUR_APP_KEY");
			// The whole JSON text is URL-encoded as UTF-8 and used as the raw request body.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
			System.out.println("发送登录请求串：" + jsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The callbacks run in this pattern: onStart opens the progress dialog, then onSuccess or
		// onFailure closes it.
		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "carinfo", entity, new AsyncHttpUtil.AsynyHttpInterface() {

			@Override
			public void onSuccess(Bundle bundle) {
				int resultcode = bundle.getInt("resultcode");
				String resdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");
				// A resultcode of 1 means the car was bound, and is passed to handler, which shows
				// the bind-again dialog; any other code shows the server's resdes text.
				if (resultcode == 1) {
					handler.sendEmptyMessage(Constants.HANDLER_SUCCESS);
				} else {
					showToask(resdes);
				}
				System.out.println("提交车辆信息返回串:" + json_str);

				prodialogdis(progressDialog);
			}

			@Override
			public void onStart() {
				progressDialog = showProgress("正在提交车辆信息...");
			}

			@Override
			public void onFailure() {
				prodialogdis(progressDialog);
				showToask("网络不给力，请稍后重试");
			}
		});
	}

	/**
	 * The positive button starts a new instance of this activity without a carinfo extra, so the
	 * form opens empty apart from the stored defaults, and finishes this one. The negative button
	 * just finishes.
	 */
	private void showDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("温馨提示");
		builer.setMessage("车辆绑定成功！您是否还要绑定其它车辆？");
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent(mActivity, Self_Center_CarInfoActivity.class);
				startActivity(intent);
				finish();
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				finish();
			}
		});
		final AlertDialog dialog = builer.create();
		dialog.show();
	}

	/**
	 * Handles only Constants.HANDLER_SUCCESS; any other message what value goes straight to the
	 * base Handler.
	 */
	public class Myhandler extends Handler{

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 绑定成功
			case Constants.HANDLER_SUCCESS:
				try {
					showDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
			super.handleMessage(msg);
		}
	
	}
}
