/*
 * Shows the duty decision for two or three vehicles in an accident and lets the driver accept or
 * dispute it. The decision arrives as a JSON string in the launching intent. handleResult parses
 * its "dutylist" array into carLists, and loadView picks a display order into car1 to car3 and
 * fills the label groups. Accepting hands the ordered cars to
 * Case_Double_JJ_Handle_Sign2_Confirm_Activity. Disputing opens GouTongChooseActivity, whose
 * result onActivityResult routes to chat, a phone call or a case state change. Two posting methods
 * build signed JSON bodies from carLists and saved signature images, then open AgreementActivity
 * with the returned url on success.
 */
package com.lanleza.driving_simple.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.DoubleSignInfo;
import com.lanleza.driving_simple.util.AsynStateChange;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DateUtil;
import com.lanleza.driving_simple.util.MyUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双方现场交警处理，定责确认界面
 */
public class Case_Double_JJ_Handle_Sign1_Confirm_Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Three groups of six labels: unsuffixed labels show car1, suffix 1 shows car2 and suffix 2
	 * shows car3; tv_phone1 and tv_phone2 are read back when the driver accepts.
	 */
	private TextView tv_driver_name, tv_car_num, tv_phone, tv_license_num, tv_company, tv_resp, tv_driver_name1,
			tv_car_num1, tv_phone1, tv_license_num1, tv_company1, tv_resp1, tv_driver_name2, tv_car_num2, tv_phone2,
			tv_license_num2, tv_company2, tv_resp2;
	private Button btn_brk, btn_rk;
	private LinearLayout ll_three_car;
	private ImageView iv_return;
	private ProgressDialog progressDialog;
	/**
	 * Cars in display order as chosen by loadView; car3 is only set when three or more cars are
	 * listed.
	 */
	private DoubleSignInfo car1, car2, car3;
	/**
	 * Raw JSON from the launching intent; when non-empty it also hides the return button and locks
	 * the back key.
	 */
	private String intent_json_str;
	/**
	 * Request code for the dispute choice screen, matched again in onActivityResult.
	 */
	private static final int GOUTONG = 101;
	private String traffic_team_phone_num, trafficname, accidentdesCode, accidentother;
	private MediaPlayer myMediaPlayer;
	/**
	 * Agreement page address from the last successful post; it keeps its previous value if a reply
	 * cannot be parsed.
	 */
	private String url;
	/**
	 * Holds the cars in server order after handleResult, then in display order once the accept
	 * button rebuilds it; both posting methods iterate it.
	 */
	private List<DoubleSignInfo> carLists = new ArrayList<DoubleSignInfo>();
	/**
	 * True when three or more cars were listed; decides whether the third panel shows and whether
	 * car3 is forwarded on accept.
	 */
	private boolean threeCar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, otherwise Android throws when
		// the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_double_jj_handle_sign1_confirm_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		// Read once here; the phone number is reused by the call dialog, while trafficname is read
		// again there.
		traffic_team_phone_num = ConfigManager.getString(mActivity, "now_traffic_teamno", "");
		trafficname = ConfigManager.getString(mActivity, "trafficname", "");
		Intent intent = getIntent();
		if (intent != null) {
			intent_json_str = intent.getStringExtra("json_str");
			// Only a non-empty string hides the return button and fills the screen; this uses
			// iv_return and the labels, so initView must already have run.
			if (!TextUtils.isEmpty(intent_json_str)) {
				iv_return.setVisibility(View.GONE);
				handleResult(intent_json_str);
			}
		}

		startPlaying();
	}

	private void startPlaying() {
		// MediaPlayer.create returns an already prepared player, so start can follow directly.
		myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g10);
		myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Frees the player as soon as the prompt finishes playing.
				mp.release();
			}
		});
		myMediaPlayer.start();
	}

	/**
	 * 界面暂停时释放播放器
	 */
	@Override
	public void onPause() {
		super.onPause();
		// The null check covers a pause after an earlier one already released the player; clearing
		// the field keeps a later pause from releasing it again.
		if (myMediaPlayer != null) {
			myMediaPlayer.release();
			myMediaPlayer = null; // 释放内存空间
		}
	}

	/**
	 * 捕获back键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallowing back while intent data is present keeps the driver on this decision, matching
		// the hidden return button; without data back behaves normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(intent_json_str)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 处理从查询接口获取到的数据
	 */
	public void handleResult(String json_str) {
		try {
			// getJSONArray throws when "dutylist" is missing, which is caught below and leaves
			// carLists and the screen untouched; optString yields an empty string for any missing
			// car field.
			JSONObject jObject = new JSONObject(json_str);
			JSONArray array = jObject.getJSONArray("dutylist");
			// Cleared before filling so a repeated call does not append duplicates; an empty array
			// leaves the list empty and skips loadView.
			carLists.clear();
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject objcet = array.getJSONObject(i);
					DoubleSignInfo car = new DoubleSignInfo();
					car.driverName = objcet.optString("carname");
					car.carNum = objcet.optString("carno");
					car.phoneNum = objcet.optString("carphone");
					// 0：全责，1：无责，2：同责
					if (objcet.optString("dutytype").equals("0")) {
						car.response = "全责";
					} else if (objcet.optString("dutytype").equals("1")) {
						car.response = "无责";
					} else if (objcet.optString("dutytype").equals("2")) {
						car.response = "同责";
					}
					car.insuranceCode = objcet.optString("insurecode");
					car.insuranceName = objcet.optString("insurename");
					car.localflag = objcet.optString("localflag");
					car.driverlicenseno = objcet.optString("driverlicenseno");
					carLists.add(car);
				}
				loadView();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the car whose localflag is "1" into the first panel. Example: with [A (flag 0), B (flag
	 * 1)] car1 becomes B and car2 becomes A; with [A, B, C] all flagged 0 the order is kept. Only
	 * the first three cars are shown, and with a single car no label is filled.
	 */
	private void loadView() {
		/**
		 * 防止如果涉事车辆读取到三个或三个以上的时候
		 */
		if (carLists.size() >= 3) {// 只涉及三辆
			ll_three_car.setVisibility(View.VISIBLE);
			threeCar = true;
		} else {
			ll_three_car.setVisibility(View.GONE);
			threeCar = false;
		}

		if (carLists.size() == 2) {
			DoubleSignInfo car_1 = carLists.get(0);
			DoubleSignInfo car_2 = carLists.get(1);
			// localflag comes from optString, so a missing key gives "" rather than null and the
			// equals call is reached safely.
			if (car_2.localflag.equals("1")) {
				car1 = car_2;
				car2 = car_1;
			} else {
				car1 = car_1;
				car2 = car_2;
			}
				tv_driver_name.setText(car1.driverName);
				tv_car_num.setText(car1.carNum);
				tv_phone.setText(car1.phoneNum);
				tv_license_num.setText(car1.driverlicenseno);
				tv_company.setText(car1.insuranceName);
				tv_resp.setText(car1.response);
				tv_driver_name1.setText(car2.driverName);
				tv_car_num1.setText(car2.carNum);
				tv_phone1.setText(car2.phoneNum);
				tv_license_num1.setText(car2.driverlicenseno);
				tv_company1.setText(car2.insuranceName);
				tv_resp1.setText(car2.response);

		} else if (carLists.size() >= 3) {// 定责界面涉及到的车辆

			DoubleSignInfo car_1 = carLists.get(0);
			DoubleSignInfo car_2 = carLists.get(1);
			DoubleSignInfo car_3 = carLists.get(2);
			if (car_1.localflag.equals("1")) {
				car1 = car_1;
				car2 = car_2;
				car3 = car_3;
			} else if (car_2.localflag.equals("1")) {
				car1 = car_2;
				car2 = car_1;
				car3 = car_3;
			} else if (car_3.localflag.equals("1")) {
				car1 = car_3;
				car2 = car_1;
				car3 = car_2;
			} else {
				car1 = car_1;
				car2 = car_2;
				car3 = car_3;
			}

			tv_driver_name.setText(car1.driverName);
			tv_car_num.setText(car1.carNum);
			tv_phone.setText(car1.phoneNum);
			tv_license_num.setText(car1.driverlicenseno);
			tv_company.setText(car1.insuranceName);
			tv_resp.setText(car1.response);
			tv_driver_name1.setText(car2.driverName);
			tv_car_num1.setText(car2.carNum);
			tv_phone1.setText(car2.phoneNum);
			tv_license_num1.setText(car2.driverlicenseno);
			tv_company1.setText(car2.insuranceName);
			tv_resp1.setText(car2.response);
			tv_driver_name2.setText(car3.driverName);
			tv_car_num2.setText(car3.carNum);
			tv_phone2.setText(car3.phoneNum);
			tv_license_num2.setText(car3.driverlicenseno);
			tv_company2.setText(car3.insuranceName);
			tv_resp2.setText(car3.response);
		}

	}

	/**
	 * Builds the police-handled signature request: one "signlist" entry per car with plate, time,
	 * position, phone, the SMS code rule and the signature content, plus user, officer paper
	 * number, accident number and sn. It posts the result to signprocesspaper.
	 */
	private void postTrafficHandleResp() {
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			String userid = ConfigManager.getString(mActivity, "userid", "");
			for (int i = 0; i < carLists.size(); i++) {
				JSONObject objcet1 = new JSONObject();
				objcet1.put("licenseno", carLists.get(i).carNum);// 车牌号
				objcet1.put("signtime", DateUtil.getDateTime());// 签名时间
				
				// Signature images are looked up by driver name under SIGNPATH, so the file name
				// depends on driverName exactly as received.
				File fileImage = new File(Constants.SIGNPATH, carLists.get(i).driverName + ".jpg");
				
				String content = MyUtil.getFileStr(mActivity, fileImage);
				objcet1.put("latx", MyApplication.application.getLongitude());// 签名经度
				objcet1.put("lngy", MyApplication.application.getLatitude());// 签名纬度
				objcet1.put("phoneno", carLists.get(i).phoneNum);// 手机号码
				// Cars marked local send an empty code with flag "1"; every other car sends its
				// stored valicode with flag "0".
				if (carLists.get(i).localflag.equals("1")) {// 本地切换成短信的标志 0否 1是
					objcet1.put("valicode", "");// 短信验证码.. 为线下
					objcet1.put("localflag", "1");
				} else {// 需要短信确认、、都传入验证码和0
					objcet1.put("valicode", carLists.get(i).valicode);// 短信验证码.. 线上
					objcet1.put("localflag", "0");
				}
				// A missing signature for any car returns before any request is sent; entries
				// built for earlier cars are discarded.
				if (content == null) {
					showToask("请签名后再点击认可");
					return;
				}
				objcet1.put("content", content);// 签名图片
				array.put(objcet1);
			}
			jsonObject.put("signlist", array);
			jsonObject.put("userid", userid);// 用户ID
			String paperno = ConfigManager.getString(mActivity, "now_police_paperno", "");
			jsonObject.put("paperno", paperno);// 执勤警证号码
			jsonObject.put("accidentno", ConfigManager.getString(mActivity, "accidentno", ""));// 案件编号
			jsonObject.put("appkey", "APP_KEY_PLACEHOLDER");// AppKey
			// sn is the MD5 of the app key, a fixed string and the user id, so it differs per
			// user.
			jsonObject.put("sn", CipherUtil.encodeByMD5("APP_KEY_PLACEHOLDER" + "SN_SECRET_PLACEHOLDER" + userid));// SN

			// The whole JSON text is URL-encoded as UTF-8 and sent as the body, so the server must
			// decode it before parsing.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL+"signprocesspaper", entity,
				new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("提交交警定责信息返回串:" + json_str);

						// Only resultcode 1 moves on, replacing this screen with the agreement
						// page; any other code shows the server's resdes.
						if (resultcode == 1) {
							try {
								JSONObject jsonObject = new JSONObject(json_str);
								url = jsonObject.optString("url");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Intent mIntent = new Intent(mActivity, AgreementActivity.class);
							mIntent.putExtra("url", url);
							startActivity(mIntent);
							finish();
						} else {
							showToask(resdes);
						}
						// Runs in both branches, so the dialog is closed even after finish in the
						// success case.
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						// Kept in the field so onSuccess and onFailure can dismiss the same
						// dialog.
						progressDialog = showProgress("正在提交当事人责任信息，请稍后");
					}

					@Override
					public void onFailure() {
						prodialogdis(progressDialog);
						showToask("网络不给力，请稍后重试");
					}
				});
	}

	/**
	 * Same flow as postTrafficHandleResp for self-handled cases: posts to dutyinfo with a
	 * "dutylist" carrying each car's duty code, plus the accident description fields.
	 */
	private void postSelfHandleResp() {
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			String userid = ConfigManager.getString(mActivity, "userid", "");
			for (int i = 0; i < carLists.size(); i++) {
				JSONObject objcet1 = new JSONObject();
				objcet1.put("carno", carLists.get(i).carNum);// 车牌号
				// Reverses handleResult's mapping, e.g. "无责" becomes "1".
				if (carLists.get(i).response.equals("全责")) {
					objcet1.put("dutytpe", "0");// 定责情况
				} else if (carLists.get(i).response.equals("无责")) {
					objcet1.put("dutytpe", "1");// 定责情况
				} else if (carLists.get(i).response.equals("同责")) {
					objcet1.put("dutytpe", "2");// 定责情况
				}
				objcet1.put("date", DateUtil.getDateTime());// 签名时间
				File fileImage = new File(Constants.SIGNPATH, carLists.get(i).driverName + ".jpg");
				String content = MyUtil.getFileStr(mActivity, fileImage);
				objcet1.put("lon", MyApplication.application.getLongitude());// 定责经度
				objcet1.put("lat", MyApplication.application.getLatitude());// 定责纬度
				objcet1.put("phoneno", carLists.get(i).phoneNum);// 手机号码
				if (carLists.get(i).localflag.equals("1")) {// 本地切换成短信的标志 0否 1是
					objcet1.put("valicode", "");// 短信验证码.. 为线下
					objcet1.put("localflag", "1");
				} else {// 需要短信确认、、都传入验证码和0
					objcet1.put("valicode", carLists.get(i).valicode);// 短信验证码.. 线上
					objcet1.put("localflag", "0");
				}
				// As in the police variant, one unsigned car stops the whole submission.
				if (content == null) {
					showToask("请您签名后再提交");
					return;
				}
				objcet1.put("content", content);// 签名图片
				array.put(objcet1);
			}
			jsonObject.put("dutylist", array);
			jsonObject.put("userid", userid);// 用户ID
			jsonObject.put("accidentdes", accidentdesCode);// 事故描述
			jsonObject.put("accidentother", accidentother);// 其他驾驶人描述
			jsonObject.put("accidentno", ConfigManager.getString(mActivity, "accidentno", ""));// 事故编号
			jsonObject.put("appkey", "APP_KEY_PLACEHOLDER");// AppKey
			jsonObject.put("sn", CipherUtil.encodeByMD5("APP_KEY_PLACEHOLDER" + "SN_SECRET_PLACEHOLDER" + userid));// SN
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL+"dutyinfo", entity,
				new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("提交自处责任信息返回串:" + json_str);
						if (resultcode == 1) {
							try {
								JSONObject jsonObject = new JSONObject(json_str);
								url = jsonObject.optString("url");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Intent mIntent = new Intent(mActivity, AgreementActivity.class);
							mIntent.putExtra("url", url);
							startActivity(mIntent);
							finish();
						} else {
							showToask(resdes);
						}
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						progressDialog = showProgress("正在提交定责信息，请稍后...");
					}

					@Override
					public void onFailure() {
						prodialogdis(progressDialog);
						showToask("网络不给力，请稍后重试");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_brk:
			// The chosen option comes back in onActivityResult under GOUTONG.
			startActivityForResult(new Intent(mActivity, GouTongChooseActivity.class), GOUTONG);
			break;
		case R.id.btn_rk:
			// Rebuilds carLists in display order and takes phone numbers from the labels, so the
			// next screen receives what is shown rather than the server order.
			carLists.clear();
			car2.phoneNum = tv_phone1.getText().toString().trim();

			carLists.add(car1);
			carLists.add(car2);
			Intent intent = new Intent(mActivity, Case_Double_JJ_Handle_Sign2_Confirm_Activity.class);
			intent.putExtra("car1", car1);
			intent.putExtra("car2", car2);
			// car3 is only read when threeCar is true, since loadView leaves it unset for two
			// cars.
			if (threeCar) {// 数据一起传过先，第三辆车
				car3.phoneNum = tv_phone2.getText().toString().trim();
				carLists.add(car3);
				intent.putExtra("car3", car3);
			}
			intent.putExtra("threeCar", threeCar);
			intent.putExtra("accidentdesCode", accidentdesCode);
			intent.putExtra("accidentother", accidentother);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GOUTONG:
			// Online opens the police chat, telephone shows a confirm dialog, and on-site asks the
			// server to change the case state.
			if (resultCode == Constants.GOUTONG_ONLINE) {
				Intent intent1 = new Intent(mActivity, Police_IMActivity.class);
				startActivity(intent1);
			} else if (resultCode == Constants.GOUTONG_TEL) {
				trafficname = ConfigManager.getString(mActivity, "trafficname", "");
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle("确认拨号!");
				builder.setMessage("交警队名称：" + trafficname + "\n交警队电话：" + traffic_team_phone_num);
				// The negative button carries the confirm label and places the call with
				// ACTION_CALL to the team number, which needs the CALL_PHONE permission; the
				// positive button only closes the dialog.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + traffic_team_phone_num));
						startActivity(intent);
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
			} else if (resultCode == Constants.GOUTONG_XIANCHANG) {
				// 案件转现场处理
				new AsynStateChange(mActivity).post_ChangeState(0, 1, new AsynStateChange.StateChangeInterface() {
					@Override
					public void onSuccess(Bundle bundle) {
						// FLAG_ACTIVITY_CLEAR_TOP removes activities above the first page if it is
						// already in the stack; the team details and a "show" marker travel with
						// it.
						Intent intent = new Intent(mActivity, FirstPagerAcitivty.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("traffic_team_phone_num", traffic_team_phone_num);
						intent.putExtra("trafficname", trafficname);
						intent.putExtra("show", "show");
						startActivity(intent);
						finish();
					}

					@Override
					public void onFailure() {
						// On failure the driver stays here and can choose again.
						showToask("案件转现场处理失败，请稍后再试");
					}
				});
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Must run before initData, which reads iv_return and fills these labels; this screen is the
	 * click listener for both buttons and the return icon.
	 */
	@Override
	protected void initView() {
		btn_brk = (Button) findViewById(R.id.btn_brk);// 本车不认可
		btn_rk = (Button) findViewById(R.id.btn_rk);// 本车认可
		btn_brk.setOnClickListener(this);
		btn_rk.setOnClickListener(this);
		ll_three_car = (LinearLayout) findViewById(R.id.ll_three_car);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_license_num = (TextView) findViewById(R.id.tv_license_num);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_resp = (TextView) findViewById(R.id.tv_resp);

		tv_driver_name1 = (TextView) findViewById(R.id.tv_driver_name1);
		tv_car_num1 = (TextView) findViewById(R.id.tv_car_num1);
		tv_phone1 = (TextView) findViewById(R.id.tv_phone1);
		tv_license_num1 = (TextView) findViewById(R.id.tv_license_num1);
		tv_company1 = (TextView) findViewById(R.id.tv_company1);
		tv_resp1 = (TextView) findViewById(R.id.tv_resp1);

		tv_driver_name2 = (TextView) findViewById(R.id.tv_driver_name2);
		tv_car_num2 = (TextView) findViewById(R.id.tv_car_num2);
		tv_phone2 = (TextView) findViewById(R.id.tv_phone2);
		tv_license_num2 = (TextView) findViewById(R.id.tv_license_num2);
		tv_company2 = (TextView) findViewById(R.id.tv_company2);
		tv_resp2 = (TextView) findViewById(R.id.tv_resp2);
	}
}
