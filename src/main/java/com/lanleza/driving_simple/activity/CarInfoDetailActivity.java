/*
 * Shows one bound vehicle from the "carinfo" intent extra, lets the user delete it, and opens the
 * traffic-violation query page. initData first rebuilds carTypes from the "cartype_list" JSON kept
 * by ConfigManager, so the vehicle's type code can be shown as its name. It then fills the text
 * views and draws a QR code from a URL-encoded JSON holding the plate, user id and owner phone.
 * initData writes to views that initView looks up, so initView must run first. The delete button
 * opens a confirmation dialog, and its positive button calls requestDeleteCar, which posts a
 * signed request and returns result code 2 to the caller on success.
 */
package com.lanleza.driving_simple.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.bjjj.CommentWebView;
import com.lanleza.driving_simple.bean.CarInfo;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.GsonUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Sent as "appkey" and, joined with APP_SECRET and the user id, hashed into the "sn" field in
	 * requestDeleteCar.
	 */
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";

	private ImageView iv_return;

	private TextView tv_cartype, tv_carnum, tv_carengine, tv_car_xsz,
			tv_car_insurance;
	private Button btn_carinfo_detail_chaxun, btn_delet_carinfo;

	private PopupWindow pop;
	private View view;

	/**
	 * Code-to-name table for vehicle types, rebuilt on each initData; it holds the bean package's
	 * CarTypeInfo, not the class of the same name in this package.
	 */
	private List<com.lanleza.driving_simple.bean.CarTypeInfo> carTypes = new ArrayList<com.lanleza.driving_simple.bean.CarTypeInfo>();
	/**
	 * Received through the "carinfo" extra; initData overwrites its cartype with the display name,
	 * and the dialog's positive button deletes this same object.
	 */
	private CarInfo carinfo;

	private ImageView carinfor_image;
	private Bitmap qrCodeBitmap;
	float scaleWidth, scaleHeight;

	boolean num = false;
	Drawable drawable;
	/**
	 * URL-encoded JSON text that is drawn into the QR image.
	 */
	private String qrContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.carinfo_detail_activity_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {

		// Clearing first keeps a repeated initData call from doubling the entries.
		carTypes.clear();
		try {
			// With the "" default, new JSONArray("") throws JSONException, which is caught below;
			// carTypes then stays empty and the raw type code is shown.
			String carTypeArray = ConfigManager.getString(mActivity,
					"cartype_list", "");
			JSONArray carTypeJsonArray = new JSONArray(carTypeArray);
			if (carTypeJsonArray.length() > 0) {
				for (int i = 0; i < carTypeJsonArray.length(); i++) {
					com.lanleza.driving_simple.bean.CarTypeInfo carTypeInfo = GsonUtil.jsonToBean(
							carTypeJsonArray.optString(i),
							com.lanleza.driving_simple.bean.CarTypeInfo.class);
					carTypes.add(carTypeInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent = getIntent();
		if (intent != null) {
			carinfo = (CarInfo) intent.getSerializableExtra("carinfo");
			if (carinfo != null) {
				// 车型类型
				if (!TextUtils.isEmpty(carinfo.cartype)) {
					// Linear search by code; for example, a cartype of "A" becomes the name of the
					// first entry whose code is "A", and is left unchanged if no entry matches.
					for (int i = 0; i < carTypes.size(); i++) {
						if (carinfo.cartype.equals(carTypes.get(i).code)) {
							carinfo.cartype = carTypes.get(i).name;
							break;
						}
					}

					// Each view is set only when its field is non-empty; otherwise it keeps the
					// text from the layout.
					tv_cartype.setText("车辆类型：" + carinfo.cartype);
				}

				// 车牌号码
				if (!TextUtils.isEmpty(carinfo.carno)) {
					tv_carnum.setText("车牌号码：" + carinfo.carno);
				}

				// 发动机号
				if (!TextUtils.isEmpty(carinfo.engineno)) {
					tv_carengine.setText("发动机号：" + carinfo.engineno);
				}

			}
			// QR payload keys are licenseno, qruserid and phoneno, and the JSON is URL-encoded as
			// UTF-8 before it is drawn.
			JSONObject json = new JSONObject();
			ConfigManager.getString(mActivity, "owner_phone", "");
			String userid = ConfigManager.getString(mActivity, "userid", "");
			String phoneno = ConfigManager.getString(mActivity, "owner_phone",
					"");
			try {
				json.put("licenseno", carinfo.carno);
				json.put("qruserid", userid);
				json.put("phoneno", phoneno);

				qrContent = URLEncoder.encode(json.toString(), "utf-8");
				try {
					// If WriterException is thrown, no bitmap is shown and the image gets no click
					// listener.
					qrCodeBitmap = EncodingHandler.createQRCode(qrContent,
							800);
					drawable = new BitmapDrawable(qrCodeBitmap);
					carinfor_image.setImageBitmap(qrCodeBitmap);
					carinfor_image.setOnClickListener(this);

				} catch (WriterException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		
		iv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_cartype = (TextView) findViewById(R.id.tv_cartype);
		tv_carnum = (TextView) findViewById(R.id.tv_carnum);
		tv_carengine = (TextView) findViewById(R.id.tv_carengine);

		carinfor_image = (ImageView) findViewById(R.id.carinfor_image);

		btn_carinfo_detail_chaxun = (Button) findViewById(R.id.btn_carinfo_detail_chaxun);
		btn_carinfo_detail_chaxun.setOnClickListener(this);
		btn_delet_carinfo = (Button) findViewById(R.id.btn_delet_carinfo);
		btn_delet_carinfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// The query button opens CommentWebView with Constants.WFCJ_IP_PORT + Constants.wfcx as
		// "url" and closes this screen; the delete button always goes through the confirmation
		// dialog first.
		switch (arg0.getId()) {
		case R.id.btn_carinfo_detail_chaxun:
			Intent intent = new Intent(this, CommentWebView.class);
			intent.putExtra("url", Constants.WFCJ_IP_PORT + Constants.wfcx);
			startActivity(intent);
			finish();
			break;

		case R.id.btn_delet_carinfo:
			showDeleteConfirmDialog();
			break;
		default:
			break;
		}
	}

	// 删除绑定车辆数据
	public void requestDeleteCar(CarInfo item) {
		// If building or encoding the JSON throws, entity stays null and the post below is still
		// sent.
		org.apache.http.entity.StringEntity entity = null;

		JSONObject jsonObject = new JSONObject();
		try {
			// 获取userid
			String userid = ConfigManager.getString(mActivity, "userid", "");

			jsonObject.put("userid", userid);
			jsonObject.put("carno", item.carno);

			jsonObject.put("appkey", APP_KEY);

			// sn=MD5(appkey+apisecret+userid)
			String sn = CipherUtil
					.encodeByMD5(APP_KEY + APP_SECRET
							+ userid);
			jsonObject.put("sn", sn);

			// The whole JSON string, URL-encoded as UTF-8, becomes the request body.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),
					"UTF-8"));
			System.out.println("发送删除绑定车辆请求串：" + jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL
				+ "deletecar", entity, new AsyncHttpUtil.AsynyHttpInterface() {

			@Override
			public void onSuccess(Bundle bundle) {
				int resultcode = bundle.getInt("resultcode");
				String resdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");
				System.out.println("删除绑定车辆返回串:" + json_str);

				// A resultcode of 1 means the car was deleted; result code 2 tells the calling
				// screen to refresh before this one closes, and any other code shows the server's
				// resdes text.
				if (resultcode == 1) {
					showToask("删除车辆成功");

					// 通知调用方车辆已删除
					Intent ii = new Intent();
					setResult(2, ii);
					finish();

				} else {

					showToask(resdes);
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure() {

				showToask("网络不给力，请稍后重试");
			}
		});
	}

	/**
	 * Cancel only dismisses the dialog; confirm sends the delete request for the vehicle shown
	 * here.
	 */
	public void showDeleteConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("确认删除");
		builder.setMessage("是否确定删除车辆信息!");
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						requestDeleteCar(carinfo);
					}
				});
		builder.show();
	}
}
