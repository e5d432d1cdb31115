/*
 * Shows a loading animation, fetches dictionary data from the server and caches each list locally,
 * then opens the home page or the city picker. onCreate finds the views, stores the push
 * registration ID and starts the dictionary request. On success the non-empty lists are saved to
 * ConfigManager, and isComeFirstPager matches the located city against the cached province list. A
 * failure, a JSON error or result code 0 shows a retry image, and tapping it sends the request
 * again.
 */
package com.lanleza.driving_simple.activity;

import com.ant.liao.GifView;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.SelectCityBean;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载页
 */
public class LoadingActivity extends Activity implements View.OnClickListener {
	/**
	 * 显示动画Gif
	 */
	private GifView mGifView;
	/**
	 * Holds the provinces last parsed by getPro_CityList; each parse clears it and replaces it.
	 */
	private List<SelectCityBean> pro_city_list;
	/**
	 * Used as the Context inside the anonymous HTTP callback, where this refers to the callback.
	 */
	private LoadingActivity mActivity;
	private String registrationID;
	/**
	 * Retry image; it is hidden while a request runs and shown when the request fails.
	 */
	private ImageView iv_loading_activity_loading_false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before setContentView because window features must be
		// set before content is added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);
		mActivity = this;
		// initView must run before requestCityAndInsure, which shows and hides the views it finds.
		initView();
		initJpush();
		requestCityAndInsure();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mGifView = null;
		System.gc();
	}

	// 初始化极光推送
	private void initJpush() {
		// If the first lookup is empty it is tried once more; the value is stored even if it is
		// still empty.
		registrationID = JPushInterface.getRegistrationID(this);
		if (TextUtils.isEmpty(registrationID)) {
			registrationID = JPushInterface.getRegistrationID(this);
		}
		ConfigManager.put(LoadingActivity.this, "jpush_regisration_id", registrationID);
	}

	/**
	 * 请求城市车辆险网络请求
	 */
	private void requestCityAndInsure() {
		// Each call, including a retry from onClick, hides the retry image and restarts the GIF.
		iv_loading_activity_loading_false.setVisibility(View.GONE);
		mGifView.setVisibility(View.VISIBLE);
		mGifView.setMovieResource(R.drawable.loading_gif);

		ConfigManager.getString(this, "userid", "");
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			// The body holds a version of "0", the app key, and sn, the MD5 of the app key joined
			// with the secret key.
			jsonObject.put("verno", "0");
			jsonObject.put("appkey", "YOUR_APP_KEY");
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SECRET_KEY"));

			System.out.println("请求字典jsonObject信息--->：" + jsonObject.toString());
			// The whole JSON text is URL-encoded as UTF-8. If building it throws, entity stays
			// null and the post is still sent.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AsyncHttpUtil asynchttp = new AsyncHttpUtil(this);
		asynchttp.post_RequestHttp(Constants.URL + "getdictionary", entity, new AsyncHttpUtil.AsynyHttpInterface() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Bundle bundle) {
				// resultcode comes from the bundle, and result_desc is later overwritten by the
				// resdes field of the JSON.
				int resultcode = bundle.getInt("resultcode");
				String result_desc = bundle.getString("resdes");
				final String json_str = bundle.getString("json_str");
				System.out.println("请求返回字典信息--->：" + json_str);
				System.out.println(".....判断状态码:0失败，1成功------>:" + resultcode);
				try {
					JSONObject jsonObject = new JSONObject(json_str);
					String insurancelist_str;
					result_desc = jsonObject.optString("resdes");
					// 1成功，0失败
					if (resultcode == 1) {
						insurancelist_str = jsonObject.optString("insurelist");
						// insurelist is read as a string and then parsed. If the field is missing,
						// optString returns "", the JSONArray constructor throws, and the catch
						// block shows the retry image.
						JSONArray insuranceJarray = new JSONArray(insurancelist_str);
						if (!(insuranceJarray == null || insuranceJarray.length() <= 0)) {
							// Each list is saved only when it is non-empty, so an empty or missing
							// list leaves any earlier cached copy in place.
							ConfigManager.put(mActivity, "insurance_list", insurancelist_str);
						}
						// cardType
						JSONArray cartypeJarray = jsonObject.optJSONArray("cartypelist");
						if (!(cartypeJarray == null || cartypeJarray.length() <= 0)) {
							ConfigManager.put(mActivity, "cartype_list", cartypeJarray.toString());
						}

						// accidenttype
						JSONArray accidentJarray = jsonObject.optJSONArray("accidentlist");
						if (!(accidentJarray == null || accidentJarray.length() <= 0)) {
							ConfigManager.put(mActivity, "accident_list", accidentJarray.toString());
						}

						// province
						JSONArray provinceJarray = jsonObject.optJSONArray("provincelist");
						if (!(provinceJarray == null || provinceJarray.length() <= 0)) {
							ConfigManager.put(mActivity, "province_list", provinceJarray.toString());
						}

						JSONArray insurecityJarray = jsonObject.optJSONArray("insurecitylist");
						// 保险号省市
						if (!(insurecityJarray == null || insurecityJarray.length() <= 0)) {
							ConfigManager.put(mActivity, "insurecity_list",
									insurecityJarray.toString());
						}

						// Runs only after the lists are cached, because it reads province_list
						// back from ConfigManager.
						isComeFirstPager();
					} else if (resultcode == 0) {
						iv_loading_activity_loading_false.setVisibility(View.VISIBLE);
						Toast.makeText(LoadingActivity.this, result_desc, Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mGifView.setVisibility(View.GONE);
					iv_loading_activity_loading_false.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure() {
				mGifView.setVisibility(View.GONE);
				iv_loading_activity_loading_false.setVisibility(View.VISIBLE);
				Toast.makeText(LoadingActivity.this, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 是否启动页面
	 */
	private void isComeFirstPager() {
		// The located city comes from the application object and may be empty if location failed.
		String location_city = MyApplication.application.getCity();
		// 当前定位城市
		System.out.println("当前定位城市：location_city:" + location_city);
		// 获取城市的json
		String pro_city = ConfigManager.getString(LoadingActivity.this, "province_list", "");
		// 解析json,返回true则有当前定位城市
		boolean hasLocatedCity = getPro_CityList(pro_city, location_city);

		// The home page opens only when location succeeded and the city was found. In every other
		// case the city picker opens, and this activity always finishes.
		boolean locateSuccess = isLocateSuccess();
		if (locateSuccess) {
			if (hasLocatedCity) {
				// 有则直接进入首页
				Intent firstPager_intent = new Intent(this, FirstPagerAcitivty.class);
				startActivity(firstPager_intent);
				overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);				
				finish();

			} else {
				// 无则进入城市选择页面
				Intent select_city_intent = new Intent(this, SelectCityActivity.class);
				// whichPage tells SelectCityActivity that it was opened from the loading screen.
				select_city_intent.putExtra("whichPage", "loadingActivity");
				startActivity(select_city_intent);
				finish();
			}
		} else {
			// locate默认为空 进入城市选择页面
			Intent select_city_intent = new Intent(this, SelectCityActivity.class);
			select_city_intent.putExtra("whichPage", "loadingActivity");
			startActivity(select_city_intent);
			finish();
		}
	}

	/**
	 * 城市的json
	 * 
	 * @param pro_city_jsonarray
	 * @param location_city
	 * @return 是否包含当前定位城市
	 */
	private boolean getPro_CityList(String pro_city_jsonarray, String location_city) {
		// The TypeToken captures the generic type List<SelectCityBean> so Gson can build typed
		// list elements.
		Type listType = new TypeToken<List<SelectCityBean>>() {
		}.getType();
		Gson gson = new Gson();
		if (pro_city_list != null) {
			pro_city_list.clear();
		}
		// An empty cached string makes Gson return null, which leads to false below.
		pro_city_list = gson.fromJson(pro_city_jsonarray, listType);
		System.out.println("解析省市json字符到集合:" + pro_city_list);
		if (pro_city_list != null && pro_city_list.size() > 0) {
			// Example: if province code P has a city named X and the located city is X, then P and
			// X's code are saved as the insurance province and city codes and true is returned.
			// The first match wins.
			for (int i = 0; i < pro_city_list.size(); i++) {
				// A province with a null or empty citylist is skipped, and later provinces are
				// still checked.
				if (pro_city_list.get(i).getCitylist() != null && pro_city_list.get(i).getCitylist().size() > 0) {
					for (int j = 0; j < pro_city_list.get(i).getCitylist().size(); j++) {
						String city_name = pro_city_list.get(i).getCitylist().get(j).getName();
						if (city_name.equals(location_city)) {

							ConfigManager.put(mActivity, "insurance_provincecode", pro_city_list.get(i).getCode());
							ConfigManager.put(mActivity, "insurance_citycode",
									pro_city_list.get(i).getCitylist().get(j).getCode());
							System.out.println("BASE_INSURANCECITY_CODE........."
									+ ConfigManager.getString(mActivity, "insurance_citycode", ""));
							System.out.println("BASE_INSURANCEPROVINCE_CODE........."
									+ ConfigManager.getString(mActivity, "insurance_provincecode", ""));
							return true;
						}
					}
				} else {
					continue;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	// 是否定位成功
	private boolean isLocateSuccess() {
		String locate_city = MyApplication.application.getCity();
		if (TextUtils.isEmpty(locate_city)) {
			return false;
		}
		return true;
	}

	/**
	 * 初始化GifView
	 */
	protected void initView() {
		// 初始化GifView
		mGifView = (GifView) findViewById(R.id.gifImageView);
		iv_loading_activity_loading_false = (ImageView) findViewById(R.id.iv_loading_activity_loading_false);
		iv_loading_activity_loading_false.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_loading_activity_loading_false:
			requestCityAndInsure();
			break;
		}

	}
}
