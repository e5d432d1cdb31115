/*
 * Builds the report-submission screen shown after capture and sends the report to the server. Taps
 * on the thirteen violation tiles set exposeType_index. The checkbox switches between anonymous
 * (realnameflag 0) and real-name (realnameflag 1) reporting. A signature comes back from
 * ExposeSignActivity through onActivityResult. On submit, commit validates the form, then detial,
 * video and photo add parts to one shared RequestParams, and upLoad posts it as a single multipart
 * request; detial, video and photo must run before upLoad, because upLoad only sends whatever
 * params already holds.
 */
package com.lanleza.driving_simple.activity.wfjb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.linj.FileOperateUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.ExposeSignActivity;
import com.lanleza.driving_simple.activity.ExposeSuccessActivity;
import com.lanleza.driving_simple.activity.MyApplication;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相机拍摄后的界面(新版下一步)
 */
public class CameraNext_Activitynew extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	/**
	 * Thirteen tile icons, one per violation type; at most one shows the selected drawable at a
	 * time, matching exposeType_index.
	 */
	private ImageView ex_ac_camera_image1, ex_ac_camera_image2, ex_ac_camera_image3, ex_ac_camera_image4,
			ex_ac_camera_image5, ex_ac_camera_image6, ex_ac_camera_image7, ex_ac_camera_image8, ex_ac_camera_image9,
			ex_ac_camera_image10, ex_ac_camera_image11, ex_ac_camera_image12, ex_ac_camera_image13;

	// 所有类型
	private LinearLayout ll_ac_camera_l1, ll_ac_camera_l2, ll_ac_camera_l3, ll_ac_camera_l4, ll_ac_camera_l5,
			ll_ac_camera_l6, ll_ac_camera_l7, ll_ac_camera_l8, ll_ac_camera_l9, ll_ac_camera_l10, ll_ac_camera_l11,
			ll_ac_camera_l12, ll_ac_camera_l13;

	private Button bt_expose_sign, bt_expose_submit;
	private TextView tv_second, tv_threeS, tv_show_hint;

	private ImageView iv_expose_qianMing, iv_expose_goback;

	private EditText et_expose_tel, et_expose_name, et_expose_idcard;
	private LinearLayout ll_expose_exposeInfo, ll_expose_realExpose, ll_show_hint;
	private GridView gv_expose_address;
	private TextView tv_address_tianjin, tv_address_beijing, tv_address_hebei, tv_address_other;
	private RelativeLayout rl_expose_addMap;// 添加地址
	private TextView tv_expose_carAddress;// 车辆地牌号地址
	private TextView et_expose_carColor;// 车辆颜色
	private EditText et_expose_carNum; // 车牌号
	private TextView tv_expose_exposeType, tv_expose_keySearch, tv_expose_confirm;
	private Button bt_expose_location;
	private CheckBox cb_expose_check;
	private String url;// 提交地址
	private Intent intent;
	private double lon;
	private double lat;
	private HttpUtils httpUtils;
	private RequestParams params;
	/**
	 * Per-field validation results, rewritten on every commit call; only idExposeType, idTel,
	 * isName and isIdCard are read afterwards.
	 */
	private boolean idExposeType, idTel, isName, isIdCard, idCarAddress, idCarNum, isBreaddress, idCarColor;
	/**
	 * 0 means anonymous and 1 means real name; it starts at 0 because the field defaults to zero,
	 * so an untouched checkbox submits anonymously. The value is sent as a string in the detail
	 * JSON.
	 */
	private int realnameflag;// 是否实名举报的标识

	private Bitmap sign_bitmap;
	private String breachdate;
	/**
	 * carAddress and carNum start as empty strings, so the plate sent in detail and the extras
	 * passed on success are "" rather than "null" when nothing was entered.
	 */
	private String carAddress = "", carNum = "", carColor, breaddress, color_index;

	/**
	 * Tracks whether the extra violation-type panel is expanded; the tv_show_hint branch of
	 * onClick flips it.
	 */
	private boolean isShow = false;
	private String flag = null;
	private String[] color_array = { "#0F6ED3", "#FDBF01", "#D1D4D8", "#121212", "#18B723" };
	private String thumbFolder_image;
	private String exposeType;
	private List<File> files_image;
	private String thumbFolder_thumbnail;
	private List<File> files_video;
	private String thumbFolder_video;
	private String userid, photo_time;
	/**
	 * UUid is regenerated on every commit. The detail, video and photo parts of one submission
	 * therefore share the same bid, but a retry gets a new one.
	 */
	private String UUid, ess;
	private LoadingProgressDialog loadingProgressDialog;

	private String videoTime;
	private ArrayList<String> list;
	private ProgressDialog progDialog, showProgress;

	private GeoCoder mSearch;
	private LatLng auto_locaCode;
	private ArrayList<String> color_list;
	private String video_time;
	private ACache aCache;
	private Dialog dialog;
	private String videosize;

	/**
	 * Lifecycle entry point: builds the UI, then gets the ACache instance for this activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the framework rejects
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_camera_next_new);
		initViews();
		aCache = ACache.get(this);

	}

	// 控件的初始化
	private void initViews() {

		// Coordinates are read once, when the screen is created. Every part of the submission uses
		// this snapshot, even if the device moves before submit.
		lon = MyApplication.application.getLongitude();
		lat = MyApplication.application.getLatitude();
		
		ll_expose_exposeInfo = (LinearLayout) findViewById(R.id.ll_expose_exposeInfo);
		ll_expose_realExpose = (LinearLayout) findViewById(R.id.ll_expose_realExpose);

		// 签名展示的图片
		iv_expose_qianMing = (ImageView) findViewById(R.id.iv_expose_qianMing);
		// 签名按钮
		bt_expose_sign = (Button) findViewById(R.id.bt_expose_sign);
		bt_expose_sign.setOnClickListener(this);
		// 提交按钮
		bt_expose_submit = (Button) findViewById(R.id.bt_expose_submit);
		bt_expose_submit.setOnClickListener(this);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_second.setText(Html.fromHtml("* 实名举报的违法信息，会获得" + "<font color=blue>" + "5倍" + "</font>的积分奖励。"));
		tv_threeS = (TextView) findViewById(R.id.tv_threeS);
		tv_threeS.setText(Html.fromHtml("* 匿名举报，会获得" + "<font color=blue>" + "1倍" + "</font>积分奖励。"));
		cb_expose_check = (CheckBox) findViewById(R.id.cb_expose_check);
		cb_expose_check.setOnCheckedChangeListener(this);
		et_expose_tel = (EditText) findViewById(R.id.et_expose_tel);
		// The phone field prefers the number saved under "save_login_phone" and falls back to
		// ConfigManager's "owner_phone", then to "" if neither is set.
		String userphone = ConfigManager.getString(this, "owner_phone", "");
		String sharedSavePhone = getSharedPreferences("save_login_phone", Context.MODE_APPEND).getString(
				"save_login_phone", userphone);
		et_expose_tel.setText(sharedSavePhone);
		// The field is made non-focusable, so the phone number is shown but cannot be typed into;
		// the required-phone check in commit therefore depends on this prefilled value.
		et_expose_tel.setFocusable(false);
		et_expose_name = (EditText) findViewById(R.id.et_expose_name);
		et_expose_idcard = (EditText) findViewById(R.id.et_expose_idcard);

		ll_ac_camera_l1 = (LinearLayout) findViewById(R.id.ll_ac_camera_l1);
		ll_ac_camera_l2 = (LinearLayout) findViewById(R.id.ll_ac_camera_l2);
		ll_ac_camera_l3 = (LinearLayout) findViewById(R.id.ll_ac_camera_l3);
		ll_ac_camera_l4 = (LinearLayout) findViewById(R.id.ll_ac_camera_l4);
		ll_ac_camera_l5 = (LinearLayout) findViewById(R.id.ll_ac_camera_l5);
		ll_ac_camera_l6 = (LinearLayout) findViewById(R.id.ll_ac_camera_l6);
		ll_ac_camera_l7 = (LinearLayout) findViewById(R.id.ll_ac_camera_l7);
		ll_ac_camera_l8 = (LinearLayout) findViewById(R.id.ll_ac_camera_l8);
		ll_ac_camera_l9 = (LinearLayout) findViewById(R.id.ll_ac_camera_l9);
		ll_ac_camera_l10 = (LinearLayout) findViewById(R.id.ll_ac_camera_l10);
		ll_ac_camera_l11 = (LinearLayout) findViewById(R.id.ll_ac_camera_l11);
		ll_ac_camera_l12 = (LinearLayout) findViewById(R.id.ll_ac_camera_l12);
		ll_ac_camera_l13 = (LinearLayout) findViewById(R.id.ll_ac_camera_l13);

		ex_ac_camera_image1 = (ImageView) findViewById(R.id.ex_ac_camera_image1);
		ex_ac_camera_image2 = (ImageView) findViewById(R.id.ex_ac_camera_image2);
		ex_ac_camera_image3 = (ImageView) findViewById(R.id.ex_ac_camera_image3);
		ex_ac_camera_image4 = (ImageView) findViewById(R.id.ex_ac_camera_image4);
		ex_ac_camera_image5 = (ImageView) findViewById(R.id.ex_ac_camera_image5);
		ex_ac_camera_image6 = (ImageView) findViewById(R.id.ex_ac_camera_image6);
		ex_ac_camera_image7 = (ImageView) findViewById(R.id.ex_ac_camera_image7);
		ex_ac_camera_image8 = (ImageView) findViewById(R.id.ex_ac_camera_image8);
		ex_ac_camera_image9 = (ImageView) findViewById(R.id.ex_ac_camera_image9);
		ex_ac_camera_image10 = (ImageView) findViewById(R.id.ex_ac_camera_image10);
		ex_ac_camera_image11 = (ImageView) findViewById(R.id.ex_ac_camera_image11);
		ex_ac_camera_image12 = (ImageView) findViewById(R.id.ex_ac_camera_image12);
		ex_ac_camera_image13 = (ImageView) findViewById(R.id.ex_ac_camera_image13);

		tv_show_hint = (TextView) findViewById(R.id.tv_show_hint);
		tv_show_hint.setOnClickListener(this);
		ll_show_hint = (LinearLayout) findViewById(R.id.ll_show_hint);

		// All thirteen tiles share the activity as their listener, and onClick tells them apart by
		// view id.
		ll_ac_camera_l1.setOnClickListener(this);
		ll_ac_camera_l2.setOnClickListener(this);
		ll_ac_camera_l3.setOnClickListener(this);
		ll_ac_camera_l4.setOnClickListener(this);
		ll_ac_camera_l5.setOnClickListener(this);
		ll_ac_camera_l6.setOnClickListener(this);
		ll_ac_camera_l7.setOnClickListener(this);
		ll_ac_camera_l8.setOnClickListener(this);
		ll_ac_camera_l9.setOnClickListener(this);
		ll_ac_camera_l10.setOnClickListener(this);
		ll_ac_camera_l11.setOnClickListener(this);
		ll_ac_camera_l12.setOnClickListener(this);
		ll_ac_camera_l13.setOnClickListener(this);

		iv_expose_goback = (ImageView) findViewById(R.id.iv_expose_goback);
		iv_expose_goback.setOnClickListener(this);
	}

	/**
	 * Called when the real-name checkbox changes. Checked shows the real-name section plus the
	 * signature preview, but the preview only appears once a signature bitmap exists. Unchecked
	 * hides both. The info section stays visible either way.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			realnameflag = 1;
			if (sign_bitmap != null) {
				iv_expose_qianMing.setVisibility(View.VISIBLE);
				iv_expose_qianMing.setImageBitmap(sign_bitmap);
			} else {
				iv_expose_qianMing.setVisibility(View.GONE);
			}
			ll_expose_realExpose.setVisibility(View.VISIBLE);
			ll_expose_exposeInfo.setVisibility(View.VISIBLE);
		} else {
			// Switching back to anonymous does not clear sign_bitmap or the typed name and ID.
			// Re-checking restores the old preview, and commit still validates those fields,
			// although only their flags matter in real-name mode.
			realnameflag = 0;
			ll_expose_realExpose.setVisibility(View.GONE);
			ll_expose_exposeInfo.setVisibility(View.VISIBLE);
			iv_expose_qianMing.setVisibility(View.GONE);
		}
	}

	/**
	 * Central click handler for the back button, the sign and submit buttons, the thirteen type
	 * tiles and the hint toggle.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_expose_goback:
			finish();
			break;
		// 签名按钮
		case R.id.bt_expose_sign:
			// Request code 2 is passed here, but onActivityResult tests the result code for 2, not
			// this request code.
			intent = new Intent(this, ExposeSignActivity.class);
			startActivityForResult(intent, 2);
			break;
		// 提交按钮
		case R.id.bt_expose_submit:
			commit();
			break;
		// Each tile case sets all thirteen icons, marking only its own as selected, then stores a
		// zero-based index. For example, tapping tile 4 (ll_ac_camera_l4) selects image4 and sets
		// exposeType_index to "3", which detial sends as breachtype.
		case R.id.ll_ac_camera_l1:
			ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_selected);
			ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
			exposeType_index = "0";
			break;
		case R.id.ll_ac_camera_l2:
			ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_selected);
			ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
			exposeType_index = "1";
			break;
		case R.id.ll_ac_camera_l3:
			ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_selected);
			ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
			exposeType_index = "2";
			break;
		case R.id.ll_ac_camera_l4:
			ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_selected);
			ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
			exposeType_index = "3";
			break;
		case R.id.ll_ac_camera_l5:
			ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_selected);
			ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
			exposeType_index = "4";
			break;
		case R.id.ll_ac_camera_l6:
			ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_selected);
			ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
			exposeType_index = "5";
			break;
		case R.id.ll_ac_camera_l7:
			ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_selected);
			ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
			exposeType_index = "6";
			break;
		case R.id.ll_ac_camera_l8:
			ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_selected);
			ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
			exposeType_index = "7";
			break;
		case R.id.ll_ac_camera_l9:
			ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_selected);
			ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
			exposeType_index = "8";
			break;
		case R.id.ll_ac_camera_l10:

			ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_selected);
			ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
			exposeType_index = "9";

			break;
		case R.id.ll_ac_camera_l11:
			ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_selected);
			ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
			exposeType_index = "10";
			break;
		case R.id.ll_ac_camera_l12:

			ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_selected);
			ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_select);
			exposeType_index ="11";
			break;
		case R.id.ll_ac_camera_l13:
			ex_ac_camera_image1.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image2.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image3.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image4.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image5.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image6.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image7.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image8.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image9.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image10.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image11.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image12.setImageResource(R.drawable.ex_wfcx_select);
			ex_ac_camera_image13.setImageResource(R.drawable.ex_wfcx_selected);
			exposeType_index = "12";
			break;
		// 显示隐藏
		case R.id.tv_show_hint:
			// Toggles the extra panel and swaps the link text between "show all violation types"
			// and "tap to hide"; each branch flips isShow, so the next tap takes the other branch.
			if (isShow == false) {
				ll_show_hint.setVisibility(View.VISIBLE);
				tv_show_hint.setText("点击隐藏");
				isShow = isShow ? false : true;
			} else {
				ll_show_hint.setVisibility(View.GONE);
				tv_show_hint.setText("显示全部违法类型");
				isShow = isShow ? false : true;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Empty string means no violation type has been chosen. commit blocks submission while it is
	 * "", and the tile cases set it to "0" through "12".
	 */
	private String exposeType_index = "";
	private int cou = 0;

	/**
	 * Builds and sends one report. First it gathers files and form values. Next it runs every
	 * field check, each of which may toast or set a red hint. Then realnameflag decides which
	 * checks are required. Finally it fills params and calls upLoad. A failed required check
	 * returns before upLoad, so nothing is sent.
	 */
	private void commit() {
		// Fresh HttpUtils and RequestParams on each attempt, so parts from an earlier failed
		// attempt are not posted again.
		httpUtils = new HttpUtils();
		params = new RequestParams();
		// 生成唯一id---为提交做准备,以后的提交都是一个UUId提交
		UUid = UUID.randomUUID().toString();

		url = "http://203.0.113.66:80/industryguild_mobile_standard_self2.1.2/mobile/standard";
		// Null when no signature has been captured, because bitmapToBase64 returns null for a null
		// bitmap. The real-name branch relies on that null to ask for a signature.
		String signto64 = bitmapToBase64(sign_bitmap);

		// Captured once per commit, so the detail JSON carries the submit time, not the capture
		// time.
		breachdate = getCurrentDate();

		videosize = null;

		// Folder kinds 1, 2 and 3 hold the photos, the video thumbnails and the videos under the
		// "test" tag; video and photo later read fixed file names from these folders.
		thumbFolder_image = FileOperateUtil.getFolderPath(this, 1, "test");
		thumbFolder_thumbnail = FileOperateUtil.getFolderPath(this, 2, "test");
		thumbFolder_video = FileOperateUtil.getFolderPath(this, 3, "test");

		// files_image drives the loop in photo, and files_video gates both the size lookup here
		// and the whole of video. The thumbnail listing is not stored.
		files_image = FileOperateUtil.listFiles(thumbFolder_image, ".jpg");
		FileOperateUtil.listFiles(thumbFolder_thumbnail, ".jpg");
		files_video = FileOperateUtil.listFiles(thumbFolder_video, ".mp4");

		// videosize stays null when there is no video, because it is reset to null above on every
		// commit.
		if (files_video != null && files_video.size() > 0) {
			videosize = FileSizeUtil.getFileOrFilesSize(thumbFolder_video + "/video_shipin.mp4", 2)
					+ "";
			System.out.println("videosize:" + videosize);
		}

		videoTime = "5";
		userid = ConfigManager.getString(this, "userid", "");
		// All three values are trimmed, so input made only of spaces counts as empty.
		String tel = et_expose_tel.getText().toString().trim();
		String name = et_expose_name.getText().toString().trim();
		String idCard = et_expose_idcard.getText().toString().trim();

		// Every check below runs regardless of mode. In anonymous mode this can still produce name
		// and ID-card toasts or hints, even though only the type check decides whether the report
		// is sent.
		if ("".equals(exposeType_index)) {
			Toast.makeText(CameraNext_Activitynew.this, "请选择违法类型", Toast.LENGTH_SHORT).show();
			idExposeType = false;
		} else {
			idExposeType = true;
		}

		// A missing value is flagged by turning the field's hint red rather than by a toast.
		if (!TextUtils.isEmpty(tel)) {
			idTel = true;
		} else {
			idTel = false;
			et_expose_tel.setHint(Html
					.fromHtml("<font color = red>" + "*举报人电话不能为空" + "</font>"));
		}

		if (!TextUtils.isEmpty(name)) {

			// The full name must match, so it may be up to ten characters, each an ASCII letter, a
			// digit or a CJK ideograph in U+4E00–U+9FA5. A name with a space or an 11th character
			// fails. Empty input never reaches this branch.
			Pattern pattern = Pattern.compile("[A-Za-z0-9\u4e00-\u9fa5]{0,10}$");
			Matcher matcher = pattern.matcher(name);
			if (matcher.matches()) {
				isName = true;
			} else {
				Toast.makeText(this, "名字最多十位", Toast.LENGTH_SHORT).show();
				isName = false;
			}

		} else {
			et_expose_name.setHint(Html.fromHtml("<font color = red>"
					+ "*举报人姓名不能为空" + "</font>"));
			isName = false;
		}

		if (!TextUtils.isEmpty(idCard)) {
			// Accepts exactly 15 characters (14 digits plus one letter or digit) or 18 characters
			// (17 digits plus one letter or digit). For example, 17 digits followed by X passes,
			// and 16 digits fail.
			Pattern pattern = Pattern
					.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
			Matcher matcher = pattern.matcher(idCard);
			if (matcher.matches()) {
				isIdCard = true;
			} else {
				Toast.makeText(this, "身份证格式不正确", Toast.LENGTH_SHORT).show();
				isIdCard = false;
			}

		} else {
			isIdCard = false;
			et_expose_idcard.setHint(Html.fromHtml("<font color = red>"
					+ "*身份证号码不能为空" + "</font>"));
		}

		// Real-name mode requires, in order, a type, a phone, a valid name, a valid ID card and a
		// signature. The first one missing returns with no request. Only the missing signature
		// gets a toast here; the others rely on the messages already shown above.
		if (realnameflag == 1) {
			if (!idExposeType) {
				idExposeType = false;
				return;
			} else {
				if (!idTel) {
					idTel = false;
					return;
				} else {
					if (!isName) {
						isName = false;
						return;

					} else {
						if (!isIdCard) {
							isIdCard = false;
							return;
						} else {
							// signto64 is null only when sign_bitmap was null.
							if (signto64 == null) {
								Toast.makeText(CameraNext_Activitynew.this, "请您先签名",
										Toast.LENGTH_SHORT).show();
								return;
							} else {

								// The parts are added in this order: detail, then video, then
								// photos. A JSONException or UnsupportedEncodingException is only
								// printed, and execution then falls through to upLoad with
								// whatever parts were added.
								try {
									detial(tel, name, idCard, signto64);
									video();
									photo();
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		} else if (realnameflag == 0) {
			// Anonymous mode needs only a violation type.
			if (!idExposeType) {
				idExposeType = false;
				return;
			} else {
				try {
					// Anonymous reports send empty strings for phone, name, ID card and signature,
					// even if a signature was captured.
					detial("", "", "", "");
					video();
					photo();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached only after one of the two branches filled params. The check-and-return paths
		// above skip it.
		upLoad();

	}

	/**
	 * 上传数据
	 */
	private void upLoad() {
		// The non-cancelable dialog keeps the user from leaving or tapping submit again while the
		// request is in flight; both callbacks dismiss it.
		loadingProgressDialog = new LoadingProgressDialog(CameraNext_Activitynew.this);
		loadingProgressDialog.setCancelable(false);
		loadingProgressDialog.setMessageContent("努力提交中，请稍后...");
		loadingProgressDialog.show();

		// Posts the whole multipart body to Constants.URL plus "breachdetailall".
		httpUtils.send(HttpRequest.HttpMethod.POST, Constants.URL + "breachdetailall", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingProgressDialog.dismiss();
						System.out.println(error + ".。。。。。。httpUtils.send。。。。。。.." + msg);
						Toast.makeText(CameraNext_Activitynew.this, "提交失败，请重试...",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						loadingProgressDialog.dismiss();
						System.out.println(response.result);
						// The response is matched by substring, not parsed as JSON, so each check
						// is independent. The network-error toast can show alongside any of the
						// branches below.
						String result_01 = "\"网络异常\"";
						if (response.result.contains(result_01)) {
							Toast.makeText(CameraNext_Activitynew.this, "网络异常,请重试",
									Toast.LENGTH_SHORT).show();
						}

						String result_02 = "\"rescode\":\"200\"";
						// Success is recognised by the literal "rescode":"200" in the body.
						if (response.result.contains(result_02)) {
							// The flag is reset before leaving. The success screen receives the
							// plate parts, the address and the type, and this activity finishes so
							// the user cannot go back to it.
							realnameflag = 0;
							Intent intent = new Intent(CameraNext_Activitynew.this,
									ExposeSuccessActivity.class);
							intent.putExtra("carAddress", carAddress);
							intent.putExtra("carNum", carNum);
							intent.putExtra("breaddress", breaddress);
							intent.putExtra("exposeType", exposeType);
							startActivity(intent);
							finish();

						} else if (response.result.contains("参数不完整")) {
							Toast.makeText(CameraNext_Activitynew.this, "提交参数不完整", Toast.LENGTH_SHORT)
									.show();
						} else if (response
								.result
								.contains("\"同步坐席平台举报信息发生错误!网络异常\"")) {
							Toast.makeText(CameraNext_Activitynew.this,
									"同步坐席平台举报信息发生错误!网络异常", Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	/**
	 * 图片转成64
	 */
	public String bitmapToBase64(Bitmap bitmap) {
		// Returns null when bitmap is null or the encoding throws. Callers treat null as "no
		// image".
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {

				// The image is forced to 90×90 whatever its aspect ratio, so non-square signatures
				// and thumbnails are stretched before encoding.
				bitmap = zoomImg(bitmap, 90, 90);
				baos = new ByteArrayOutputStream();
				// JPEG at quality 100 means the only size reduction comes from the 90×90 scaling.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				// Encoding happens before flush and close; a ByteArrayOutputStream keeps its bytes
				// in memory, so toByteArray is complete at this point.
				result = Base64Utils.encodeToString(baos.toByteArray(), true);
				baos.flush();
				baos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Also runs after the normal path has already closed baos. Closing a
			// ByteArrayOutputStream has no effect, so the second close does nothing.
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
	 * 获得当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
		// Uses the device's default time zone and locale. A new formatter on each call means no
		// SimpleDateFormat instance is shared between callers.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date());
	}

	/**
	 * 举报详细的信息
	 */
	private void detial(String tel, String name, String idCard, String breachsign)
			throws JSONException, UnsupportedEncodingException {

		// Builds the main report record and adds it to params as the "detail" body part,
		// URL-encoded as UTF-8.
		JSONObject jsonObject = new JSONObject();
		// bid = MD5(userid + "_" + UUid). The video and photo parts compute the same value, which
		// ties every part of one submission together.
		jsonObject.put("bid", CipherUtil.encodeByMD5(userid + "_" + UUid));// 唯一标示
		jsonObject.put("userid", userid); // 用户ID ==(userid)
		jsonObject.put("breachperson", name);// 举报人姓名 ==(et_expose_name)
		jsonObject.put("idcard", idCard);// 身份证 ==（et_expose_idcard）

		jsonObject.put("phoneno", tel);// 电话 ==(et_expose_tel)
		jsonObject.put("breachdate", breachdate);// 举报时间 == 当前时间
		jsonObject.put("breaddresscode", "");// 地点编码
		jsonObject.put("breaddress", breaddress);// 发生的详细地点
		// The plate is the region part followed by the number, concatenated with no separator.
		jsonObject.put("brecarno", carAddress + carNum);// 车辆号牌

		// If color_index or breaddress is null, org.json's put with a null value removes the key,
		// so those fields are left out of the JSON instead of being sent as null.
		jsonObject.put("brecolorcode", color_index);// 颜色
		jsonObject.put("breachtype", exposeType_index);// 违法类型
		jsonObject.put("breachsign", breachsign);// 签名
		// Converted to a string so the server receives "0" or "1".
		jsonObject.put("realnameflag", realnameflag + "");// 实名举报标识
		jsonObject.put("lon", lon);// 经度
		jsonObject.put("lat", lat);// 纬度
		// 授权key
		jsonObject.put("appkey", "YOUR_APP_KEY");
		// sn = MD5(appkey + secret + userid). It depends only on the user, so it is the same on
		// every part and every submission by that user.
		jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY"
				+ "YOUR_APP_SECRET" + userid));

		// URLEncoder turns spaces in the JSON into "+" and escapes quotes and braces.
		params.addBodyParameter("detail", URLEncoder.encode(jsonObject.toString(), "UTF-8"));
	}

	/**
	 * 图片
	 * 
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void photo() throws JSONException, UnsupportedEncodingException {
		// 图片
		if (files_image != null && files_image.size() > 0) {
			// Adds two body parts per photo under the same name, the file's own name: the image
			// file itself and its URL-encoded metadata JSON.
			for (int i = 0; i < files_image.size(); i++) {
				// Characters 6–19 of the name are read as yyyyMMddHHmmss and reformatted as
				// "yyyy-MM-dd HH:mm:ss" for shotdate. Any name shorter than 20 characters makes
				// substring throw StringIndexOutOfBoundsException.
				String file_name = files_image.get(i).getName();
				System.out.println("file_name:" + file_name);
				getSharedPreferences(file_name, Context.MODE_PRIVATE);
				// 拍摄时间取自文件名中的时间戳
				photo_time = file_name.substring(6, 10) + "-" + file_name.substring(10, 12) + "-"
						+ file_name.substring(12, 14) + " " + file_name.substring(14, 16) + ":"
						+ file_name.substring(16, 18) + ":" + file_name.substring(18, 20);
				System.out.println("photo_time" + photo_time);
				// The file is rebuilt from the folder path and the name rather than reusing the
				// listed File object. It refers to the same photo as long as listFiles returns
				// files directly inside thumbFolder_image.
				File file_image = new File(thumbFolder_image + "/" + file_name);
				JSONObject photoJson = new JSONObject();
				// Same bid as the detail part, because UUid and userid do not change within one
				// commit.
				photoJson.put("bid", CipherUtil.encodeByMD5(userid + "_" + UUid));// 唯一标示
				photoJson.put("userid", userid); // 用户ID ==(userid)
				photoJson.put("photoname", file_name);
				photoJson.put("shotdate", photo_time);
				photoJson.put("lon", lon + "");
				photoJson.put("lat", lat + "");

				// 授权key
				photoJson.put("appkey", "YOUR_APP_KEY");
				photoJson.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY"
						+ "YOUR_APP_SECRET" + userid));

				// Unlike the detail JSON, lon and lat are sent here as strings.
				params.addBodyParameter(file_name, file_image);
				params.addBodyParameter(file_name, URLEncoder.encode(photoJson.toString(), "UTF-8"));
			}
		}

	}

	/**
	 * 视频
	 * 
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	private void video() throws JSONException, UnsupportedEncodingException {

		// Only one video is sent: the fixed video_shipin.mp4, with video_shipin.jpg as its
		// thumbnail. Other .mp4 files only serve to trigger this branch.
		if (files_video != null && files_video.size() > 0) {
			SharedPreferences preferences = getSharedPreferences("video_shipin",
					Context.MODE_PRIVATE);
			// The recording time is read from the "video_shipin" preferences; if nothing is stored
			// there, the current time is used instead.
			video_time = preferences.getString("video_shipin", getCurrentDate());

			// If the thumbnail cannot be decoded, thumbnail is null, snapshotBase64 becomes null,
			// and the snapshot key is left out of the JSON.
			Bitmap thumbnail = BitmapFactory.decodeFile(thumbFolder_thumbnail + "/video_shipin.jpg");
			String snapshotBase64 = bitmapToBase64(thumbnail);

			// The file part is added even when video_shipin.mp4 does not exist, as long as some
			// .mp4 was listed.
			File file_video = new File(thumbFolder_video + "/video_shipin.mp4");

			JSONObject videoJson = new JSONObject();
			videoJson.put("bid", CipherUtil.encodeByMD5(userid + "_" + UUid));// 唯一标示
			videoJson.put("userid", userid); // 用户ID ==(userid)
			videoJson.put("snapshot", snapshotBase64);// 图片
			videoJson.put("snapshotname", "video_shipin.jpg");// 图片名字
			// videosize was computed in commit from the same fixed path. It is null when no video
			// was listed, but this branch only runs when one was.
			videoJson.put("size", videosize);// 视频的大小
			// The duration comes from a static field on CameraAty, so it reflects the most recent
			// recording made in that class.
			videoJson.put("duration", CameraAty.video_duration + "");// 时长
			videoJson.put("videoname", "video_shipin.mp4");
			videoJson.put("screendate", video_time);
			videoJson.put("lon", lon);// 经度
			videoJson.put("lat", lat);// 纬度

			// 授权key
			videoJson.put("appkey", "YOUR_APP_KEY");
			videoJson.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY"
					+ "YOUR_APP_SECRET" + userid));
			// As with photos, the file and its metadata share one part name, "video_shipin.mp4".
			params.addBodyParameter("video_shipin.mp4", file_video);
			params.addBodyParameter("video_shipin.mp4", URLEncoder.encode(videoJson.toString(), "UTF-8"));
		}
	}

	/**
	 * 图片进行压缩
	 * 
	 * @param bm
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		// Scales bm to exactly newWidth × newHeight. A zero width or height gives an infinite
		// scale factor.
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Example: 180×360 with a 90×90 target gives scaleWidth 0.5 and scaleHeight 0.25, so the
		// 90×90 result is squashed vertically.
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// The final createBitmap argument, true, turns on bilinear filtering while scaling.
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	/**
	 * Receives the signature from ExposeSignActivity as JPEG/PNG bytes under the "bitmap" extra
	 * and shows it in the preview.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 签名调用
		if (resultCode == 2) {
			// Keyed on result code 2, so any activity returning 2 is treated as a signature. A
			// null data intent or a missing extra would throw here.
			byte[] bytes = data.getByteArrayExtra("bitmap");
			// An empty byte array is ignored, so the earlier signature, if any, is kept.
			if (bytes.length > 0) {
				sign_bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				ll_expose_exposeInfo.setVisibility(View.VISIBLE);
				iv_expose_qianMing.setVisibility(View.VISIBLE);
				iv_expose_qianMing.setImageBitmap(sign_bitmap);
			}
		}
		// The super call runs for every result, including signature results.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
