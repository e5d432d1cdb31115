/*
 * Shows the entry screen for reporting traffic violations and routes each tap to the right next
 * screen. On creation it posts a signed request to the breachfirstpage endpoint. The success
 * callback fills list_url with the history, credit and instructions page URLs, stores the returned
 * breach type list in config, and opens any page a click left in pendingPage. The report button
 * checks location and then probes the camera before starting CameraAty. The call and location
 * prompts share one hint dialog whose buttons report back to onClick, and the flag field selects
 * what they do.
 */
package com.lanleza.driving_simple.activity.wfjb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.ExposeFirstActivity;
import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.SuggestionActivity;
import com.lanleza.driving_simple.bean.ExposeFirstBean;
import com.lanleza.driving_simple.camera.CameraAty;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.LoadingProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExposeActivitynew extends Activity implements View.OnClickListener {
	private RelativeLayout re_ac_expose_new_jubao, re_ac_expose_new_lishi,
			re_ac_expose_new_shuoming;
	private ImageView iv_return;
	private LoadingProgressDialog loadingProgressDialog;
	/**
	 * Filled only by onSuccess, in a fixed order: index 0 is the history URL, 1 the credit URL, 2
	 * the instructions URL. Clicks treat size() > 0 as meaning the URLs are loaded.
	 */
	private List<String> list_url = new ArrayList<String>();
	/**
	 * Holds "history" or "helper" when a click arrived before the URLs were loaded. onSuccess
	 * reads and clears it, and onFailure clears it.
	 */
	private String pendingPage = null;
	private TextView tv_expose_suggestion, tv_expose_call;
	private Dialog dialog;
	private TextView tv_expose_hint_dialog, but_expose_hint_cancel,
			but_expose_hint_confirm;
	/**
	 * Holds "location" or "dial" and must be set before dialog() is called, because both the
	 * dialog text and the confirm action branch on it.
	 */
	private String flag = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.ac_expose_new);
		initViews();
		loadUrl();

	}

	private void initViews() {
		re_ac_expose_new_jubao = (RelativeLayout) findViewById(R.id.re_ac_expose_new_jubao);
		re_ac_expose_new_lishi = (RelativeLayout) findViewById(R.id.re_ac_expose_new_lishi);
		re_ac_expose_new_shuoming = (RelativeLayout) findViewById(R.id.re_ac_expose_new_shuoming);

		iv_return = (ImageView) findViewById(R.id.iv_return);

		tv_expose_suggestion = (TextView) findViewById(R.id.tv_expose_suggestion);
		tv_expose_call = (TextView) findViewById(R.id.tv_expose_call);

		re_ac_expose_new_jubao.setOnClickListener(this);
		re_ac_expose_new_lishi.setOnClickListener(this);
		re_ac_expose_new_shuoming.setOnClickListener(this);
		iv_return.setOnClickListener(this);

		tv_expose_suggestion.setOnClickListener(this);
		tv_expose_call.setOnClickListener(this);

	}

	/**
	 * Each call creates a new non-cancelable progress dialog and replaces the field, so the
	 * callbacks dismiss the most recent one. The JSON body carries userid, appkey, dicver 1 and
	 * the signature sn.
	 */
	private void loadUrl() {
		loadingProgressDialog = new LoadingProgressDialog(this);
		loadingProgressDialog.setCancelable(false);
		loadingProgressDialog.setMessageContent("努力加载中，请稍后...");
		loadingProgressDialog.show();
		String userid = ConfigManager.getString(this, "userid", "");
		String appkey = "YOUR_APP_KEY";
		// The signature comes from CipherUtil.encodeByMD5 over appkey, secret and userid, joined
		// in that order. userid falls back to an empty string when none is stored.
		String sn = CipherUtil.encodeByMD5(appkey + "YOUR_APP_SECRET" + userid);
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", userid);
			jsonObject.put("appkey", appkey);
			jsonObject.put("dicver", 1);
			jsonObject.put("sn", sn);

			// The body is the URL-encoded JSON text rather than raw JSON. If encoding throws,
			// entity stays null.
			entity = new StringEntity(URLEncoder.encode(
					jsonObject.toString(), "UTF-8"));

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AsyncHttpUtil ahu = new AsyncHttpUtil(this);

		ahu.post_RequestHttp(Constants.URL + "breachfirstpage", entity,
				new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						loadingProgressDialog.dismiss();
						// pendingPage is copied and cleared before the response is parsed, so a
						// requested page is opened at most once, even if this response is not a
						// success.
						String openPage = pendingPage;
						pendingPage = null;
						bundle.getInt("resultcode");
						String json_str = bundle.getString("json_str");

						System.out.println("ExposeActivity>>>>>>>>>>>:"
								+ json_str);
						String res = "\"rescode\":\"200\"";

						// Success is found by a literal substring match, so the server must send
						// exactly "rescode":"200", with no spaces and 200 quoted. Otherwise
						// list_url is left as it was.
						if (json_str.contains(res)) {

							Gson gson = new Gson();

							ExposeFirstBean firstPageBean = gson.fromJson(json_str,
									ExposeFirstBean.class);

							String crediturl = firstPageBean.getCrediturl();

							String historyurl = firstPageBean.getHistoryurl();
							String instructionsurl = firstPageBean.getInstructionsurl();
							if (list_url != null) {
								list_url.clear();
								// This insertion order sets the indices that the click handlers
								// and the pending-page branches below rely on: 0 for history and 2
								// for instructions. Index 1, the credit URL, is not read in this
								// class.
								list_url.add(historyurl);
								list_url.add(crediturl);
								list_url.add(instructionsurl);
								if ("history".equals(openPage)) {
									startIntent(list_url.get(0), "history");
								} else if ("helper".equals(openPage)) {
									startIntent(list_url.get(2), "helper");
								}
							}
						}
						// 将违法类型存入config
						JSONArray ja = new JSONArray();
						// The breach type list is parsed whatever the rescode was. It is saved
						// under BREACHTYPELIST only when it is non-empty, so an empty array keeps
						// the value stored before. A missing key throws a JSONException, which is
						// caught and logged.
						try {
							JSONObject jObject = new JSONObject(json_str);
							ja = jObject.getJSONArray("breachtypelist");
							if (ja!=null&&ja.length()>0) {
								ConfigManager.put(ExposeActivitynew.this,
										"BREACHTYPELIST", ja.toString());

							}
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

					@Override
					public void onStart() {
						loadingProgressDialog.show();
						System.out.println("..........onStart........");
					}

					@Override
					public void onFailure() {

						loadingProgressDialog.dismiss();
						// The requested page is dropped, so the user has to tap again, which
						// starts another load.
						pendingPage = null;
						System.out
								.println("ExposeActivity:<<<<<<<<<<<,onFailure");
					}
				});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_return:
			this.finish();
			break;
		case R.id.tv_expose_suggestion:// 建议
			Intent suggestion_intent = new Intent(this,
					SuggestionActivity.class);
			startActivity(suggestion_intent);
			break;
		case R.id.tv_expose_call:// 打电话
			flag = "dial";
			dialog();

			break;
		// Location comes first: if it is off, the "location" hint is shown. Otherwise the camera
		// is probed, and CameraAty starts only if the camera opens; if not, the permission dialog
		// is shown.
		case R.id.re_ac_expose_new_jubao:// 举报
			// 先判断有没有开启system location
			if (!FirstPagerAcitivty.isOPen(this)) {
				flag = "location";
				dialog();
			} else {
				boolean cameraAvailable = getCameraInstance();
				System.out.println("。。。。。cameraInstance1:" + cameraAvailable);
				if (!cameraAvailable) {
					showOpenCameraDialog();
				} else {
					Intent jubao_intent = new Intent(this, CameraAty.class);
					startActivity(jubao_intent);
				}

			}

			break;
		case R.id.re_ac_expose_new_lishi:// 举报历史

			// A non-empty list means an earlier load succeeded. Otherwise the list is reloaded,
			// and if it is still empty right after loadUrl returns, the page is remembered in
			// pendingPage so the success callback can open it.
			if (list_url.size() > 0) {
				startIntent(list_url.get(0), "history");
			} else {
				Toast.makeText(this, "网络请求出现问题，正在重新请求", Toast.LENGTH_SHORT).show();
				loadUrl();
				if (list_url.size() > 0) {
					startIntent(list_url.get(0), "history");
				} else {
					pendingPage = "history";
				}

			}

			break;
		case R.id.re_ac_expose_new_shuoming:// 举报说明

			// Follows the same load-or-defer path as the history case, using index 2 and the
			// "helper" index.
			if (list_url.size() > 0) {
				startIntent(list_url.get(2), "helper");
			} else {
				Toast.makeText(this, "网络请求出现问题，正在重新请求", Toast.LENGTH_SHORT).show();
				loadUrl();
				if (list_url.size() > 0) {
					startIntent(list_url.get(2), "helper");
				} else {
					pendingPage = "helper";
				}
			}

			break;
		// These two buttons belong to the hint dialog built in dialog(), which registers this
		// activity as their listener, so their clicks arrive here.
		case R.id.but_expose_hint_cancel:
			dialog.dismiss();
			break;
		case R.id.but_expose_hint_confirm:
			if (flag.equals("location")) {// 跳转到设置界面，让用户开启GPS定位
				// Location is checked again with this class's isOPen. If the user turned it on
				// after the prompt, confirm opens CameraAty directly and skips the camera probe
				// used by the report button.
				if (!isOPen(this)) {
					startActivity(new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				} else {
					Intent jubao_intent = new Intent(this, CameraAty.class);
					startActivity(jubao_intent);
				}

			} else if (flag.equals("dial")) {// 拨打电话

				dialCall();
			}
			dialog.dismiss();

			break;
		}
	}

	/**
	 * Builds a new full-screen Dialog with a transparent background on every call and replaces the
	 * field, so the dismiss calls in onClick act on the latest one.
	 */
	private void dialog() {
		dialog = new Dialog(this);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);// 设置透明背景
		window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.expose_hint_dialog);
		tv_expose_hint_dialog = (TextView) window
				.findViewById(R.id.tv_expose_hint_dialog);
		if (flag.equals("location")) {
			tv_expose_hint_dialog.setText("违法举报行为需要提供违法行为的地点信息\n" + "\n"
					+ "请打开定位");
		} else if (flag.equals("dial")) {
			tv_expose_hint_dialog.setText("拨打报警电话：010-122");
		}

		but_expose_hint_cancel = (TextView) window
				.findViewById(R.id.but_expose_hint_cancel);
		but_expose_hint_confirm = (TextView) window
				.findViewById(R.id.but_expose_hint_confirm);
		but_expose_hint_confirm.setTextColor(Color.parseColor("#0d70d8"));

		but_expose_hint_cancel.setOnClickListener(this);
		but_expose_hint_confirm.setOnClickListener(this);

		dialog.show();
	}

	private void dialCall() {
		// ACTION_CALL places the call directly instead of opening the dialer, and Android requires
		// the CALL_PHONE permission for it.
		Uri uri = Uri.parse("tel:" + "010-122");
		Intent call = new Intent(Intent.ACTION_CALL, uri);
		startActivity(call);
	}

	/**
	 * Returns true when either the GPS or the network location provider is enabled; one of them is
	 * enough.
	 */
	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS定位
		boolean gps = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		// 网络定位
		boolean network = locationManager
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}

		return false;
	}

	/**
	 * The dialog is not cancelable, so only its button closes it. That button opens the main
	 * system Settings screen, not this app's permission page.
	 */
	public void showOpenCameraDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(
				this);

		builer.setTitle("温馨提示");

		builer.setMessage("拍照取证需要调取系统相机，请在应用权限设置里面手动打开“事故e处理”的拍照权限");

		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				/***************************** 跳转到系统设置界面 *********************************/
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
				dialog.dismiss();

			}
		});

		builer.setCancelable(false);
		AlertDialog dialog = builer.create();
		dialog.show();
	}
	/**
	 * 检测摄像机是否可以使用
	 * 
	 * */
	public boolean getCameraInstance() {
		// Probes the default camera by opening it and releasing it in finally, so the camera is
		// free again for CameraAty. Any exception from Camera.open, such as the camera being in
		// use, missing or denied, yields false.
		Camera c = null;
		boolean cameraInstance = true;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
			cameraInstance = false;
			if (c != null) {
				c.release();
			}
			return cameraInstance;
		} finally {

			if (c != null) {
				c.release();
			}
		}

		return true;
	}

	/**
	 * ExposeFirstActivity receives the page URL as the "url" extra and "history" or "helper" as
	 * the "index" extra.
	 */
	private void startIntent(String url, String index) {
		Intent intent = new Intent(this, ExposeFirstActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("url", url);
		startActivity(intent);
	}

}
