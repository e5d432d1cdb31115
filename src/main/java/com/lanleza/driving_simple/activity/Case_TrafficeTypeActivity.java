/*
 * Lets the user choose a two-vehicle (type 2) or single-vehicle (type 0) accident and starts the
 * matching photo-evidence activity. A tap first probes the camera. If a temporary accident number
 * is stored for that type, the user chooses between resuming it and registering a new one;
 * otherwise a new accident is posted to the accidentinfor endpoint. Both paths set the shared
 * state field, put the accident number under accidentno in ConfigManager, and send
 * MESSAGE_GO_SINGLE to the handler. The handler reads the type from arg1 and the state from the
 * field to build the launch intent.
 */
package com.lanleza.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DateUtil;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 
 * @ClassName: Case_TrafficeTypeActivity
 * @Description: 选择事故发生方式
 */
public class Case_TrafficeTypeActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_return;
	private Button btn_traffictype_double;// 双车
	private Button btn_traffictype_single;// 单车
	/**
	 * Re-read from ConfigManager on each post_Accidentinfo call and used for both the userid field
	 * and the signature.
	 */
	private String userid;
	private String provice_code;// 保险公司所在地省代码
	private String city_code;
	/**
	 * Shown in the request's onStart and dismissed when the response or the failure arrives.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_trafficetype);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		btn_traffictype_double = (Button) findViewById(R.id.btn_traffictype_double);
		btn_traffictype_single = (Button) findViewById(R.id.btn_traffictype_single);

		iv_return.setOnClickListener(this);
		btn_traffictype_double.setOnClickListener(this);
		btn_traffictype_single.setOnClickListener(this);


	}
	/**
	 * "0" marks a new accident and "1" a resumed one; the value is passed to the photo activity as
	 * the state extra. It stays "" until one of the two paths sets it.
	 */
	private String state = "";
	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		// Double uses type 2 and single uses type 0. The same numbers are sent as accidenttype,
		// and they pick the temp key and the target activity.
		case R.id.btn_traffictype_double:
			// 检查相机是否可用
			boolean open = getCameraInstance();
			if (open) {
				// 检查临时存放的事故号
				String double_temp_accidentno = ConfigManager.getString(
						mActivity, "double_temp_accidentno", "");
				LogUtils.d("双车=="+double_temp_accidentno);
				if (!TextUtils.isEmpty(double_temp_accidentno)) {
					// 继续拍照
					showContinueDialog(2);
				} else {
					// 生成新的事故编号
					post_Accidentinfo(2);
				}
			} else {
				// A failed probe is treated as missing camera permission, and the user is sent
				// toward the settings screen.
				showOpenCameraDialog();
			}
			break;
		case R.id.btn_traffictype_single:
			// 检查相机是否可用
			boolean available = getCameraInstance();
			if (available) {
				
				String single_temp_accidentno = ConfigManager.getString(
						mActivity, "single_temp_accidentno", "");
				LogUtils.d("单车  =="+single_temp_accidentno);
				if (!TextUtils.isEmpty(single_temp_accidentno)) {
					// 继续拍照
					showContinueDialog(0);
				} else {
					// 生成新的事故编号
					post_Accidentinfo(0);
				}
			} else {
				showOpenCameraDialog();
			}
			break;
		}
	}

	/**
	 * Reports whether the camera can be opened right now by opening it and releasing it at once,
	 * which leaves it free for the photo screen. Camera.open throws when the camera is in use or
	 * access is refused.
	 */
	public boolean getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
			if (c != null)
				c.release();
			return false;
		} finally {
			// finally runs on both paths, so an opened camera is released before true is returned.
			if (c != null)
				c.release();
		}
		return true;
	}

	public void showOpenCameraDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("温馨提示");
		builer.setMessage("拍照取证需要调取系统相机，请在应用权限设置里面手动打开“事故e处理”的拍照和录音权限");
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_SETTINGS opens the general system settings screen, from which the user
				// has to find the app's permissions.
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		builer.setCancelable(false);
		AlertDialog dialog = builer.create();
		dialog.show();

	};

	/**
	 * type is 0 or 2 and is captured by both buttons. The dialog keeps the default cancelable
	 * behaviour, so pressing back dismisses it and nothing else happens.
	 */
	private void showContinueDialog(final int type) {
		// 上次未完成拍照提醒
		LogUtils.d("@@@@@@=="+type);
		new AlertDialog.Builder(this)
				.setTitle("温馨提醒")
				.setMessage("您之前未完成拍照取证，是否继续完成拍照取证？")
				.setNegativeButton("处理新事故",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Starting over registers a fresh accident; on success, its number
								// replaces the temp key for this type and the other type's key is
								// blanked.
								state = "0";
								// 调用提交事故信息
								post_Accidentinfo(type);
							}
						})
				.setPositiveButton("处理上一个事故",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								state = "1";								
								// Resuming copies the stored temp number into accidentno, which
								// later requests read. If the temp key is empty, accidentno keeps
								// its previous value.
								if (type == 0) {
									//单车
									String temp_single_accidentno = ConfigManager.getString(mActivity, "single_temp_accidentno", "");
									if(!TextUtils.isEmpty(temp_single_accidentno)){
										ConfigManager.put(mActivity, "accidentno", temp_single_accidentno);
										LogUtils.d("单车事故号：=="+temp_single_accidentno);
									}
								} else if (type == 2) {
									//双车
									String temp_double_accidentno = ConfigManager.getString(mActivity, "double_temp_accidentno", "");
									if(!TextUtils.isEmpty(temp_double_accidentno)){
										ConfigManager.put(mActivity, "accidentno", temp_double_accidentno);
										LogUtils.d("双车事故号：=="+temp_double_accidentno);
									}
								}
								
								// The launch goes through the handler, so it runs after this click
								// callback returns on the main thread.
								Message message = new Message();
								message.arg1 = type;
								message.what = MESSAGE_GO_SINGLE;
								handler.sendMessage(message);
							}
						}).show();
	}

	/**
	 * One message code serves both types, and arg1 carries 0 or 2 to pick the target.
	 */
	private static final int MESSAGE_GO_SINGLE = 9042;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_GO_SINGLE:
				int type = msg.arg1;
				LogUtils.d("@######=="+type);
				// 跳转
				if (type == 0) {
					Intent singleIntent = new Intent(mActivity,
							SingleCarPhotoActivity2.class);
					singleIntent.putExtra("state", state);
					singleIntent.putExtra("type", "single");
					startActivity(singleIntent);
				} else if (type == 2) {
					Intent doubleIntent = new Intent(mActivity ,
							DoubleCarPhotoActivity2.class);
					doubleIntent.putExtra("type", "double");
					doubleIntent.putExtra("state", state);
					startActivity(doubleIntent);
				}
				break;
			}
		}
	};

	/**
	 * 提交事故信息
	 * @param type
	 *            事故类型
	 */

	public void post_Accidentinfo(final int type) {
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();

		try {
			// Province and city codes come from the insurance_provincecode and insurance_citycode
			// entries; an empty string is sent if they were never stored.
			userid = ConfigManager.getString(mActivity, "userid", "");
			provice_code = ConfigManager.getString(mActivity, "insurance_provincecode", "");
			city_code = ConfigManager.getString(mActivity, "insurance_citycode", "");
             
			jsonObject.put("userid", userid);
			jsonObject.put("accidentdate", DateUtil.getDateTime());
			// Longitude and latitude are whatever values the application object currently holds.
			jsonObject.put("lon", MyApplication.application.getLongitude());
			jsonObject.put("lat", MyApplication.application.getLatitude());
			// Sent as text; for example, type 2 becomes "2".
			jsonObject.put("accidenttype", type + "");
			jsonObject.put("provincecode", provice_code);
			jsonObject.put("citycode", city_code);
			jsonObject.put("appkey", "YOUR_APP_KEY");
			// Uses the same signature scheme as the car-info request: the MD5 of the sign key
			// followed by userid.
			jsonObject.put("sn",
					CipherUtil.encodeByMD5("YOUR_SIGN_KEY" + userid));
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),
					"UTF-8"));
			System.out.println("提交事故信息请求串："+jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		new AsyncHttpUtil(this).post_RequestHttp(Constants.URL
				+ "accidentinfor", entity, new AsyncHttpUtil.AsynyHttpInterface() {

			@Override
			public void onSuccess(Bundle bundle) {
				int resultcode = bundle.getInt("resultcode");
				String resdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");
				System.out.println("提交事故信息返回串:" + json_str);
				if (resultcode == 1) {
					try {
						//得到事故号
						JSONObject jsonObject = new JSONObject(json_str);
						// optString yields "" when the response has no accidentno, and that empty
						// value is still stored. Writing the number to this type's temp key and
						// blanking the other key means only the latest unfinished case, of either
						// kind, is offered for resuming.
						String accidentno = jsonObject.optString("accidentno");
						// 保存事故编号
						ConfigManager.put(mActivity, "accidentno", accidentno);
						// 记录临时事故单号
						if (type == 0) {
							//清除双车的
							ConfigManager.put(mActivity, "double_temp_accidentno", "");
							//放入单车的
							ConfigManager.put(mActivity, "single_temp_accidentno", accidentno);
						} else if (type == 2) {// 双车
							//清除单车的
							ConfigManager.put(mActivity, "single_temp_accidentno", "");
							//放入双车的
							ConfigManager.put(mActivity, "double_temp_accidentno", accidentno);
						}
						// 处理新事故
						state = "0";

						// 跳转
						Message message = new Message();
						// state is set to "0" before sending, and the handler reads it when the
						// message is processed, so the photo screen sees a new accident.
						message.arg1 = type;
						message.what = MESSAGE_GO_SINGLE;
						// The handler is null after onDestroy, so a response that arrives after
						// the screen has closed starts no photo activity.
						if (handler != null) {
							handler.sendMessage(message);
						}

					} catch (Exception e) {
						// A parse failure shows the server message with the exception text
						// appended and does not navigate.
						showToask(resdes + e.getMessage());
						e.printStackTrace();
					}
				} else {
					showToask(resdes);
				}
				prodialogdis(progressDialog);
			}

			@Override
			public void onStart() {
				progressDialog = showProgress("正在提交事故信息，请稍后！");

			}

			@Override
			public void onFailure() {
				prodialogdis(progressDialog);
				showToask("网络不给力，请稍后重试");
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued messages and nulling the handler stops a pending MESSAGE_GO_SINGLE from
		// launching a photo screen after destruction.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		System.gc();
		System.out.println("onDestroy");
	}

}
