/*
 * Shows the signed-in user's bound cars and keeps that list in step with the server. Each time the
 * screen resumes, getCarList fetches the cars with a signed GET request, refills the shared
 * carInfos list in place and tells the adapter to redraw. Tapping a row opens that car's detail
 * screen, and the add button opens the car-info screen with the launch "type". requestDeleteCar
 * posts a signed delete request and, on success, reloads the list the same way.
 */
package com.lanleza.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.SelfCenterCarListAdapter;
import com.lanleza.driving_simple.bean.CarInfo;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.GsonUtil;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @title	：我的车辆列表
 * @desctiption	：	我的车辆列表
 */

public class Self_CarnoListActivity extends BaseActivity {

	/**
	 * Read from the launching intent in initData and passed on unchanged to the add-car screen; it
	 * stays null when the extra is absent.
	 */
	private String type;
	private ImageView iv_return,iv_addcar;
	private ListView lv_carlist;

	/**
	 * This one instance is handed to the adapter, and the callbacks clear and refill it rather
	 * than replace it, so notifyDataSetChanged is enough to show new rows.
	 */
	private List<CarInfo> carInfos = new ArrayList<CarInfo>();
	private SelfCenterCarListAdapter adapter;
	/**
	 * Holds the dialog opened by the latest request's onStart so that its success or failure
	 * callback can dismiss it.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.self_carnolist_activity_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_carlist = (ListView) findViewById(R.id.lv_carlist);
		// Builds the adapter only on the first call; later calls just redraw the existing one.
		if (adapter == null) {
			adapter = new SelfCenterCarListAdapter(mActivity, carInfos);
			lv_carlist.setAdapter(adapter);
		} else{
			adapter.notifyDataSetChanged();
		}
		
		lv_carlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mActivity, CarInfoDetailActivity.class);
				// The click position indexes carInfos directly, and the cast throws
				// ClassCastException unless CarInfo implements Serializable.
				intent.putExtra("carinfo", (Serializable)carInfos.get(arg2));
				startActivity(intent);
			}
		});
		iv_addcar= (ImageView) findViewById(R.id.iv_addcar);
		iv_addcar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mActivity,Self_Center_CarInfoActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume means cars added or removed on other screens show up on
		// return.
		getCarList();
	}

	/**
	 * 获取绑定车辆信息
	 */
	private void getCarList() {
		String wholeurl = "";
		String userid = ConfigManager.getString(mActivity, "userid", "");
		// The sn signature is the MD5 of appkey + secret + userid, and userid falls back to ""
		// when none is stored.
		wholeurl = Constants.URL + "getusercarlist" + "?appkey="
				+ "YOUR_APP_KEY" + "&sn="
				+ CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SIGN_SECRET" + userid)
				+ "&userid=" + userid;

		new AsyncHttpUtil(mActivity).get_RequestHttp(wholeurl,
				new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("获取绑定车辆信息"+json_str.toString());
						if (resultcode == 1) {
							try {
								JSONObject jobj=new JSONObject(json_str);
								JSONArray jsonArray = jobj.optJSONArray("list");
								// Cleared before filling so that a reload replaces the old rows
								// instead of appending to them.
								carInfos.clear();
								if (jsonArray != null && jsonArray.length() > 0) {
									for(int i=0;i<jsonArray.length();i++){
										String arrstr=jsonArray.getString(i);
										// Each array element is taken as raw JSON text and mapped
										// to a CarInfo by Gson.
										CarInfo carInfo=GsonUtil.jsonToBean(arrstr, CarInfo.class);
										carInfos.add(carInfo);
									}
								}else{
									showToask("您暂无绑定车辆信息");
								}
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Any result code other than 1 is treated as having no cars.
							carInfos.clear();
							adapter.notifyDataSetChanged();
							showToask("您暂无绑定车辆信息");
						}
						// Runs after both branches, including when parsing threw and was caught.
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						progressDialog = showProgress("正在获取车辆，请稍后！");
					}

					@Override
					public void onFailure() {
						Toast.makeText(mActivity, "网络不给力，请稍后重试",
								Toast.LENGTH_LONG).show();
						prodialogdis(progressDialog);
					}
				});
	}
	
	/**
	 * 删除车辆信息
	 */
	public void requestDeleteCar(CarInfo carinfo) {
		String wholeurl = "";

		// Stays null if building the body throws, and the post is still sent with it.
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			String userid = ConfigManager.getString(mActivity, "userid", "");
			jsonObject.put("userid", userid);
			jsonObject.put("carno", carinfo.carno);
			jsonObject.put("appkey", "YOUR_APP_KEY");
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SIGN_SECRET"
					+ userid));
			// The whole JSON text is URL-encoded and sent as the raw request body.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),
					"UTF-8"));
			System.out.println("发送删除绑定车辆请求串："+jsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		wholeurl = Constants.URL + "deletecar";
		new AsyncHttpUtil(mActivity).post_RequestHttp(wholeurl,entity, new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("删除绑定车辆返回串:"+json_str);
						if (resultcode == 1) {
							showToask("删除车辆成功");
							// Refetches the list so the deleted car leaves the screen.
							getCarList();
						} else {
							// Shows the server's own description of why the delete was refused.
							showToask(resdes);
						}
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						progressDialog = showProgress("正在提交登录请求...");
					}

					@Override
					public void onFailure() {
						// Dismissed before the toast so the message is not hidden behind the
						// dialog.
						prodialogdis(progressDialog);
						showToask("网络不给力，请稍后重试");
					}
				});
	}
}
