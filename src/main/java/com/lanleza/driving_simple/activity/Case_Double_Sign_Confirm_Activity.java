/*
 * Screen where the drivers of two or three vehicles review the assigned responsibility, sign it
 * and confirm it, in one of two modes chosen by the "json_str" intent extra. With no such extra,
 * the vehicles arrive as serialized DoubleSignInfo extras, and the create-book button posts the
 * duty list to "dutyinfo". With the extra, handleResult parses a server duty list, loadView puts
 * the entry flagged local in the first row, and the confirm button posts signatures to
 * "signprocesspaper". Each signature is a JPEG under Constants.SIGNPATH named after its driver;
 * Case_SignActivity produces it and the post methods read it back at submit time. Before either
 * post, checkInputValid stores the typed phones and SMS codes, and onClick copies them into car2
 * and car3 and rebuilds carLists; on success AgreementActivity opens with the returned url.
 */
package com.lanleza.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.lanleza.driving_simple.util.InputVerifyUtil;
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
 * 代表判定信息录入确认界面
 * 
 */
public class Case_Double_Sign_Confirm_Activity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for GouTongChooseActivity; onActivityResult matches it and branches on the
	 * contact method returned as the result code.
	 */
	private static final int GOUTONG = 101;// 沟通代表机制
	private Button btn_brk, btn_rk, btn_create_book;// 沟通（不认可），电子入库
	private LinearLayout ll_three_car;// 第三辆车
	private LinearLayout ll_yuancheng_dingze;
	private LinearLayout ll_zixing_dingze;
	private EditText et_phone1, et_phone2;// 从机手机和从机2手机
	private ImageView iv_return;// 返回

	private TextView tv_driver_name, tv_car_num, tv_phone, tv_license_num,
			tv_company, tv_resp;// 主机信息
	private TextView tv_driver_name1, tv_car_num1, tv_phone1, tv_license_num1,
			tv_company1, tv_resp1;// 从机信息
	private TextView tv_driver_name2, tv_car_num2, tv_phone2, tv_license_num2,
			tv_company2, tv_resp2;// 从机2信息

	private TextView btn_sign, btn_sign1, btn_sign2;// 签名
	private TextView tv_varify_code1, tv_varify_code2;
	private EditText et_sign1, et_sign2;// 验证码
	private LinearLayout ll_sign2;// 签名
	/**
	 * Countdowns that lock each verification-code label for 60 s after a request; they are built
	 * in initData and cancelled in onDestroy.
	 */
	private TimeCount1 time1;
	private TimeCount2 time2;
	/**
	 * True when a third vehicle is shown. It comes from the intent extra in local mode or from the
	 * list size in loadView, and it decides how many rows checkInputValid checks and how many
	 * vehicles onClick submits.
	 */
	private boolean threeCar = false;

	/**
	 * Row one. In the server-list mode this is the entry with localflag "1"; its phone is only
	 * displayed in tv_phone, and the posts send it with an empty SMS code.
	 */
	private DoubleSignInfo car1;// 实体类封装车辆信息
	private DoubleSignInfo car2;// 实体类封装另一辆车信息
	private DoubleSignInfo car3;// 实体类封装另一辆车信息

	/**
	 * Set by checkInputValid from the phone boxes and copied into car2 and car3 just before a
	 * submit; valicode_sign1 and valicode_sign2 likewise hold the typed SMS codes.
	 */
	private String phone1;// 从机信息
	private String phone2;// 从机信息
	private String valicode_sign1;
	private String valicode_sign2;
	private ProgressDialog progressDialog;

	/**
	 * Kept so onPause can release the prompt sound if the screen is left before the clip ends.
	 */
	private MediaPlayer myMediaPlayer;

	/**
	 * Team phone number read from ConfigManager in initData; it is dialled when the contact choice
	 * returns GOUTONG_TEL.
	 */
	private String traffic_team_phone_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature is requested before setContentView, as Android requires, and the
		// layout is set before the base class onCreate runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_double_sign_confirm_layout);
		super.onCreate(savedInstanceState);

	}

	/**
	 * Plays the raw prompt clip once; the completion listener releases the player when playback
	 * ends.
	 */
	private void startPlaying() {
		myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g8);

		myMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
		myMediaPlayer.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing the player and nulling the field stops the sound when the screen goes to the
		// background; the null check covers a player that was already cleared.
		if (myMediaPlayer != null) {
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
	}

	/**
	 * Chooses the mode. An empty or missing "json_str" extra means local mode, with the vehicles
	 * passed as extras; otherwise the server duty list is parsed and the return icon is hidden.
	 */
	@Override
	protected void initData() {
		startPlaying();
		traffic_team_phone_num = ConfigManager.getString(mActivity,
				"now_traffic_teamno", "");
		// 60000 ms in total with 1000 ms ticks, so each label counts down from about 59 s.
		time1 = new TimeCount1(60000, 1000);
		time2 = new TimeCount2(60000, 1000);
		Intent intent = getIntent();
		if (intent != null) {
			intent_json_str = intent.getStringExtra("json_str");
			if (TextUtils.isEmpty(intent_json_str)) {
				ll_yuancheng_dingze.setVisibility(View.GONE);
				ll_zixing_dingze.setVisibility(View.VISIBLE);
				threeCar = intent.getBooleanExtra("threeCar", false);
				accidentdesCode = intent.getStringExtra("accidentdesCode");
				accidentother = intent.getStringExtra("accidentother");
				car1 = (DoubleSignInfo) intent.getSerializableExtra("car1");
				car2 = (DoubleSignInfo) intent.getSerializableExtra("car2");
				// car3 is read, and its row and code box are shown, only when the threeCar extra
				// is true.
				if (threeCar) {
					et_sign2.setVisibility(View.VISIBLE);
					ll_sign2.setVisibility(View.VISIBLE);
					ll_three_car.setVisibility(View.VISIBLE);
					car3 = (DoubleSignInfo) intent.getSerializableExtra("car3");
				} else {
					et_sign2.setVisibility(View.GONE);
					ll_sign2.setVisibility(View.GONE);
					ll_three_car.setVisibility(View.GONE);
				}

				// car2's phone goes into an editable box, because checkInputValid takes the
				// submitted phone from that box rather than from the extra.
				tv_driver_name.setText(car1.driverName);
				tv_car_num.setText(car1.carNum);
				tv_phone.setText(car1.phoneNum);
				tv_license_num.setText(car1.driverlicenseno);
				tv_company.setText(car1.insuranceName);
				tv_resp.setText(car1.response);

				tv_driver_name1.setText(car2.driverName);
				tv_car_num1.setText(car2.carNum);
				et_phone1.setText(car2.phoneNum);
				tv_license_num1.setText(car2.driverlicenseno);
				tv_company1.setText(car2.insuranceName);
				tv_resp1.setText(car2.response);
				
				if (threeCar) {
					tv_driver_name2.setText(car3.driverName);
					tv_car_num2.setText(car3.carNum);
					et_phone2.setText(car3.phoneNum);
					tv_license_num2.setText(car3.driverlicenseno);
					tv_company2.setText(car3.insuranceName);
					tv_resp2.setText(car3.response);
				}
			} else {
				ll_yuancheng_dingze.setVisibility(View.VISIBLE);
				ll_zixing_dingze.setVisibility(View.GONE);
				// The return icon is hidden here and onKeyDown swallows the back key in this mode,
				// so neither one closes the screen.
				iv_return.setVisibility(View.GONE);
				handleResult(intent_json_str);
			}

		}
	}

	/**
	 * Non-empty only in the server-list mode; onKeyDown uses it to tell the two modes apart.
	 */
	private String intent_json_str;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true) when a duty list came in, matching the hidden return
		// icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(intent_json_str))
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared between parsing and submitting. handleResult fills it in server order; onClick clears
	 * it and refills it as car1, car2 and then car3 before each post, so both post methods walk it
	 * in that order.
	 */
	private List<DoubleSignInfo> carLists = new ArrayList<DoubleSignInfo>();
	private String accidentdesCode;
	private String accidentother;

	/**
	 * 解析定责列表，封装车辆信息
	 * 
	 * @param json_str
	 */
	public void handleResult(String json_str) {
		try {
			// If the string or its "dutylist" array cannot be read, the exception is only printed
			// and carLists keeps its old contents.
			JSONObject json = new JSONObject(json_str);
			JSONArray array = json.getJSONArray("dutylist");
			carLists.clear();
			// An empty array skips loadView, so no row is filled.
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject carObject = array.getJSONObject(i);
					DoubleSignInfo carInfo = new DoubleSignInfo();
					carInfo.driverName = carObject.optString("carname");
					carInfo.carNum = carObject.optString("carno");
					carInfo.phoneNum = carObject.optString("carphone");
					// dutytype "0", "1" and "2" become the three labels shown in the tv_resp
					// fields, and postSelfHandleResp maps these labels back to the same codes. Any
					// other value leaves response as DoubleSignInfo created it.
					if (carObject.optString("dutytype").equals("0")) {
						carInfo.response = "全责";
					} else if (carObject.optString("dutytype").equals("1")) {
						carInfo.response = "无责";
					} else if (carObject.optString("dutytype").equals("2")) {
						carInfo.response = "同责";
					}
					carInfo.insuranceCode = carObject.optString("insurecode");
					carInfo.insuranceName = carObject.optString("insurename");
					// localflag "1" decides which entry loadView puts in the first row, and it
					// tells both posts to send an empty SMS code for that driver.
					carInfo.localflag = carObject.optString("localflag");
					carInfo.driverlicenseno = carObject
							.optString("driverlicenseno");
					carLists.add(carInfo);
				}
				loadView();// 装载界面数据
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/* 装载界面数据 */
	private void loadView() {
		// Three or more entries show the third row, but rows are only filled for sizes 2 and 3;
		// for any other size only the visibility changes.
		if (carLists.size() >= 3) {
			ll_three_car.setVisibility(View.VISIBLE);
			threeCar = true;
		} else {
			ll_three_car.setVisibility(View.GONE);
			threeCar = false;
		}
		if (carLists.size() == 2) {
			et_sign2.setVisibility(View.GONE);
			ll_sign2.setVisibility(View.GONE);
			DoubleSignInfo carInfo1 = carLists.get(0);
			DoubleSignInfo carInfo2 = carLists.get(1);
			// Only an entry flagged localflag "1" becomes car1; if neither entry has that
			// flag, car1 and car2 are left as they were and no row is filled.
			if (carInfo1.localflag.equals("1") || carInfo2.localflag.equals("1")) {
				car1 = carInfo1.localflag.equals("1") ? carInfo1 : carInfo2;
				// Example: if only the second entry is flagged, car1 is carInfo2 and the identity
				// check makes car2 carInfo1. If both are flagged, the first entry wins.
				car2 = car1 == carInfo1 ? carInfo2 : carInfo1;
				tv_driver_name.setText(car1.driverName);
				tv_car_num.setText(car1.carNum);
				tv_phone.setText(car1.phoneNum);
				tv_license_num.setText(car1.driverlicenseno);
				tv_company.setText(car1.insuranceName);
				tv_resp.setText(car1.response);

				tv_driver_name1.setText(car2.driverName);
				tv_car_num1.setText(car2.carNum);
				et_phone1.setText(car2.phoneNum);
				tv_license_num1.setText(car2.driverlicenseno);
				tv_company1.setText(car2.insuranceName);
				tv_resp1.setText(car2.response);
			}
		} else if (carLists.size() == 3) {
			et_sign2.setVisibility(View.VISIBLE);
			ll_sign2.setVisibility(View.VISIBLE);
			DoubleSignInfo carInfo1 = carLists.get(0);
			DoubleSignInfo carInfo2 = carLists.get(1);
			DoubleSignInfo carInfo3 = carLists.get(2);
			// The flagged entry moves to row one and the other two keep their list order; with the
			// third flagged, car2 is entry 0 and car3 is entry 1. With none flagged, car1 to car3
			// keep their earlier values, which the setText calls below then read.
			if (carInfo1.localflag.equals("1")) {
				car1 = carInfo1;
				car2 = carInfo2;
				car3 = carInfo3;
			} else if (carInfo2.localflag.equals("1")) {
				car1 = carInfo2;
				car2 = carInfo1;
				car3 = carInfo3;
			} else if (carInfo3.localflag.equals("1")) {
				car1 = carInfo3;
				car2 = carInfo1;
				car3 = carInfo2;
			}

			tv_driver_name.setText(car1.driverName);
			tv_car_num.setText(car1.carNum);
			tv_phone.setText(car1.phoneNum);
			tv_license_num.setText(car1.driverlicenseno);
			tv_company.setText(car1.insuranceName);
			tv_resp.setText(car1.response);

			tv_driver_name1.setText(car2.driverName);
			tv_car_num1.setText(car2.carNum);
			et_phone1.setText(car2.phoneNum);
			tv_license_num1.setText(car2.driverlicenseno);
			tv_company1.setText(car2.insuranceName);
			tv_resp1.setText(car2.response);

			tv_driver_name2.setText(car3.driverName);
			tv_car_num2.setText(car3.carNum);
			et_phone2.setText(car3.phoneNum);
			tv_license_num2.setText(car3.driverlicenseno);
			tv_company2.setText(car3.insuranceName);
			tv_resp2.setText(car3.response);
		}
		// Deletes the signature files named after the drivers now displayed, so each driver must
		// sign again before a submit can find a file.
		clearSign();

	}

	/**
	 * Agreement page address from the latest successful post; if the reply fails to parse, the
	 * previous value is passed on.
	 */
	private String url;

	/**
	 * 提交交警定责信息
	 */
	private void postTrafficHandleResp() {
		StringEntity entity = null;
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			String userid = ConfigManager.getString(mActivity, "userid", "");
			// Builds one object per carLists entry, in the car1, car2, car3 order set by onClick;
			// each object carries the signature image read from SIGNPATH under that driver's name.
			for (int i = 0; i < carLists.size(); i++) {
				JSONObject carObject = new JSONObject();
				carObject.put("licenseno", carLists.get(i).carNum);// (String:
																	// 车牌号)
				carObject.put("signtime", DateUtil.getDateTime());// (String:
																	// 签名时间)
				File paper_Icon = new File(Constants.SIGNPATH, carLists.get(i).driverName + ".jpg");
				String signString = MyUtil.getFileStr(mActivity, paper_Icon);//(String:  签名图片内容)
				carObject.put("latx", MyApplication.application.getLongitude());// (double:
																				// 经度)
				carObject.put("lngy", MyApplication.application.getLatitude());// (double:
																				// 纬度)
				carObject.put("phoneno", carLists.get(i).phoneNum);// ( String:
																	// 联系人手机)
				if (carLists.get(i).localflag.equals("1")) {
					carObject.put("valicode", "");// (String: 短信验证码)
					carObject.put("localflag", "1");// ('1'本地,'0'不在本地三要素同时存在)
				} else {
					carObject.put("valicode", carLists.get(i).valicode);// (
																		// String:
																		// 短信验证码)
					carObject.put("localflag", "0");// ('1'本地,'0'不在本地三要素同时存在)
				}

				// When getFileStr yields null for any driver, the method returns before posting,
				// so nothing is sent even if earlier drivers had signed.
				if (signString == null) {
					showToask("请签名后再点击认可");
					return;
				} else {
					carObject.put("content", signString);
				}
				array.put(carObject);
			}
			json.put("signlist", array);
			json.put("userid", userid);
			String now_police_paperno = ConfigManager.getString(mActivity, "now_police_paperno", "");
			json.put("paperno", now_police_paperno);
			String accidentno = ConfigManager.getString(mActivity,
					"accidentno", "");
			json.put("accidentno", accidentno);
			// The body also carries appkey and an sn built with CipherUtil.encodeByMD5 over the
			// two literal strings followed by userid.
			json.put("appkey", "YOUR_APP_KEY");
			json.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
			// The whole JSON text is URL-encoded as UTF-8 and sent as the raw entity body.
			entity = new StringEntity(URLEncoder.encode(json.toString(),
					"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL
				+ "signprocesspaper", entity,
				new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("提交交警定责信息返回串:" + json_str);
						// Result code 1 opens AgreementActivity with the returned url and closes
						// this screen; any other code only shows resdes.
						if (resultcode == 1) {
							try {
								JSONObject json = new JSONObject(json_str);
								url = json.optString("url");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(mActivity,
									AgreementActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
							finish();
						} else {
							showToask(resdes);
						}
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						// The dialog handle is stored in the field so that onSuccess and onFailure
						// can dismiss it.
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
	 * 提交自处责任信息
	 */
	private void postSelfHandleResp() {
		StringEntity entity = null;
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			String userid = ConfigManager.getString(mActivity, "userid", "");
			// Each object has the same shape as in the traffic post, but with carno, a duty code
			// rebuilt from the label, date, and lon/lat keys; the list goes under "dutylist"
			// together with the accident description fields from the intent.
			for (int i = 0; i < carLists.size(); i++) {
				JSONObject carObject = new JSONObject();
				carObject.put("carno", carLists.get(i).carNum);
				// Example: a response of 全责 is sent as "0", the reverse of the mapping in
				// handleResult.
				if (carLists.get(i).response.equals("全责")) {
					carObject.put("dutytpe", "0");
				} else if (carLists.get(i).response.equals("无责")) {
					carObject.put("dutytpe", "1");
				} else if (carLists.get(i).response.equals("同责")) {
					carObject.put("dutytpe", "2");
				}
				carObject.put("date", DateUtil.getDateTime());

				File paper_Icon = new File(Constants.SIGNPATH, carLists.get(i).driverName + ".jpg");
				String signString = MyUtil.getFileStr(mActivity, paper_Icon);

				carObject.put("lon", MyApplication.application.getLongitude());
				carObject.put("lat", MyApplication.application.getLatitude());
				carObject.put("phoneno", carLists.get(i).phoneNum);
				if (carLists.get(i).localflag.equals("1")) {
					carObject.put("valicode", "");// (String: 短信验证码)
					carObject.put("localflag", "1");// ('1'本地,'0'不在本地三要素同时存在)
				} else {
					carObject.put("valicode", carLists.get(i).valicode);// (
																		// String:
																		// 短信验证码)
					carObject.put("localflag", "0");// ('1'本地,'0'不在本地三要素同时存在)
				}
				// As in postTrafficHandleResp, one unsigned driver stops the whole submit before
				// the request is made.
				if (signString == null) {
					showToask("请您签名后再提交");
					return;
				} else {
					carObject.put("content", signString);
				}
				array.put(carObject);
			}
			json.put("dutylist", array);
			json.put("userid", userid);
			// accidentdesCode and accidentother are set only from the local-mode intent extras, so
			// they stay null in the server-list mode.
			json.put("accidentdes", accidentdesCode);
			json.put("accidentother", accidentother);
			String accidentno = ConfigManager.getString(mActivity,
					"accidentno", "");
			json.put("accidentno", accidentno);
			json.put("appkey", "YOUR_APP_KEY");
			json.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
			entity = new StringEntity(URLEncoder.encode(json.toString(),
					"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL
				+ "dutyinfo", entity, new AsyncHttpUtil.AsynyHttpInterface() {

			@Override
			public void onSuccess(Bundle bundle) {
				int resultcode = bundle.getInt("resultcode");
				String resdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");
				System.out.println("提交自处责任信息返回串:" + json_str);
				if (resultcode == 1) {
					try {
						JSONObject json = new JSONObject(json_str);
						url = json.optString("url");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(mActivity,
							AgreementActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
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

	/**
	 * Both submit buttons follow the same order: clear carLists, validate, copy the typed phones
	 * and codes into car2 (and car3 when threeCar), rebuild the list, then post.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:// 返回
			finish();
			break;
		case R.id.btn_brk:// 沟通
			Intent intent_brk = new Intent(mActivity,
					GouTongChooseActivity.class);
			// The chosen contact method comes back as the result code handled in onActivityResult.
			startActivityForResult(intent_brk, GOUTONG);
			break;
		case R.id.btn_rk:// 电子入库
			// Cleared before validation, so a failed check leaves carLists empty until the next
			// attempt.
			carLists.clear();
			if (checkInputValid()) {
				car2.phoneNum = phone1;
				car2.valicode = valicode_sign1;
				carLists.add(car1);
				carLists.add(car2);
				if (threeCar) {
					car3.phoneNum = phone2;
					car3.valicode = valicode_sign2;
					carLists.add(car3);
				}
				postTrafficHandleResp();
			}
			break;
		case R.id.btn_sign:// 主机签名
			// Each sign button passes its row index, 0 to 2; onActivityResult reads it back to
			// decide which button shows the signature image.
			Intent in = new Intent(mActivity, Case_SignActivity.class);
			in.putExtra("title", car1.driverName);
			in.putExtra("type", 1);
			in.putExtra("index", 0);
			in.putExtra("licenseno", car1.driverlicenseno);
			startActivityForResult(in, Constants.CALL_REQUEST_SIGN);
			break;
		case R.id.tv_varify_code1:// 请求第一个手机验证码
			request_validcode1();
			break;

		case R.id.btn_sign1:// 从机签名
			Intent in1 = new Intent(mActivity, Case_SignActivity.class);
			in1.putExtra("title", car2.driverName);
			in1.putExtra("index", 1);
			in1.putExtra("type", 1);
			in1.putExtra("licenseno", car2.driverlicenseno);
			startActivityForResult(in1, Constants.CALL_REQUEST_SIGN);
			break;
		case R.id.tv_varify_code2:// 请求第二个手机验证码
			request_validcode2();
			break;
		case R.id.btn_sign2:// 从机2签名
			Intent in2 = new Intent(mActivity, Case_SignActivity.class);
			in2.putExtra("title", car3.driverName);
			in2.putExtra("index", 2);
			in2.putExtra("type", 1);
			in2.putExtra("licenseno", car3.driverlicenseno);
			startActivityForResult(in2, Constants.CALL_REQUEST_SIGN);
			break;
		case R.id.btn_create_book:// 生成责任认定书
			carLists.clear();
			if (checkInputValid()) {
				car2.phoneNum = phone1;
				car2.valicode = valicode_sign1;
				carLists.add(car1);
				carLists.add(car2);
				if (threeCar) {
					car3.phoneNum = phone2;
					car3.valicode = valicode_sign2;
					carLists.add(car3);
				}
				postSelfHandleResp();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GOUTONG:
			// Online chat opens Police_IMActivity, phone dials traffic_team_phone_num with
			// ACTION_CALL, and the on-site choice calls post_ChangeState(0, 1). On success the
			// on-site choice returns to FirstPagerAcitivty with CLEAR_TOP and closes this screen;
			// on failure it only shows a toast.
			if (resultCode == Constants.GOUTONG_ONLINE) {
				Intent intent1 = new Intent(mActivity, Police_IMActivity.class);
				startActivity(intent1);
			} else if (resultCode == Constants.GOUTONG_TEL) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + traffic_team_phone_num));
				startActivity(intent);
			} else if (resultCode == Constants.GOUTONG_XIANCHANG) {
				new AsynStateChange(mActivity).post_ChangeState(0, 1,
						new AsynStateChange.StateChangeInterface() {

							@Override
							public void onSuccess(Bundle bundle) {
								Intent intent = new Intent(mActivity,
										FirstPagerAcitivty.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}

							@Override
							public void onFailure() {
								showToask("案件转现场处理失败，请稍后再试");
							}
						});
			}
			break;
		case Constants.CALL_REQUEST_SIGN:// 此case对应签名Activity
			try {
				// Results without extras are ignored; decoding and drawable errors are caught and
				// printed.
				if (data != null && data.getExtras() != null) {
					int index = data.getExtras().getInt("index");
					String photoname = data.getExtras().getString("photoname");
					// The image is read from SIGNPATH + photoname + ".jpg", while the posts read
					// each driver's file by driverName, so photoname must match the driver name
					// for the shown signature to be the one that is sent.
					Bitmap bt = BitmapFactory.decodeFile(Constants.SIGNPATH
							+ photoname + ".jpg");
					if (index == 0) {
						btn_sign.setBackgroundDrawable(new BitmapDrawable(bt));
						btn_sign.setText("");
						
						
					} else if (index == 1) {
						btn_sign1.setBackgroundDrawable(new BitmapDrawable(bt));
						btn_sign1.setText("");
					} else if (index == 2) {
						btn_sign2.setBackgroundDrawable(new BitmapDrawable(bt));
						btn_sign2.setText("");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initView() {
		// Binds every view and registers this activity as the click listener; initData and
		// loadView write to these fields, so they can only run after this.
		ll_sign2 = (LinearLayout) findViewById(R.id.ll_sign2);
		ll_yuancheng_dingze = (LinearLayout) findViewById(R.id.ll_yuancheng_dingze);
		ll_zixing_dingze = (LinearLayout) findViewById(R.id.ll_zixing_dingze);

		btn_brk = (Button) findViewById(R.id.btn_brk);
		btn_rk = (Button) findViewById(R.id.btn_rk);
		btn_create_book = (Button) findViewById(R.id.btn_create_book);
		btn_brk.setOnClickListener(this);
		btn_rk.setOnClickListener(this);
		btn_create_book.setOnClickListener(this);

		ll_three_car = (LinearLayout) findViewById(R.id.ll_three_car);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		et_sign1 = (EditText) findViewById(R.id.et_sign1);
		et_sign2 = (EditText) findViewById(R.id.et_sign2);
		btn_sign = (TextView) findViewById(R.id.btn_sign);
		btn_sign.setOnClickListener(this);
		btn_sign1 = (TextView) findViewById(R.id.btn_sign1);
		btn_sign1.setOnClickListener(this);
		btn_sign2 = (TextView) findViewById(R.id.btn_sign2);
		btn_sign2.setOnClickListener(this);
		tv_varify_code1 = (TextView) findViewById(R.id.tv_varify_code1);
		tv_varify_code1.setOnClickListener(this);
		tv_varify_code2 = (TextView) findViewById(R.id.tv_varify_code2);
		tv_varify_code2.setOnClickListener(this);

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
		et_phone1 = (EditText) findViewById(R.id.et_phone1);

		tv_driver_name2 = (TextView) findViewById(R.id.tv_driver_name2);
		tv_car_num2 = (TextView) findViewById(R.id.tv_car_num2);
		tv_phone2 = (TextView) findViewById(R.id.tv_phone2);
		tv_license_num2 = (TextView) findViewById(R.id.tv_license_num2);
		tv_company2 = (TextView) findViewById(R.id.tv_company2);
		tv_resp2 = (TextView) findViewById(R.id.tv_resp2);
		et_phone2 = (EditText) findViewById(R.id.et_phone2);
	}

	/**
	 * 检查输入是否合法
	 */
	private boolean checkInputValid() {
		// Besides validating, this stores the trimmed phones and codes in phone1, phone2,
		// valicode_sign1 and valicode_sign2, which onClick then copies into car2 and car3;
		// selfPhone is the first row's displayed phone.
		String selfPhone = tv_phone.getText().toString().trim();
		phone1 = et_phone1.getText().toString().trim();
		phone2 = et_phone2.getText().toString().trim();
		valicode_sign1 = et_sign1.getText().toString().trim();
		valicode_sign2 = et_sign2.getText().toString().trim();
		// With three cars, all four inputs must be filled, both phones must pass
		// InputVerifyUtil.verifyPhoneno, and the three numbers must all differ; for example,
		// phone1 equal to phone2 fails with the same-number message. With two cars, the only
		// checks are for empty inputs and a phone1 that matches selfPhone.
		if (threeCar) {
			if (TextUtils.isEmpty(phone1) || TextUtils.isEmpty(phone2)) {
				showToask("请您输入手机号码");
				return false;
			} else if (TextUtils.isEmpty(valicode_sign1)
					|| TextUtils.isEmpty(valicode_sign2)) {
				showToask("请您输入验证码");
				return false;
			} else if (!InputVerifyUtil.verifyPhoneno(phone1)
					|| !InputVerifyUtil.verifyPhoneno(phone2)) {
				showToask("手机号输入有误");
				return false;
			} else if (phone1.equals(phone2) || selfPhone.equals(phone1)
					|| selfPhone.equals(phone2)) {
				showToask("手机号不能相同");
				return false;
			}
		} else {
			if (TextUtils.isEmpty(phone1)) {
				showToask("请您输入手机号码");
				return false;
			} else if (TextUtils.isEmpty(valicode_sign1)) {
				showToask("请您输入验证码");
				return false;
			} else if (selfPhone.equals(phone1)) {
				showToask("手机号不能相同");
				return false;
			}
		}

		return true;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 请求验证码
	 */
	public void request_validcode1() {
		// An empty box stops here, before the countdown starts.
		if (TextUtils.isEmpty(et_phone1.getText().toString().trim())) {
			showToask("请输入手机号码");
			return;
		}
		// The countdown starts before the request is sent, so the label stays locked for 60 s even
		// if sending fails.
		time1.start();
		StringEntity entity = null;
		JSONObject json = new JSONObject();
		try {
			// The body is {"phone": ...}, URL-encoded like the submit bodies and posted to
			// "verification".
			json.put("phone", et_phone1.getText().toString().trim());
			entity = new StringEntity(URLEncoder
					.encode(json.toString(), "UTF-8"));
			System.out.println("发送验证码请求串：" + json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL
				+ "verification",
				entity, new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						// On code 1 a toast names the phone, and resdes is then shown in every
						// case, so a success shows two toasts in a row.
						if (resultcode == 1) {
							try {
								showToask("验证码已发送到"
										+ et_phone1.getText().toString().trim());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						showToask(resdes);
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						progressDialog = showProgress("正在发送验证码，请稍后！");
					}

					@Override
					public void onFailure() {
						prodialogdis(progressDialog);
						showToask("网络不给力，请稍后重试");
					}
				});
	}

	/**
	 * 请求验证码
	 */
	public void request_validcode2() {
		// Same flow as request_validcode1, for the third vehicle's phone, using time2 and
		// tv_varify_code2.
		if (TextUtils.isEmpty(et_phone2.getText().toString().trim())) {
			showToask("请输入手机号码");
			return;
		}
		time2.start();
		StringEntity entity = null;
		JSONObject json = new JSONObject();
		try {
			json.put("phone", et_phone2.getText().toString().trim());
			entity = new StringEntity(URLEncoder
					.encode(json.toString(), "UTF-8"));
			System.out.println("发送验证码请求串：" + json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL
				+ "verification",
				entity, new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						if (resultcode == 1) {
							try {
								showToask("验证码已发送到"
										+ et_phone2.getText().toString().trim());
								JSONObject json = new JSONObject(json_str);
								json.optString("verification");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						showToask(resdes);
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						progressDialog = showProgress("正在发送验证码，请稍后！");
					}

					@Override
					public void onFailure() {
						prodialogdis(progressDialog);
						showToask("网络不给力，请稍后重试");
					}
				});
	}

	/**
	 * 定义一个倒计时类按钮
	 */
	class TimeCount1 extends CountDownTimer {
		/**
		 * Locks tv_varify_code1 while counting and makes it clickable again with a resend label
		 * when the count ends.
		 */
		public TimeCount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_varify_code1.setText("再次发送验证码");
			tv_varify_code1.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Clickability is cleared on every tick; for example, 42500 ms left shows "42秒" after
			// integer division.
			tv_varify_code1.setClickable(false);
			tv_varify_code1.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 定义一个倒计时类
	 */
	class TimeCount2 extends CountDownTimer {
		/**
		 * Same as TimeCount1, but drives tv_varify_code2.
		 */
		public TimeCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_varify_code2.setText("再次发送验证码");
			tv_varify_code2.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			tv_varify_code2.setClickable(false);
			tv_varify_code2.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	protected void onDestroy() {
		// Signature files are deleted when the screen is destroyed, and both timers are cancelled
		// so their ticks stop updating this screen's labels.
		clearSign();
		time1.cancel();
		time2.cancel();
		super.onDestroy();
	}

	/**
	 * 清除所有签名图片
	 */
	private void clearSign() {
		// File names come from the displayed driver names, the same names the posts use to read
		// signatures; an empty name is skipped, so no file named only ".jpg" is touched.
		String name = tv_driver_name.getText().toString().trim();
		if (!TextUtils.isEmpty(name)) {
			File paper_Icon = new File(Constants.SIGNPATH, name + ".jpg");
			if (paper_Icon.exists() && paper_Icon.isFile()) {
				paper_Icon.delete();
			}
		}
		String name1 = tv_driver_name1.getText().toString().trim();
		if (!TextUtils.isEmpty(name1)) {
			File paper_Icon = new File(Constants.SIGNPATH, name1 + ".jpg");
			if (paper_Icon.exists() && paper_Icon.isFile()) {
				paper_Icon.delete();
			}
		}
		String name2 = tv_driver_name2.getText().toString().trim();
		if (!TextUtils.isEmpty(name2)) {
			File paper_Icon = new File(Constants.SIGNPATH, name2 + ".jpg");
			if (paper_Icon.exists() && paper_Icon.isFile()) {
				paper_Icon.delete();
			}
		}
	}
}
