/*
 * Collects a traffic-violation report for media already saved to local folders and posts it as one
 * multipart request. The user picks the plate prefix and colour in full-screen dialogs, and gets
 * the violation type, signature and place from child activities handled in onActivityResult. The
 * plate number passes through a filtering TextWatcher. A GeoCoder seeded with the application's
 * current coordinates fills the place text and, when a keyword is geocoded, replaces lon and lat.
 * On submit, commit validates the fields, then detial, video and photo append parts to the shared
 * params in that order, and upLoad sends them and reads the reply by substring matching.
 */
package com.lanleza.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.linj.FileOperateUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.ExposeAddressAdapter;
import com.lanleza.driving_simple.adapter.ExposeColorAdapter;
import com.lanleza.driving_simple.camera.CameraAty;
import com.lanleza.driving_simple.util.ACache;
import com.lanleza.driving_simple.util.Base64Utils;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.FileSizeUtil;
import com.lanleza.driving_simple.util.LoadingProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraNext_Activity extends Activity implements
		android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	public static Activity mAcitiActivity = new CameraNext_Activity();

	private ImageView iv_expose_goback;// 返回
	private TextView tv_expose_confirm;// 确认
	private TextView tv_expose_carAddress;// 车辆所在地
	private EditText et_expose_carNum;// 车牌号
	private TextView et_expose_carColor;// 车牌颜色
	private ArrayList<String> list;// 省份list
	private ArrayList<String> color_list;// 颜色list
	private TextView tv_address_bejing;// 北京
	private TextView tv_address_tianjin;// 天津
	private TextView tv_address_hebei;// 河北
	private TextView tv_address_other;// 其他省市自治区
	private GridView gv_expose_address;// 车牌头地址
	private Dialog dialog;// 弹出的dialog
	private TextView tv_expose_exposeType;// 举报类型
	private Intent intent;// 意图
	/**
	 * Set to "address" or "color" by whichever dialog was opened last; onItemClick uses it to
	 * decide which list a grid position indexes into.
	 */
	private String flag = null;
	private RelativeLayout rl_expose_addMap;// 添加地图
	private LinearLayout ll_expose_realExpose;// 是否实名并选择并发
	private EditText et_expose_tel;// 举报人电话
	private CheckBox cb_expose_check;// 实名举报复选框
	private EditText et_expose_name;// 举报人姓名
	private EditText et_expose_idcard;// 举报人身份证
	private LinearLayout ll_expose_exposeInfo;// 举报信息
	private Button bt_expose_sign;// 签名
	private ImageView iv_expose_qianMing;// 签名
	private TextView tv_expose_keySearch;// 选择违法地点
	private Button bt_expose_location;// 查看地图
	private Bitmap sign_bitmap;// 签名
	private Button bt_expose_submit;// 提交按钮
	private TextView tv_second;
	private TextView tv_threeS;
	private ProgressDialog progDialog;
	private List<File> files_image;
	private List<File> files_video;
	private String thumbFolder_image;
	private String thumbFolder_thumbnail;
	private String thumbFolder_video;
	private String url;
	/**
	 * Recreated on every commit, then filled by detial, video and photo before upLoad sends it.
	 */
	private RequestParams params;
	private HttpUtils httpUtils;
	private String videoTime;
	private LoadingProgressDialog loadingProgressDialog;
	/**
	 * 1 when the real-name checkbox is ticked, else 0; it selects the validation branch in commit,
	 * is sent as realnameflag, and is reset to 0 after a successful upload.
	 */
	private int realnameflag;
	private boolean idCarColor;
	private boolean idCarNum;
	private boolean idExposeType;
	private boolean idTel;
	private boolean isName;
	private boolean isIdCard;
	private boolean isCarAddress;
	private boolean isBreaddress;

	/**
	 * Grid position of the chosen colour as a string, "0" to "4", in the same order as color_list
	 * and color_array.
	 */
	private String color_index;
	/**
	 * Index string returned by the type-selection activity; this is what is sent as breachtype,
	 * while the visible text only goes to the success screen.
	 */
	private String exposeType_index;

	/**
	 * Written by MyWatcher: before plus count during a change, then the field length once the
	 * filtered text has been set back.
	 */
	private int charCount = 0;

	private String videosize;
	private String photo_time;
	private String video_time;
	private String breachdate;

	private String carAddress;
	private String carNum;
	private String carColor;
	private String exposeType;
	private String breaddress;
	private String userid;
	/**
	 * Random per-submit id; the MD5 of userid, "_" and this value is the bid shared by the detail,
	 * video and photo parts, which ties them to one report.
	 */
	private String UUid;
	private String keyword;
	private ProgressDialog showProgress;

	private GeoCoder mSearch;
	/**
	 * Set only by a successful forward geocode of a typed keyword; ruleMap prefers it over lon and
	 * lat.
	 */
	private LatLng auto_locaCode;
	/**
	 * Start from the application's location and are overwritten by a successful geocode, so after
	 * a keyword lookup succeeds the coordinates sent are that keyword's point.
	 */
	private double lon;
	private double lat;
	private ACache aCache;

	// 五种颜色
	private String color_array[] = new String[] { "#0F6ED3", "#FDBF01",
			"#D1D4D8", "#121212", "#18B723" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, and initView must follow
		// setContentView because it looks up views in that layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.ac_camera_next);
		initView();
		aCache = ACache.get(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the GeoCoder created in initView before the activity goes away.
		mSearch.destroy();
		super.onDestroy();
	}

	private void initView() {
		// The reverse geocode below runs asynchronously and listener writes its address into
		// tv_expose_keySearch, so the place field is prefilled with the current position unless
		// the user sets it first.
		lon = MyApplication.application.getLongitude();
		lat = MyApplication.application.getLatitude();

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(listener);
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(new LatLng(lat, lon)));

		iv_expose_goback = (ImageView) findViewById(R.id.iv_expose_goback);
		iv_expose_goback.setOnClickListener(this);

		tv_expose_confirm = (TextView) findViewById(R.id.tv_expose_confirm);
		iv_expose_goback.setOnClickListener(this);

		tv_expose_carAddress = (TextView) findViewById(R.id.tv_expose_carAddress);
		tv_expose_carAddress.setOnClickListener(this);

		et_expose_carNum = (EditText) findViewById(R.id.et_expose_carNum);
		et_expose_carNum.addTextChangedListener(new MyWatcher());

		et_expose_carColor = (TextView) findViewById(R.id.et_expose_carColor);
		et_expose_carColor.setOnClickListener(this);

		tv_expose_exposeType = (TextView) findViewById(R.id.tv_expose_exposeType);
		tv_expose_exposeType.setOnClickListener(this);

		rl_expose_addMap = (RelativeLayout) findViewById(R.id.rl_expose_addMap);
		rl_expose_addMap.setOnClickListener(this);

		ll_expose_realExpose = (LinearLayout) findViewById(R.id.ll_expose_realExpose);

		et_expose_tel = (EditText) findViewById(R.id.et_expose_tel);
		// Shows the stored login phone, falling back to the owner_phone config value, and is made
		// unfocusable so it cannot be typed into.
		String user_phone = ConfigManager.getString(this, "owner_phone", "");
		et_expose_tel.setText(getSharedPreferences(
				"save_login_phone", MODE_APPEND).getString(
				"save_login_phone", user_phone));

		et_expose_tel.setFocusable(false);
		et_expose_name = (EditText) findViewById(R.id.et_expose_name);
		et_expose_idcard = (EditText) findViewById(R.id.et_expose_idcard);

		ll_expose_exposeInfo = (LinearLayout) findViewById(R.id.ll_expose_exposeInfo);

		cb_expose_check = (CheckBox) findViewById(R.id.cb_expose_check);
		cb_expose_check.setOnCheckedChangeListener(this);

		bt_expose_sign = (Button) findViewById(R.id.bt_expose_sign);
		bt_expose_sign.setOnClickListener(this);

		iv_expose_qianMing = (ImageView) findViewById(R.id.iv_expose_qianMing);

		tv_expose_keySearch = (TextView) findViewById(R.id.tv_expose_keySearch);
		tv_expose_keySearch.setOnClickListener(this);
		bt_expose_location = (Button) findViewById(R.id.bt_expose_location);
		bt_expose_location.setOnClickListener(this);

		bt_expose_submit = (Button) findViewById(R.id.bt_expose_submit);
		bt_expose_submit.setOnClickListener(this);
		tv_second = (TextView) findViewById(R.id.tv_second);
		// fromHtml lets the multiplier inside the notice be drawn in blue.
		tv_second.setText(Html
				.fromHtml("* 实名举报的违法信息，会获得<font color=blue>5倍</font>的积分奖励。"));

		tv_threeS = (TextView) findViewById(R.id.tv_threeS);
		tv_threeS.setText(Html
				.fromHtml("* 匿名举报，会获得<font color=blue>1倍</font>积分奖励。"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are told apart by resultCode, not requestCode: 1 is the type, 2 the signature, 3
		// the keyword search and 4 a place picked on the map.
		if (resultCode == 1) {
			String expose_Type = data.getStringExtra("expose_Type");
			exposeType_index = data.getStringExtra("index");
			tv_expose_exposeType.setText(expose_Type);
		} else if (resultCode == 2) {
			byte[] signBytes = data.getByteArrayExtra("bitmap");
			// An empty byte array leaves any earlier signature in place; otherwise the decoded
			// bitmap becomes sign_bitmap, which commit requires before a real-name report can be
			// sent.
			if (signBytes.length > 0) {
				sign_bitmap = BitmapFactory
						.decodeByteArray(signBytes, 0, signBytes.length);

				ll_expose_exposeInfo.setVisibility(View.VISIBLE);
				iv_expose_qianMing.setVisibility(View.VISIBLE);
				iv_expose_qianMing.setImageBitmap(sign_bitmap);
			}
		} else if (resultCode == 3) {
			keyword = data.getStringExtra("keySearch");
			// A non-empty keyword is geocoded asynchronously; the text shows at once, but lon and
			// lat change only when listener receives the result.
			if (keyword != null && !keyword.equals("")) {
				addressToCode(keyword);
			}
			tv_expose_keySearch.setText(keyword);
		} else if (resultCode == 4) {
			String addressInfo = data.getStringExtra("addressInfo");
			tv_expose_keySearch.setText(addressInfo);
		}
	}

	private void addressToCode(String address) {
		// The lookup is limited to the city literal given here, so a keyword is resolved only
		// within that city.
		mSearch.geocode(new GeoCodeOption().city("北京").address(address));
	}

	@Override
	public void onClick(View arg0) {
		// One click handler serves the main screen and the address dialog; the four tv_address_*
		// views exist only after carAddress has built that dialog.
		switch (arg0.getId()) {
		// 返回
		case R.id.iv_expose_goback:
			finish();
			break;
		// 车辆所在地
		case R.id.tv_expose_carAddress:
			carAddress();
			break;
		// 车辆颜色
		case R.id.et_expose_carColor:
			carColor();
			break;
		// 举报类型
		case R.id.tv_expose_exposeType:
			intent = new Intent(this, ExposeTypeAcivity.class);
			startActivityForResult(intent, 1);
			break;
		// 关键字查询
		case R.id.tv_expose_keySearch:
			keySearch();
			break;
		// 查看地图
		case R.id.bt_expose_location:
			ruleMap();
			break;

		// 新增签名
		case R.id.bt_expose_sign:
			intent = new Intent(this, ExposeSignActivity.class);
			startActivityForResult(intent, 2);
			break;

		// 提交
		case R.id.bt_expose_submit:
			commit();
			break;
		// 车牌头的地址
		case R.id.tv_address_bejing:
			setValues(tv_address_bejing);
			break;
		case R.id.tv_address_tianjin:
			setValues(tv_address_tianjin);
			break;
		case R.id.tv_address_hebei:
			setValues(tv_address_hebei);
			break;
		case R.id.tv_address_other:
			setValues(tv_address_other);
			break;
		default:
			break;
		}

	}

	/**
	 * 地图
	 */
	private void ruleMap() {
		Intent intent = new Intent(this, RuleMapActivity.class);

		// Centres the map on the geocoded keyword if one succeeded, otherwise on the current lon
		// and lat; the chosen place comes back as resultCode 4.
		if (auto_locaCode != null) {
			intent.putExtra("lat", auto_locaCode.latitude);
			intent.putExtra("lon", auto_locaCode.longitude);

		} else {
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
		}
		startActivityForResult(intent, 4);
	}

	/**
	 * 关键字查询
	 */
	private void keySearch() {
		Intent intent = new Intent(this, KeySearchActivity.class);
		startActivityForResult(intent, 3);
	}

	/**
	 * 选择颜色
	 */
	private void carColor() {
		// Each call builds a new full-screen transparent dialog and stores it in dialog so
		// onItemClick can dismiss it.
		dialog = new Dialog(this);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.car_color_popwindow);

		GridView gv_color_popwindow_gridView = (GridView) window
				.findViewById(R.id.gv_color_popwindow_gridView);

		// These five labels must stay in the same order as color_array, because onItemClick uses
		// one position for both.
		color_list = new ArrayList<>();

		color_list.add("蓝");
		color_list.add("黄");
		color_list.add("白");
		color_list.add("黑");
		color_list.add("绿");

		ExposeColorAdapter adapter = new ExposeColorAdapter(this, color_list);
		gv_color_popwindow_gridView.setAdapter(adapter);
		flag = "color";
		gv_color_popwindow_gridView.setOnItemClickListener(this);
		dialog.show();
	}

	/**
	 * 车牌头地址
	 * 
	 * @param textView
	 */
	private void setValues(TextView textView) {
		// The tapped shortcut's own text becomes the plate prefix, and then the address dialog
		// closes.
		String city = (String) textView.getText();
		tv_expose_carAddress.setText(city);
		dialog.dismiss();// 关闭dialog
	}

	/**
	 * 车牌头地址布局
	 */
	private void carAddress() {
		dialog = new Dialog(this);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.car_address_popwindow);

		tv_address_bejing = (TextView) window
				.findViewById(R.id.tv_address_bejing);
		tv_address_tianjin = (TextView) window
				.findViewById(R.id.tv_address_tianjin);
		tv_address_hebei = (TextView) window.findViewById(R.id.tv_address_hebei);
		tv_address_bejing.setOnClickListener(this);
		tv_address_tianjin.setOnClickListener(this);
		tv_address_hebei.setOnClickListener(this);
		tv_address_other = (TextView) window.findViewById(R.id.tv_address_other);
		tv_address_other.setOnClickListener(this);
		gv_expose_address = (GridView) window
				.findViewById(R.id.gv_expose_address);
		list = new ArrayList<>();
		// Only entries from index 3 onward fill the grid; the first three of Constants.carno_list
		// are left out, so a list of 34 entries gives 31 cells.
		for (int i = 0; i < Constants.carno_list.size(); i++) {
			if (i > 2) {
				list.add(Constants.carno_list.get(i));
			}
		}
		ExposeAddressAdapter adapter = new ExposeAddressAdapter(this, list);

		gv_expose_address.setAdapter(adapter);
		flag = "address";
		gv_expose_address.setOnItemClickListener(this);
		dialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		// Only the visibility of the real-name fields changes here; the info section stays visible
		// in both states, and the signature preview appears only if a signature exists.
		if (isChecked) {
			realnameflag = 1;
			if (sign_bitmap != null) {
				iv_expose_qianMing.setVisibility(View.VISIBLE);
				iv_expose_qianMing.setImageBitmap(sign_bitmap);
			}else{
				iv_expose_qianMing.setVisibility(View.GONE);
			}
			ll_expose_realExpose.setVisibility(View.VISIBLE);
			ll_expose_exposeInfo.setVisibility(View.VISIBLE);

		} else {
			realnameflag = 0;
			ll_expose_realExpose.setVisibility(View.GONE);
			ll_expose_exposeInfo.setVisibility(View.VISIBLE);
			iv_expose_qianMing.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// For the address grid the position indexes list; for the colour grid it indexes
		// color_list. Each list is built in the same call that opened its dialog.
		if (flag.equals("address")) {
			String city = list.get(position);
			tv_expose_carAddress.setText(city);
			dialog.dismiss();
		} else if (flag.equals("color")) {
			color_index = position + "";

			et_expose_carColor.setText(color_list.get(position));
			// Text is drawn in a light colour on the chosen background; position 2, the white
			// plate, is then redrawn with dark text so it stays readable.
			et_expose_carColor.setTextColor(Color.parseColor("#fffafa"));
			et_expose_carColor.setBackgroundColor(Color
					.parseColor(color_array[position]));

			if (position == 2) {
				et_expose_carColor.setTextColor(Color.parseColor("#121212"));
				et_expose_carColor.setText(color_list.get(position));
				et_expose_carColor.setBackgroundColor(Color
						.parseColor(color_array[position]));
			}
			dialog.dismiss();
		}
	}

	/**
	 * 提交上传数据
	 */
	private void commit() {
		// Each submit starts with a fresh client, parameter set and UUID, so a retry after a
		// failure produces a new bid.
		httpUtils = new HttpUtils();
		params = new RequestParams();
		UUid = UUID.randomUUID().toString();
		url = "http://203.0.113.66:80/industryguild_mobile_standard_self2.1.2/mobile/standard";
		// Null when no signature exists; the real-name branch uses that null to ask for a
		// signature.
		String signto64 = bitmapToBase64(sign_bitmap);
		breachdate = getCurrentDate();

		videosize = null;

		// As used below, folder kind 1 holds the full .jpg images, kind 2 the video thumbnail and
		// kind 3 the .mp4 video.
		thumbFolder_image = FileOperateUtil.getFolderPath(this,
				1, "test");
		thumbFolder_thumbnail = FileOperateUtil.getFolderPath(this,
				2, "test");
		thumbFolder_video = FileOperateUtil.getFolderPath(this,
				3, "test");

		files_image = FileOperateUtil.listFiles(thumbFolder_image,
				".jpg");

		FileOperateUtil.listFiles(thumbFolder_thumbnail, ".jpg");

		files_video = FileOperateUtil.listFiles(thumbFolder_video,
				".mp4");

		// Whenever any .mp4 is listed, the size is read from the fixed file video_shipin.mp4 and
		// kept as a string; it stays null when no video exists.
		if (files_video != null && files_video.size() > 0) {
			videosize = FileSizeUtil.getFileOrFilesSize(thumbFolder_video
					+ "/video_shipin.mp4", 2)
					+ "";
			System.out.println("videosize:" + videosize);
		}
		videoTime = "5";

		userid = ConfigManager.getString(this, "userid", "");

		// Every field is read and checked up front, and each failure shows a toast or a red hint;
		// the branch on realnameflag then decides which checks stop the upload.
		carAddress = tv_expose_carAddress.getText().toString().trim();
		carNum = et_expose_carNum.getText().toString().trim();
		carColor = et_expose_carColor.getText().toString().trim();
		exposeType = tv_expose_exposeType.getText().toString().trim();
		breaddress = tv_expose_keySearch.getText().toString().trim();

		String tel = et_expose_tel.getText().toString().trim();
		String name = et_expose_name.getText().toString().trim();
		String idCard = et_expose_idcard.getText().toString().trim();

		if (!TextUtils.isEmpty(carAddress)) {
			isCarAddress = true;
		} else {
			isCarAddress = false;
			Toast.makeText(CameraNext_Activity.this, "请选择违规车所在地",
					Toast.LENGTH_SHORT).show();
		}

		// 验证车牌号
		if (!TextUtils.isEmpty(carNum)) {
			// 车牌号
			String CNUMBERALL = "[A-Z0-9\u4e00-\u9fa5]{0,8}$";
			// matches() needs the whole plate to be 0 to 8 uppercase letters, digits or CJK
			// characters, so "A12345" passes and "a12345" fails; MyWatcher already uppercases the
			// input.
			Pattern pattern = Pattern.compile(CNUMBERALL);
			Matcher matcher = pattern.matcher(carNum);
			if (matcher.matches()) {
				idCarNum = true;
			} else {
				idCarNum = false;
				Toast.makeText(CameraNext_Activity.this, "车牌号格式不正确",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			idCarNum = false;
			et_expose_carNum.setHint(Html
					.fromHtml("<font color = red>*车牌号不能为空</font>"));
		}
		// 验证颜色
		if (!TextUtils.isEmpty(carColor)) {
			idCarColor = true;
		} else {
			idCarColor = false;
			et_expose_carColor.setHint(Html
					.fromHtml("<font color = red>*请选择车牌颜色</font>"));
		}

		// 验证违法类型
		if (!TextUtils.isEmpty(exposeType)) {
			idExposeType = true;
		} else {
			idExposeType = false;
			tv_expose_exposeType.setHint(Html
					.fromHtml("<font color = red>*请选择违法类型</font>"));
		}

		// 验证地点
		if (!TextUtils.isEmpty(breaddress)) {
			isBreaddress = true;
		} else {
			isBreaddress = false;
			tv_expose_keySearch.setHint(Html
					.fromHtml("<font color = red>*请选择违法地点</font>"));
		}

		// 验证电话
		if (!TextUtils.isEmpty(tel)) {
			idTel = true;
		} else {
			idTel = false;
			et_expose_tel.setHint(Html
					.fromHtml("<font color = red>*举报人电话不能为空</font>"));
		}

		// 验证姓名
		if (!TextUtils.isEmpty(name)) {
			// Allows up to 10 letters, digits or CJK characters; spaces or punctuation make it
			// fail.
			String CNUMBERALL = "[A-Za-z0-9\u4e00-\u9fa5]{0,10}$";
			Pattern pattern = Pattern.compile(CNUMBERALL);
			Matcher matcher = pattern.matcher(name);
			if (matcher.matches()) {
				isName = true;
			} else {
				Toast.makeText(CameraNext_Activity.this, "名字最多十位",
						Toast.LENGTH_SHORT).show();
				isName = false;
			}
		} else {
			et_expose_name.setHint(Html
					.fromHtml("<font color = red>*举报人姓名不能为空</font>"));
			isName = false;
		}

		// 验证身份证
		if (!TextUtils.isEmpty(idCard)) {
			// Accepts 15 characters (14 digits plus one digit or letter) or 18 characters (17
			// digits plus one digit or letter), for example 17 digits followed by X.
			String CNUMBERALL = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
			Pattern pattern = Pattern.compile(CNUMBERALL);
			Matcher matcher = pattern.matcher(idCard);
			if (matcher.matches()) {
				isIdCard = true;
			} else {
				Toast.makeText(CameraNext_Activity.this, "身份证格式不正确",
						Toast.LENGTH_SHORT).show();
				isIdCard = false;
			}
		} else {
			isIdCard = false;
			et_expose_idcard.setHint(Html
					.fromHtml("<font color = red>*身份证号码不能为空</font>"));
		}

		// 1是实名
		if (realnameflag == 1) {
			// 验证完毕
			if (!isCarAddress) {
				// Real-name mode returns at the first failed check in this order; after the five
				// shared checks it also needs the phone, name, ID number and a signature.
				isCarAddress = false;
				return;
			} else if (!idCarNum) {
				idCarNum = false;
				return;
			} else if (!idCarColor) {
				idCarColor = false;
				return;
			} else if (!idExposeType) {
				idExposeType = false;
				return;
			} else if (!isBreaddress) {
				isBreaddress = false;
				return;
			} else if (!idTel) {
				idTel = false;
				return;
			} else if (!isName) {
				isName = false;
				return;
			} else if (!isIdCard) {
				isIdCard = false;
				return;
			}
			// 没有签名
			else if (signto64 == null) {
				Toast.makeText(CameraNext_Activity.this, "请您先签名",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 验证完成
			else {
				try {
					// Parts are appended in this order: the detail JSON, then the video file and
					// its metadata, then each photo file with its metadata.
					detial(tel, name, idCard, signto64);
					video();// 调用视频
					photo();// 调用照片
				} catch (JSONException e) {

					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
			}

		} else if (realnameflag == 0) {

			// 验证完毕
			if (!isCarAddress) {
				// Anonymous mode needs only the five report fields; detial gets empty strings for
				// the person data and the signature.
				isCarAddress = false;
				return;
			} else if (!idCarNum) {
				idCarNum = false;
				return;
			} else if (!idCarColor) {
				idCarColor = false;
				return;
			} else if (!idExposeType) {
				idExposeType = false;
				return;
			} else if (!isBreaddress) {
				isBreaddress = false;
				return;
			} else {

				try {
					detial("", "", "", "");
					video();// 调用视频
					photo();// 调用照片
				} catch (JSONException e) {

					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}
			}
		}
		// Reached only after a branch above has built the parts; any validation failure returns
		// before sending.
		upLoad();
	}

	/**
	 * 上传服务器
	 */
	private void upLoad() {
		// The loading dialog cannot be cancelled, so the user waits until one of the callbacks
		// dismisses it.
		loadingProgressDialog = new LoadingProgressDialog(this);
		loadingProgressDialog.setCancelable(false);

		loadingProgressDialog.setMessageContent("努力提交中，请稍后...");
		loadingProgressDialog.show();
		// Posts the accumulated params to Constants.URL followed by breachdetailall.
		httpUtils.send(HttpRequest.HttpMethod.POST, "" + Constants.URL
				+ "breachdetailall", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {

				loadingProgressDialog.dismiss();

				System.out.println(error + ".。。。。。。"
						+ "httpUtils.send。。。。。。.." + msg);
				Toast.makeText(CameraNext_Activity.this, "提交失败，请重试...",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingProgressDialog.dismiss();
				System.out.println(responseInfo.result);

				// 网络异常
				String result_01 = "\"网络异常\"";
				// The reply is matched as raw text, not parsed as JSON; only a body containing
				// "rescode":"200" counts as success.
				if (responseInfo.result.contains(result_01)) {
					Toast.makeText(CameraNext_Activity.this, "网络异常,请重试",
							Toast.LENGTH_SHORT).show();
				}

				// 成功
				String result_02 = "\"rescode\":\"200\"";
				if (responseInfo.result.contains(result_02)) {

					// On success the flag is reset, the entered values are passed to the success
					// screen, and this activity finishes.
					realnameflag = 0;
					Intent intent = new Intent(CameraNext_Activity.this,
							ExposeSuccessActivity.class);
					intent.putExtra("carAddress", carAddress);
					intent.putExtra("carNum", carNum);
					intent.putExtra("breaddress", breaddress);
					intent.putExtra("exposeType", exposeType);
					startActivity(intent);
					finish();
				}
				// 参数不完整
				else if (responseInfo.result.contains("参数不完整")) {
					Toast.makeText(CameraNext_Activity.this, "提交参数不完整",
							Toast.LENGTH_SHORT).show();
				} else if (responseInfo.result
						.contains("\"同步坐席平台举报信息发生错误!网络异常\"")) {
					Toast.makeText(CameraNext_Activity.this,
							"同步坐席平台举报信息发生错误!网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 照片
	 * 
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void photo() throws JSONException, UnsupportedEncodingException {

		// Each image adds two body parts under its own file name: the file itself, and the
		// URL-encoded JSON metadata for it.
		if (files_image != null && files_image.size() > 0) {
			for (int i = 0; i < files_image.size(); i++) {
				String file_name = files_image.get(i).getName();
				System.out.println("file_name:" + file_name);
				getSharedPreferences(file_name, MODE_PRIVATE);

				// Characters 6 to 19 of the file name are read as a compact timestamp, so
				// characters "YYYYMMDDhhmmss" become "YYYY-MM-DD hh:mm:ss"; a name shorter than 20
				// characters makes substring throw.
				photo_time = file_name.substring(6, 10)
						+ "-"
						+ file_name.substring(10, 12)
						+ "-"
						+ file_name.substring(12, 14)
						+ " "
						+ file_name.substring(14, 16)
						+ ":"
						+ file_name.substring(16, 18)
						+ ":"
						+ file_name.substring(18, 20);
				System.out.println("photo_time" + photo_time);

				File file_image = new File(thumbFolder_image + "/" + file_name);

				JSONObject jsonObject2 = new JSONObject();
				// bid ties this photo to the same report as the detail part; sn is an MD5 over the
				// app key, the secret and the user id.
				jsonObject2.put("bid", CipherUtil
						.encodeByMD5(userid + "_" + UUid + ""));
				jsonObject2.put("userid", userid);
				jsonObject2.put("photoname", file_name);
				jsonObject2.put("shotdate", photo_time);
				jsonObject2.put("lon", lon + "");
				jsonObject2.put("lat", lat + "");
				jsonObject2.put("appkey", "YOUR_APP_KEY");
				jsonObject2.put("sn", CipherUtil
						.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET"
								+ userid));
				params.addBodyParameter(file_name, file_image);
				params.addBodyParameter(file_name,
						URLEncoder.encode(jsonObject2.toString(), "UTF-8"));
			}
		}
	}

	/**
	 * 当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
		// Uses the default time zone, a 24-hour clock and second precision, the same layout
		// photo_time is built into.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date());
	}

	/**
	 * 视频
	 * 
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void video() throws JSONException, UnsupportedEncodingException {

		if (files_video != null && files_video.size() > 0) {
			// The recording time is read from preferences under video_shipin and defaults to now
			// if it was never stored.
			SharedPreferences sp = getSharedPreferences("video_shipin", MODE_PRIVATE);
			video_time = sp.getString("video_shipin", getCurrentDate());
			// The thumbnail is shrunk to 90x90 and Base64-encoded; if it cannot be decoded the
			// snapshot is null, and org.json's put with a null value leaves the key out.
			Bitmap bt = BitmapFactory.decodeFile(thumbFolder_thumbnail
					+ "/video_shipin.jpg");
			String toBitmap = bitmapToBase64(bt);
			File file_video = new File(thumbFolder_video
					+ "/video_shipin.mp4");

			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("bid", CipherUtil
					.encodeByMD5(userid + "_" + UUid + ""));
			jsonObject1.put("userid", userid);
			jsonObject1.put("snapshot", toBitmap);
			jsonObject1.put("snapshotname",
					"video_shipin.jpg");
			jsonObject1.put("size", videosize);
			jsonObject1.put("duration", CameraAty.video_duration + "");
			jsonObject1.put("videoname",
					"video_shipin.mp4");
			jsonObject1.put("screendate", video_time);
			// lon and lat go in as numbers here, whereas photo() puts them in as strings.
			jsonObject1.put("lon", lon);
			jsonObject1.put("lat", lat);
			jsonObject1.put("appkey", "YOUR_APP_KEY");
			jsonObject1.put("sn", CipherUtil
					.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
			params.addBodyParameter("video_shipin.mp4",
					file_video);
			params.addBodyParameter("video_shipin.mp4",
					URLEncoder.encode(jsonObject1.toString(), "UTF-8"));
		}
	}

	/**
	 * 详情
	 * 
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void detial(String tel, String name, String idCard, String signto64)
			throws JSONException, UnsupportedEncodingException {
		// Sent as the single "detail" part; in anonymous mode the name, ID, phone and signature
		// are empty strings.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("bid", CipherUtil.encodeByMD5(userid + "_" + UUid + ""));
		jsonObject.put("userid", userid);
		jsonObject.put("breachperson", name);// 姓名
		jsonObject.put("idcard", idCard);// 身份证
		jsonObject.put("phoneno", tel);// 电话号码

		jsonObject.put("breachdate", breachdate);// 当前时间
		jsonObject.put("breaddresscode", "");

		jsonObject.put("breaddress", breaddress);// 地址
		// The plate sent is the prefix text followed by the typed number, so prefix "X" and
		// "A12345" give "XA12345".
		jsonObject.put("brecarno", carAddress + carNum);// 完整的车牌号
		jsonObject.put("brecolorcode", color_index);// 汽车颜色
		jsonObject.put("breachtype", exposeType_index);// 违法类型

		jsonObject.put("breachsign", signto64);// 签名
		jsonObject.put("realnameflag", realnameflag + "");// 是否实名0.否，1.是

		jsonObject.put("lon", lon);// 经度
		jsonObject.put("lat", lat);// 纬度

		jsonObject.put("appkey", "YOUR_APP_KEY");
		jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY"
				+ "YOUR_APP_SECRET" + userid));
		params.addBodyParameter("detail",
				URLEncoder.encode(jsonObject.toString(), "UTF-8"));
	}

	/**
	 * bitmap转字符
	 * 
	 * @param bitmap
	 * @return
	 */
	public String bitmapToBase64(Bitmap bitmap) {
		// Returns null for a null bitmap; otherwise the image is scaled to 90x90, compressed as
		// JPEG at quality 100, and the bytes are Base64-encoded.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {

				bitmap = zoomImg(bitmap, 90, 90);
				baos = new ByteArrayOutputStream();

				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64Utils.encodeToString(bitmapBytes, true);

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on both paths; closing a ByteArrayOutputStream has no effect, so closing it
			// again after the try block changes nothing.
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 弹出加载数据等待框
	 * 
	 * @param tip
	 */
	private void showProgressDialog(String tip) {
		// The dialog is created once and reused; each call resets its style, message and cancel
		// behaviour before showing it.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setMessage(tip);
		progDialog.show();
	}

	/**
	 * 取消显示等待加载数据框
	 */
	private void dissmissProgressDialog() {
		// Does nothing if showProgressDialog was never called.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * 只允许字母和数字和汉字
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public String stringFilter(String str) throws PatternSyntaxException {
		// Drops only the last character when the whole string is not 0 to 8 letters, digits or CJK
		// characters, so "AB-" becomes "AB", but "AB-1" becomes "AB-", which still fails.
		String regEx = "[A-Za-z0-9\u4e00-\u9fa5]{0,8}$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		if (!m.matches()) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * 车牌号输入验证
	 * 
	 */
	private class MyWatcher implements TextWatcher {

		int selectionEnd = 0;
		/**
		 * Caps the plate at 8 characters, the same limit the commit regex uses.
		 */
		int mMaxLenth = 8;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			charCount = before + count;
			String editable = et_expose_carNum.getText().toString();
			String str = stringFilter(editable);
			// The listener is removed before setText and added back afterward, because setText
			// would otherwise call onTextChanged again and recurse.
			et_expose_carNum.removeTextChangedListener(this);

			// Over 8 characters, the filtered text is uppercased and cut to 8 with a toast:
			// pasting "abcdefghij" is filtered to "abcdefghi" and then set as "ABCDEFGH".
			if (s.length() > mMaxLenth) {
				et_expose_carNum.setText(str.toUpperCase().substring(0,
						mMaxLenth));
				et_expose_carNum.setSelection(mMaxLenth);
				Toast.makeText(CameraNext_Activity.this, "最多输入8字符", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Otherwise only filtering and uppercasing apply, so typing "a" yields "A".
				et_expose_carNum.setText(str.toUpperCase());
				et_expose_carNum.setSelection(str.toString().length());

			}

			et_expose_carNum.addTextChangedListener(this);

			// Moves the cursor to the end again once the listener is back in place.
			et_expose_carNum.setSelection(et_expose_carNum.length());

			charCount = et_expose_carNum.length();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only logs the selection end when the last change spanned more than 8 characters.
			if (charCount > mMaxLenth) {
				selectionEnd = et_expose_carNum.getSelectionEnd();
				System.out.println(".......selectionEnd:" + selectionEnd);
			}
		}

	}

	/**
	 * Receives both kinds of result from mSearch: the forward geocode of a keyword and the initial
	 * reverse geocode of the current position.
	 */
	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

		// On failure or no result the coordinates fall back to the application's location; on
		// success auto_locaCode, lon and lat take the geocoded point.
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {

				lon = MyApplication.application.getLongitude();
				lat = MyApplication.application.getLatitude();

			} else {
				auto_locaCode = result.getLocation();
				lon = auto_locaCode.longitude;
				lat = auto_locaCode.latitude;
				System.out.println("lon:" + lon + ".......;lat:" + lat);
			}
		}

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A failed reverse lookup leaves the place text unchanged.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}

			String address = result.getAddress();

			tv_expose_keySearch.setText(address);
		}
	};

	/**
	 * 压缩照片
	 * 
	 * @param bm
	 * @return
	 */
	public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {

		// 获得图片的宽高
		int width = bm.getWidth();
		// Scales each axis separately to exactly newWidth by newHeight, so the aspect ratio is not
		// kept: a 180x360 bitmap gets factors 0.5 and 0.25 and becomes 90x90.
		int height = bm.getHeight();

		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);

	}

}
