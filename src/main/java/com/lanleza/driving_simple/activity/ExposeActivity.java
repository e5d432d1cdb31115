/*
 * Builds a four-tile grid menu for violation reporting and, on creation, posts a signed JSON
 * request whose reply supplies the web addresses behind the history, credit and help tiles. The
 * addresses go into list_url in grid order, so tiles 1 to 3 read entries 0 to 2. If such a tile is
 * tapped before they arrive, pendingItem remembers it, loadUrl runs again, and its success
 * callback replays the tap. The report tile checks location services and the camera before opening
 * CameraAty. One hint dialog serves both the dial and location prompts; flag must be set before
 * dialog() so the text and the confirm action agree.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.google.gson.Gson;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.ExposeAdapter;
import com.lanleza.driving_simple.bean.ExposeBean;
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
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ExposeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView tv_expose_suggestion; // 建议反馈
	private ImageView iv_return; // 返回按钮
	private GridView gv_expose_gridview;
	private ArrayList<ExposeBean> list;
	private TextView tv_expose_call; // 拨打电话
	private Dialog dialog; // 弹出的提示对话框
	private TextView tv_expose_hint_dialog; // 弹出菜单中的内容
	private TextView but_expose_hint_cancel; // 取消按钮
	private TextView but_expose_hint_confirm; // 确定按钮
	private ProgressDialog progDialog; // 加载进度条
	/**
	 * Only "dial" or "location" is ever assigned, always just before dialog() is called.
	 */
	private String flag = null; // 判断对话框中的内容是电话还是定位
	private GeoCoder mSearch;
	private boolean gps;
	private LoadingProgressDialog loadingProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_expose);
		initView();
		loadUrl();

	}

	/**
	 * Either empty or holding exactly three addresses (history, credit, help), because a good
	 * reply clears and refills all three together.
	 */
	private List<String> list_url = new ArrayList<String>();
	/**
	 * -1 means no tap is waiting; only 1, 2 or 3 are stored, so the > 0 checks in the callbacks
	 * never concern the report tile.
	 */
	private int pendingItem = -1; // 加载完成后需要打开的项

	/**
	 * Shows a non-cancelable loading dialog and sends one request; it is called again for retries,
	 * and each good reply replaces the list contents rather than appending.
	 */
	private void loadUrl() {
		loadingProgressDialog = new LoadingProgressDialog(this);
		loadingProgressDialog.setCancelable(false);
		loadingProgressDialog.setMessageContent("努力加载中，请稍后...");
		loadingProgressDialog.show();
		String userid = ConfigManager.getString(ExposeActivity.this, "userid",
				"");
		String appkey = "YOUR_APP_KEY";
		// 签名：appkey + 签名密钥 + userid 的MD5
		String sn = CipherUtil.encodeByMD5(appkey + "YOUR_SIGN_SALT" + userid);
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userid", userid);
			jsonObject.put("appkey", appkey);
			jsonObject.put("dicver", 1);
			jsonObject.put("sn", sn);
			// The whole JSON text is URL-encoded and posted as the raw body, so for example { is
			// sent as %7B; if encoding throws, entity stays null and the post still goes out.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),
					"UTF-8"));

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		new AsyncHttpUtil(this).post_RequestHttp(Constants.URL
				+ "breachfirstpage", entity,
				new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						loadingProgressDialog.dismiss();
						bundle.getInt("resultcode");
						String json_str = bundle.getString("json_str");
						System.out
								.println("ExposeActivity>>>>>>>>>>>:" + json_str);
						// Success is a literal substring test, so the reply must contain
						// "rescode":"200" with exactly this quoting and no spaces around the
						// colon.
						String res = "\"rescode\":\"200\"";
						if (json_str.contains(res)) {
							// 返回信息code（200代表正常，其他为异常）
							Gson gson = new Gson();
							ExposeFirstBean efb = gson.fromJson(json_str,
									ExposeFirstBean.class);
							String crediturl = efb.getCrediturl(); // 积分
							String historyurl = efb.getHistoryurl(); // 历史举报
							// 使用帮助
							String instructionsurl = efb.getInstructionsurl();
							if (list_url != null) {
								list_url.clear();
								list_url.add(historyurl);
								list_url.add(crediturl);
								list_url.add(instructionsurl);
							}
							// Replays the tap that was waiting now that list_url is filled;
							// pendingItem is reset first so the following check stays silent; null
							// views are passed because onItemClick reads only the position.
							if (pendingItem > 0) {
								int item = pendingItem;
								pendingItem = -1;
								ExposeActivity.this.onItemClick(null, null, item, 0);
							}

						}
						// pendingItem can still be set here only when the reply lacked the 200
						// code, so the user is asked to tap again.
						if (pendingItem > 0) {
							pendingItem = -1;
							Toast.makeText(ExposeActivity.this, "网络请求出现问题，请点击重试",
									Toast.LENGTH_SHORT).show();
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
						// A failed request drops the waiting tap instead of retrying, leaving the
						// next tap to start a new load.
						if (pendingItem > 0) {
							pendingItem = -1;
							Toast.makeText(ExposeActivity.this, "网络请求出现问题，请点击重试",
									Toast.LENGTH_SHORT).show();
						}
						System.out.println("ExposeActivity:<<<<<<<<<<<,onFailure");
					}
				});

	}

	// 初始化控件
	protected void initView() {
		tv_expose_suggestion = (TextView) findViewById(R.id.tv_expose_suggestion);
		tv_expose_suggestion.setOnClickListener(this);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_expose_call = (TextView) findViewById(R.id.tv_expose_call);
		gv_expose_gridview = (GridView) findViewById(R.id.gv_expose_gridview);
		list = new ArrayList<ExposeBean>();
		// The tile order here fixes the grid positions 0 to 3 that onItemClick switches on, and
		// the two arrays must have equal length.
		int[] imageId = { R.drawable.expose01, R.drawable.expose_history,
				R.drawable.expose_jf, R.drawable.expose_help };
		String[] desc = { "我要举报", "历史举报", "我的积分", "使用帮助\n(必读)" };
		for (int i = 0; i < imageId.length; i++) {
			list.add(new ExposeBean(i, desc[i], imageId[i]));
		}
		ExposeAdapter adapter = new ExposeAdapter(this, list);
		gv_expose_gridview.setAdapter(adapter);
		gv_expose_gridview.setOnItemClickListener(this);
		iv_return.setOnClickListener(this);
		tv_expose_call.setOnClickListener(this);
	}

	// 点击事件
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_return: // 返回
			finish();
			break;
		case R.id.tv_expose_suggestion: // 建议反馈
			Intent suggestion_intent = new Intent(this,
					SuggestionActivity.class);
			startActivity(suggestion_intent);
			break;
		case R.id.tv_expose_call: // 拨打电话
			flag = "dial";
			dialog();
			break;
		// These two ids belong to views inside the hint dialog, which dialog() wires to this
		// listener.
		case R.id.but_expose_hint_cancel:
			dialog.dismiss();
			break;
		case R.id.but_expose_hint_confirm:
			// Location is checked again because the user may have turned it on while the dialog
			// was open: still off opens system location settings, on goes straight to the camera.
			if (flag.equals("location")) {
				if (!isOPen(this)) {
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				} else {
					Intent jubao_intent = new Intent(this, CameraAty.class);
					startActivity(jubao_intent);
				}
			} else if (flag.equals("dial")) {
				dialCall();
			}
			// Runs after either confirm action so the hint dialog never stays open behind the new
			// screen.
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	// 判断定位服务（GPS或网络定位）是否开启
	public static final boolean isOPen(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Either provider is enough; false only when GPS and network location are both off.
		if (gps || network) {
			return true;
		}
		return false;
	}

	// 拨打电话
	private void dialCall() {
		Uri uri = Uri.parse("tel:" + "010-122");
		Intent call = new Intent(Intent.ACTION_CALL, uri);
		// ACTION_CALL places the call without the dialer's confirmation and needs the CALL_PHONE
		// permission, without which startActivity throws SecurityException.
		startActivity(call);
	}

	// GridView 点击
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped position; the views are not read, which lets the success callback
		// pass nulls.
		switch (arg2) {
		case 0: // 我要举报
			if(!FirstPagerAcitivty.isOPen(ExposeActivity.this)){
				flag = "location";
				dialog();
			}else{
				// A camera that cannot be opened gets a dialog pointing to system settings rather
				// than a jump into CameraAty.
				boolean cameraAvailable = getCameraInstance();
				System.out.println("。。。。。cameraInstance1:" + cameraAvailable);
				if (!cameraAvailable) {
					System.out
							.println("...........................1111.......................");
					showOpenCameraDialog();
				} else {
					System.out
							.println("............................22222.............................");
					System.out.println(this
							.checkCallingOrSelfPermission("android.permission.RECORD_AUDIO"));
					Intent jubao_intent = new Intent(this, CameraAty.class);
					startActivity(jubao_intent);
				}
			}
			
			break;
		case 1: // 历史举报
			// A non-empty list always has all three entries, so this guard also covers the reads
			// of index 1 and 2 below.
			if (list_url.size() > 0) {
				startIntent(list_url.get(0), "history");
			} else {
				Toast.makeText(this, "网络请求出现问题，正在重新请求", Toast.LENGTH_SHORT)
						.show();
				// The tap is stored before the reload so the success callback can reopen this tile
				// automatically.
				pendingItem = 1;
				loadUrl();
			}
			break;
		case 2: // 我的积分
			if (list_url.size() > 0) {
				startIntent(list_url.get(1), "jifen");
			} else {
				Toast.makeText(this, "网络请求出现问题，正在重新请求", Toast.LENGTH_SHORT)
						.show();
				pendingItem = 2;
				loadUrl();
			}
			break;
		case 3: // 使用帮助
			if (list_url.size() > 0) {
				startIntent(list_url.get(2), "helper");
			} else {
				Toast.makeText(this, "网络请求出现问题，正在重新请求", Toast.LENGTH_SHORT)
						.show();
				pendingItem = 3;
				loadUrl();
			}
			break;
		default:
			break;
		}
	}

	// 检查相机是否可用
	public boolean getCameraInstance() {
		Camera c = null;
		try {
			// Camera.open throws a RuntimeException when the camera is in use or access is denied,
			// which becomes false here; an opened camera is released at once so CameraAty can open
			// it again.
			c = Camera.open();
		} catch (Exception e) {
			return false;
		}
		if (c != null) {
			c.release();
		}
		return true;
	}

	/**
	 * Not cancelable, so the only way out is the button that opens the system settings screen.
	 */
	public void showOpenCameraDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("温馨提示");
		builer.setMessage("拍照取证需要调取系统相机，请在应用权限设置里面手动打开“事故e处理”的拍照权限");
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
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
	 * index is the key ExposeFirstActivity uses to choose its title: "history", "jifen" or
	 * "helper".
	 */
	private void startIntent(String url, String index) {
		Intent intent = new Intent(this, ExposeFirstActivity.class);
		intent.putExtra("index", index);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	// 弹出对话框
	private void dialog() {
		// Each call builds a new dialog and overwrites the field, so the cancel and confirm
		// buttons always dismiss the latest one.
		dialog = new Dialog(this);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.expose_hint_dialog);
		// 展现的内容
		tv_expose_hint_dialog = (TextView) window
				.findViewById(R.id.tv_expose_hint_dialog);
		if (flag.equals("location")) {
			tv_expose_hint_dialog.setText("违法举报行为需要提供违法行为的地点信息\n\n请打开定位");
		} else if (flag.equals("dial")) {
			tv_expose_hint_dialog.setText("拨打报警电话：010-122");
		}
		// 取消按钮
		but_expose_hint_cancel = (TextView) window
				.findViewById(R.id.but_expose_hint_cancel);
		// 确定按钮
		but_expose_hint_confirm = (TextView) window
				.findViewById(R.id.but_expose_hint_confirm);
		// 添加点击事件
		but_expose_hint_cancel.setOnClickListener(this);
		but_expose_hint_confirm.setOnClickListener(this);
		// 显示对话框
		dialog.show();

	}

	private void showProgressDialog(String string) {
		// Creates the progress dialog once and reconfigures the same instance on each later call.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setMessage(string);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

}
