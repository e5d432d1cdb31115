/*
 * Runs the app's home screen: a weather strip, a four-page pager of notice panels, a grid of menu
 * icons that open other screens, and the update, download and install flow. initView binds the
 * views and listeners, and initData then starts the network requests and builds the list adapters
 * over field lists that the notice callback later refills. Every request goes through
 * AsyncHttpUtil and carries an sn value, the MD5 of SN_KEY joined with the stored userid. One
 * Handler serves two jobs: it drives the timed auto-scroll of the three notice lists, and it
 * receives download progress from a background thread. onStop clears that handler's queue and
 * onResume restarts the scroll loops.
 */
package com.lanleza.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.BaoJianNoticeListViewAdapter;
import com.lanleza.driving_simple.adapter.BaoXianNoticeListViewAdapter;
import com.lanleza.driving_simple.adapter.JiaoJingNoticeListViewAdapter;
import com.lanleza.driving_simple.bean.CityReturnResult;
import com.lanleza.driving_simple.bean.NoticeInfo;
import com.lanleza.driving_simple.bean.WeatherInfo;
import com.lanleza.driving_simple.customeview.SelectPicPopupWindow;
import com.lanleza.driving_simple.customeview.SelectPopupWindow;
import com.lanleza.driving_simple.util.AsyncDictionary;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.CommonUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.GsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled") public class HomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Handler message code for one auto-scroll step of the third notice list (position3,
	 * baojian_adapter); handleMessage switches on it, so it must stay distinct from JIAOJING,
	 * BAOXIAN, DOWNLOAD and DOWNLOAD_FINISH.
	 */
	protected static final int BAOJIAN = 0x2be;

	/**
	 * Handler message code for one auto-scroll step of the second notice list, driven by position2
	 * and baoxian_adapter.
	 */
	protected static final int BAOXIAN = 303;

	/**
	 * Handler message code for one auto-scroll step of the first notice list, driven by position1
	 * and jiaojing_adapter.
	 */
	protected static final int JIAOJING = 0x2bd;

	// 接口签名所用的应用标识与密钥
	private static final String APP_KEY = "YOUR_APP_KEY";
	/**
	 * Prefix hashed together with the userid by CipherUtil.encodeByMD5 to build the sn query or
	 * body parameter sent with each request in this class.
	 */
	private static final String SN_KEY = APP_KEY + "YOUR_SN_SECRET";

	/**
	 * Pulling it down reloads notices and weather; only the weather callbacks call
	 * onRefreshComplete, so the refresh indicator is stopped by the weather request whether it
	 * succeeds or fails.
	 */
	private PullToRefreshScrollView pull_scrollview;

	private ImageView iv_case_handle, iv_wfcx, iv_cxfw, iv_zx, iv_sysm, iv_lssj, iv_fx, iv_add, iv_self, iv_setting,
			iv_cllb,
			iv_jgxx, iv_tujie;

	private TextView tv_weatherdes, tv_location, tv_temperature, tv_washcar, tv_astrictno;
	private ViewPager view_pager;

	private ImageView iv_weather;

	private ImageView iv_bg1, iv_bg2, iv_bg3,iv_bg4;

	private View jiaojing_lv_layout, baoxian_lv_layout,traffic_notice_lv_layout;
	private View baojian_lv_layout;

	private ListView lv_jiaojing, lv_baoxian, lv_baojian;

	private ImageView iv_left1, iv_left2, iv_left3,iv_left4;
	private ImageView iv_right1, iv_right2, iv_right3,iv_right4;

	private BaoJianNoticeListViewAdapter baojian_adapter;
	private BaoXianNoticeListViewAdapter baoxian_adapter;
	private JiaoJingNoticeListViewAdapter jiaojing_adapter;

	private SelectPopupWindow selectPopupWindow;
	private SelectPicPopupWindow menuWindow; 
	private ProgressDialog progressDialog;

	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * Progress bar and percentage label from the download dialog; they are assigned in
	 * showDownloadDialog, and the DOWNLOAD handler case writes into them.
	 */
	private ProgressBar mProgress;
	private AlertDialog mDownloadDialog;
	/**
	 * Download percentage written by the download thread and read by the handler on the main
	 * thread; it stays at its last value when the server sends no content length.
	 */
	private int progress;
	/**
	 * Folder the APK is saved to; set by the download thread and read again by installApk to
	 * locate the file.
	 */
	private String mSavePath;
	private TextView tv_progress;

	private ProgressDialog selfInfoProgress;

	/**
	 * Backing lists for the three notice adapters; the adapters keep these same instances, so
	 * getNoticelistList clears and refills them in place and then calls notifyDataSetChanged.
	 */
	private ArrayList<NoticeInfo.NoticeItemInfo> jiaojingNoticeInfos = new ArrayList<NoticeInfo.NoticeItemInfo>();
	private ArrayList<NoticeInfo.NoticeItemInfo> baoxianNoticeInfos = new ArrayList<NoticeInfo.NoticeItemInfo>();
	private ArrayList<NoticeInfo.NoticeItemInfo> baojianNoticeInfos = new ArrayList<NoticeInfo.NoticeItemInfo>();

	/**
	 * Pages shown by the ViewPager, in insertion order: 0 traffic web view, 1 first notice list, 2
	 * second list, 3 third list; the arrow cases in onClick rely on these indices.
	 */
	private ArrayList<View> viewContainter = new ArrayList<View>();
	private TaskRunnable1 taskRunnable1;
	private TaskRunnable2 taskRunnable2;
	private TaskRunnable3 taskRunnable3;
	/**
	 * Next row to scroll to in each notice list; each runnable tick adds one, and the handler
	 * resets the value to 0 once it reaches the adapter's count.
	 */
	private int position1 = 0;
	private int position2 = 0;
	private int position3 = 0;
	private Button but_location_selectCity,but_location_confirm;
	private TextView tv_location_select_cityName,tv_location_select_cityDesc;
	private WebView app_wv_traffic;
	private Dialog dialog;
	/**
	 * Set by location_dialog when the located city is not in the stored province list; the confirm
	 * button reads it and, if it is set, clears it and only closes the dialog.
	 */
	private boolean noOpenCity=false;
	/**
	 * Holds the URL of the most recently clicked notice item; each list click overwrites it before
	 * deciding whether to open WebViewActivity.
	 */
	private String contenturl;
	/**
	 * Counts notice objects parsed across all notice responses; it is not reset anywhere in this
	 * class, so only the first object ever parsed sets roadString.
	 */
	private int count = 0;
	/**
	 * Static road-condition URL taken from the first parsed notice; it is passed as "path" to
	 * RealTimeActivity and is null until a notice response has been parsed.
	 */
	private String roadString;
	private WeatherInfo weatherInfo;
	private String userid;
	/**
	 * Starts one link of the scroll loop: after 2 s taskRunnable1 bumps position1 and sends
	 * JIAOJING, and the handler case calls startRoll1 again, so the loop repeats until onStop
	 * clears the handler.
	 */
	public void startRoll1() {
		handler.postDelayed(taskRunnable1, 2000);
	}

	public void startRoll2() {
		handler.postDelayed(taskRunnable2, 2000);
	}

	public void startRoll3() {
		handler.postDelayed(taskRunnable3, 2000);
	}

	/**
	 * Called when the first list has scrolled past its last row; setting the adapter again puts
	 * the list back at the top before the position restarts at 0.
	 */
	public void stopRoll1() {
		jiaojing_adapter.notifyDataSetChanged();
		lv_jiaojing.setAdapter(jiaojing_adapter);
	}

	public void stopRoll2() {
		baoxian_adapter.notifyDataSetChanged();
		lv_baoxian.setAdapter(baoxian_adapter);
	}

	public void stopRoll3() {
		baojian_adapter.notifyDataSetChanged();
		lv_baojian.setAdapter(baojian_adapter);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, or Android throws, so this
		// call has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_activity_layout);
		super.onCreate(savedInstanceState);
				// The illustration icon is bound here rather than in initView; its click goes to
				// onClick, which opens TuJieDingZeActivity.
				iv_tujie = (ImageView) findViewById(R.id.iv_tujie);
				iv_tujie.setOnClickListener(this);
	}

	private DisplayImageOptions options;
	/**
	 * Returns true when either the GPS provider or the network provider is enabled; with both off
	 * it returns false, and the callers then show a dialog leading to the location settings.
	 */
	public static final boolean isOPen(final Context context) {  
        LocationManager locationManager                   
                 = (LocationManager) context    
                 .getSystemService(Context.LOCATION_SERVICE);  
        // 通过GPS卫星定位  
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  
        // 通过WLAN或者移动网络(3G/GPRS)定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);  
        return (gps || network);
	}  
	@Override
	protected void initView() {
		// Shared image options for the notice page backgrounds: the default drawable on an empty
		// URI or a failed load, memory and disk caching, RGB_565 to halve memory per pixel
		// compared with ARGB_8888, a stretch to the exact view size, and a 100 ms delay and
		// fade-in.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.iv_default)
				.showImageOnFail(R.drawable.iv_default).cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
				.delayBeforeLoading(100).displayer(new FadeInBitmapDisplayer(100)).build();

		view_pager = (ViewPager) findViewById(R.id.view_pager);
		pull_scrollview =  (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
		// A pull-to-refresh reloads both the notices and the weather, each as its own request; the
		// weather call passes Beijing as the default city.
		pull_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 刷新公告列表
				getNoticelistList();
				// 刷新天气信息
				getWeather("北京");

			}
		});

		// 添加自定义的Pull Event，通过声音播放提示信息
		SoundPullEventListener<ScrollView> soundListener = new SoundPullEventListener<ScrollView>(this);
		soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.pull_event);
		soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.reset_sound);
		soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refreshing_sound);
		pull_scrollview.setOnPullEventListener(soundListener);

		// 初始化公告
		jiaojing_lv_layout = View.inflate(mActivity, R.layout.jiaojing_notice_lv_layout, null);

		lv_jiaojing = (ListView) jiaojing_lv_layout.findViewById(R.id.lv_jiaojing);
		iv_left1 = (ImageView) jiaojing_lv_layout.findViewById(R.id.iv_left1);
		iv_right1 = (ImageView) jiaojing_lv_layout.findViewById(R.id.iv_right1);
		iv_bg1 = (ImageView) jiaojing_lv_layout.findViewById(R.id.iv_bg1);
		// On a row click, the clicked row's item is looked up by position in the adapter; a
		// non-empty contenturl opens WebViewActivity with that URL, and an empty one shows a
		// toast.
		lv_jiaojing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent(mActivity, WebViewActivity.class); 
					contenturl = ((NoticeInfo.NoticeItemInfo)jiaojing_adapter.getItem(arg2)).contenturl;
					if(!TextUtils.isEmpty(contenturl)){
						
						intent.putExtra("url", contenturl);
						intent.putExtra("title", "公告信息");
						startActivity(intent);
					}else{
						showToask("详情暂不能查看，请稍后再试...");
					}
			}
		});
		
		// Second notice page: its list, its arrows and its background image, which the notice
		// response fills from the logo URL.
		baoxian_lv_layout = View.inflate(mActivity, R.layout.baoxian_notice_lv_layout, null);
		lv_baoxian = (ListView) baoxian_lv_layout.findViewById(R.id.lv_baoxian);
		
		iv_left2 = (ImageView) baoxian_lv_layout.findViewById(R.id.iv_left2);
		iv_right2 = (ImageView) baoxian_lv_layout.findViewById(R.id.iv_right2);
		iv_bg2 = (ImageView) baoxian_lv_layout.findViewById(R.id.iv_bg2);
		
		// These two menu icons live in the activity layout, not in the inflated page, so they are
		// looked up on the activity.
		iv_cllb = (ImageView) findViewById(R.id.iv_cllb);
		iv_cllb.setOnClickListener(this);
		iv_jgxx = (ImageView) findViewById(R.id.iv_jgxx);
		iv_jgxx.setOnClickListener(this);
		
		lv_baoxian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				Intent intent = new Intent(mActivity, WebViewActivity.class); 
				contenturl = ((NoticeInfo.NoticeItemInfo)baoxian_adapter.getItem(arg2)).contenturl;
				if(!TextUtils.isEmpty(contenturl)){
					
					intent.putExtra("url", contenturl);
					intent.putExtra("title", "公告信息"); 
					startActivity(intent);
				}else{
					showToask("详情暂不能查看，请稍后再试...");
				}
				

			}
		});

		// Third notice page, set up in the same way as the first two.
		baojian_lv_layout = View.inflate(mActivity, R.layout.baojian_notice_lv_layout, null);
		lv_baojian = (ListView) baojian_lv_layout.findViewById(R.id.lv_baojian);
		
		iv_left3 = (ImageView) baojian_lv_layout.findViewById(R.id.iv_left3);
		iv_right3 = (ImageView) baojian_lv_layout.findViewById(R.id.iv_right3);
		iv_bg3 = (ImageView) baojian_lv_layout.findViewById(R.id.iv_bg3);

	lv_baojian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(mActivity, WebViewActivity.class); 
				contenturl = ((NoticeInfo.NoticeItemInfo)baojian_adapter.getItem(arg2)).contenturl;
				if(!TextUtils.isEmpty(contenturl)){
					
					intent.putExtra("url", contenturl);
					intent.putExtra("title", "公告信息");
					startActivity(intent);
				}else{
					showToask("详情暂不能查看，请稍后再试...");
				}

			}
		});
		
		// Traffic page: a JavaScript-enabled WebView whose URL comes from the type "3" notice in
		// getNoticelistList.
		traffic_notice_lv_layout = View.inflate(mActivity, R.layout.traffic_notice_lv_layout, null);
		app_wv_traffic = (WebView) traffic_notice_lv_layout.findViewById(R.id.app_wv_traffic);
		RelativeLayout rl_road_condition = (RelativeLayout) traffic_notice_lv_layout.findViewById(R.id.road_condition);
		app_wv_traffic.getSettings().setJavaScriptEnabled(true);
		
		// Tapping the road-condition area opens RealTimeActivity with roadString, which is still
		// null if no notice response has been parsed yet.
		rl_road_condition.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,RealTimeActivity.class);
				intent.putExtra("path",roadString);
				Log.e("aaa", "跳转："+roadString);
				startActivity(intent);
			}
			
		});
		app_wv_traffic = (WebView) traffic_notice_lv_layout.findViewById(R.id.app_wv_traffic);
		app_wv_traffic.getSettings().setJavaScriptEnabled(true);
		iv_left4 = (ImageView) traffic_notice_lv_layout.findViewById(R.id.iv_left4);
		iv_right4 = (ImageView) traffic_notice_lv_layout.findViewById(R.id.iv_right4);
		iv_bg4 = (ImageView) traffic_notice_lv_layout.findViewById(R.id.iv_bg4);

		// All eight arrow images route to this activity's onClick, where each one moves the pager
		// to a fixed page index.
		iv_left1.setOnClickListener(this);
		iv_left2.setOnClickListener(this);
		
		iv_left4.setOnClickListener(this);
		iv_left3.setOnClickListener(this);
		
		
		iv_right1.setOnClickListener(this);
		iv_right2.setOnClickListener(this);
		iv_right3.setOnClickListener(this);
		iv_right4.setOnClickListener(this);

		//添加视图容器
		viewContainter.add(traffic_notice_lv_layout);
		viewContainter.add(jiaojing_lv_layout);
		viewContainter.add(baoxian_lv_layout);
		viewContainter.add(baojian_lv_layout);
		
		//设置适配器
		view_pager.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return viewContainter.size();
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(viewContainter.get(position));
				return viewContainter.get(position);
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView(viewContainter.get(position));
			}
		});
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		

		// 初始化首页菜单
		iv_case_handle = (ImageView) findViewById(R.id.iv_case_handle);
		iv_case_handle.setOnClickListener(this);
		iv_wfcx = (ImageView) findViewById(R.id.iv_wfcx);
		iv_wfcx.setOnClickListener(this);
		iv_cxfw = (ImageView) findViewById(R.id.iv_cxfw);
		iv_cxfw.setOnClickListener(this);
		iv_zx = (ImageView) findViewById(R.id.iv_zx);
		iv_zx.setOnClickListener(this);
		iv_sysm = (ImageView) findViewById(R.id.iv_sysm);
		iv_sysm.setOnClickListener(this);
		iv_lssj = (ImageView) findViewById(R.id.iv_lssj);
		iv_lssj.setOnClickListener(this);
		iv_fx = (ImageView) findViewById(R.id.iv_fx);
		iv_fx.setOnClickListener(this);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		iv_self = (ImageView) findViewById(R.id.iv_self);
		iv_self.setOnClickListener(this);
		iv_setting = (ImageView) findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);

		// 初始化天气信息
		tv_washcar = (TextView) findViewById(R.id.tv_washcar);
		tv_astrictno = (TextView) findViewById(R.id.tv_astrictno);
		tv_weatherdes = (TextView) findViewById(R.id.tv_weatherdes);
		tv_temperature = (TextView) findViewById(R.id.tv_temperature);
		tv_location = (TextView) findViewById(R.id.tv_location);
		iv_weather = (ImageView) findViewById(R.id.iv_weather);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Dispatches every click registered with this activity: pager arrows, menu icons and the two
	 * location-dialog buttons. Arrows wrap around the four pages; from page 3, for example, the
	 * right arrow goes to page 0 and the left arrow to page 2.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.iv_left3:
		view_pager.setCurrentItem(2, true);	
			break;
		case R.id.iv_right3:
			view_pager.setCurrentItem(0, true);	
			break;
			
		case R.id.iv_left2:
			view_pager.setCurrentItem(1, true);	
				break;
		case R.id.iv_right2:
				view_pager.setCurrentItem(3, true);	
				break;
		// Accident handling goes through three checks: with location off it offers the location
		// settings; with no city known it opens SelectCityActivity; otherwise it shows the
		// location confirmation dialog.
		case R.id.iv_case_handle:
			boolean isPenGPS = isOPen(mActivity);
			if (isPenGPS==false) {
				Log.e("TAG","我是定位过了的");
				AlertDialog.Builder builer = new AlertDialog.Builder(this);
				builer.setTitle("温馨提示");
				builer.setMessage("事故处理需要您的位置信息，请打开GPS定位功能");
				builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).show();
				
			}else{
			// 城市为空时跳转选择城市页面，否则弹出定位城市对话框
				if (TextUtils.isEmpty(MyApplication.application.getCity())) {
					Intent select_city_intent = new Intent(this, SelectCityActivity.class);
					startActivity(select_city_intent);
				} else {
					location_dialog();
				}
			}
			break;

		case R.id.iv_self:
			Intent self_intent = new Intent(mActivity, SelfCenterActivity.class);
			startActivity(self_intent);
			break;

		case R.id.iv_setting:
			Intent setting_intent = new Intent(mActivity, SettingCenterActivity.class);
			startActivity(setting_intent);
			break;

		case R.id.iv_wfcx:

			startActivity(new Intent(this, BreakRuleSearch.class));
			break;

		case R.id.iv_cxfw:
			Intent cxfw_intent = new Intent(mActivity, POIServiceActivity.class);
			startActivity(cxfw_intent);
			break;

		case R.id.iv_cllb:
			startActivity(new Intent(mActivity,Self_CarnoListActivity.class));
			break;

		// Fetches the traffic news URL from the server and opens it in a web view once it arrives.
		case R.id.iv_zx:
			requestAccidentinfor();
			break;
		// Constants.tujieurl is overwritten by processJson, so this opens whatever URL the latest
		// weather response supplied.
		case R.id.iv_tujie:
			Intent tujie_intent = new Intent(mActivity, TuJieDingZeActivity.class);
			tujie_intent.putExtra("tujieurl", Constants.tujieurl);
			tujie_intent.putExtra("title", "图解定责");
			startActivity(tujie_intent);
			break;

		case R.id.iv_sysm:
			Intent sysm_intent = new Intent(mActivity, WebViewActivity.class); 
			sysm_intent.putExtra("title", "使用说明");
			sysm_intent.putExtra("url", Constants.sysmurl);
			startActivity(sysm_intent);
			break;

		case R.id.iv_jgxx:
			
			Intent jgxx_intent = new Intent(mActivity, WebViewActivity.class); 
			jgxx_intent.putExtra("title", "交管信息");
			jgxx_intent.putExtra("url", Constants.jgxxurl);
			startActivity(jgxx_intent);
			break;

		case R.id.iv_lssj:
			Intent lssj_intent = new Intent(mActivity, HistoryInsuranceListActivity.class);
			startActivity(lssj_intent);
			break;

		case R.id.iv_fx:
			Intent fx_intent = new Intent(mActivity, ShareAppActivity.class);
			startActivity(fx_intent);
			break;

		// Pops up a window anchored to the bottom centre of the home layout; its item clicks go to
		// itemsOnClick.
		case R.id.iv_add:

			selectPopupWindow = new SelectPopupWindow(mActivity, itemsOnClick);
			selectPopupWindow.showAtLocation((View) findViewById(R.id.home_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;

		case R.id.iv_left1:
			view_pager.setCurrentItem(0, true);
			break;

		case R.id.iv_right1:
			view_pager.setCurrentItem(2, true);
			break;
		
		// Location dialog button: closes the dialog and lets the user pick a city by hand.
		case R.id.but_location_selectCity:
			dialog.dismiss();
			Intent select_city_intent = new Intent(this, SelectCityActivity.class);
			startActivity(select_city_intent);
			break;
			
		// Location dialog confirm: for a city marked as not opened it only clears the flag and
		// closes; otherwise it opens CaseHandleActivity and closes.
		case R.id.but_location_confirm:
			if(noOpenCity){
				noOpenCity = false;
			}else{
				Intent intent1 = new Intent(mActivity, CaseHandleActivity.class);
				startActivity(intent1);
			}
			
			dialog.dismiss();
			break;

		case R.id.iv_left4:
			view_pager.setCurrentItem(3, true);
			break;

		case R.id.iv_right4:
			view_pager.setCurrentItem(1, true);
			break;
		default:
			break;
		}

	}
	/**
	 * 请求交通通告接口
	 */
	private void requestAccidentinfor() {
		// GETs trafficnews with the userid, the coordinates, appkey and sn. On result code 1 it
		// opens the response's newsurl in WebViewActivity, and on any other code it toasts resdes.
		// The progress dialog is opened in onStart and closed in each success and failure path.
		try {
			String userid = ConfigManager.getString(mActivity, "userid", "");
			String appkey = APP_KEY;
			String sn = CipherUtil
					.encodeByMD5(
							SN_KEY
									+ userid);

			new AsyncHttpUtil(mActivity).get_RequestHttp( 
					Constants.URL + "trafficnews" + "?userid=" + userid+ "&latx=" + MyApplication.application.getLatitude()+ "&lngy=" + MyApplication.application.getLongitude() + "&appkey=" + appkey + "&sn=" + sn,new AsyncHttpUtil.AsynyHttpInterface() {

						@Override
						public void onSuccess(Bundle bundle) {
							try {
								// AsyncHttpUtil hands the result back in a Bundle under the keys
								// resultcode, resdes and json_str; the other callbacks in this
								// class read the same keys.
								int resultcode = bundle.getInt("resultcode");
								String resdes = bundle.getString("resdes");
								String json_str = bundle.getString("json_str");
								System.out.println("获取交通通告返回串:" + json_str);
								if (resultcode == 1) {
									JSONObject object = new JSONObject(json_str);
									String url = object.optString("newsurl"); 
									Intent zx_intent = new Intent(mActivity, WebViewActivity.class);
									zx_intent.putExtra("title", "交通通告");
									zx_intent.putExtra("url", url);
									startActivity(zx_intent);
								} else {
									// Concatenating with "" turns a null resdes into the text
									// "null" instead of passing null to makeText.
									Toast.makeText(mActivity, resdes + "", Toast.LENGTH_LONG).show();
								}
								HomeActivity.this.prodialogdis(progressDialog);
							} catch (Exception e) {
								HomeActivity.this.prodialogdis(progressDialog);
								e.printStackTrace();
							}
						}

						@Override
						public void onStart() {
							HomeActivity.this.progressDialog = showProgress("正在获取交通通告信息，请稍后！");
						}

						@Override
						public void onFailure() {
							HomeActivity.this.prodialogdis(progressDialog);
							Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 提交城市信息并验证案件状态
	 */
	private void requestCase(String city) {
		try {

			String userid = ConfigManager.getString(mActivity, "userid", "");
			String appkey = APP_KEY;
			String sn = CipherUtil.encodeByMD5(SN_KEY+userid);

			/* 请求串组装 */
			StringEntity entity = null;
			JSONObject jsonObject = new org.json.JSONObject();
			try {
				jsonObject.put("userid", userid);
				jsonObject.put("cityname", city);
				jsonObject.put("appkey", appkey);
				jsonObject.put("sn", sn);
				// The whole JSON text is URL-encoded as UTF-8 and sent as the raw body, so the
				// server receives something like %7B%22userid%22... rather than plain JSON.
				entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
				System.out.println("发送城市信息请求串：" + jsonObject.toString());
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "locationcity", entity,
					new AsyncHttpUtil.AsynyHttpInterface() {

						@Override
						public void onSuccess(Bundle bundle) {
							String json_str = bundle.getString("json_str");
							CityReturnResult result = GsonUtil.jsonToBean(json_str, CityReturnResult.class);
							System.out.println("最新城市返回串+++++:" + result.toString());
							// Rescode is compared as a string, so a numeric 200 in the JSON only
							// matches if Gson maps it to the string "200".
							if (result.getRescode().equals("200")) {
								HomeActivity.this.prodialogdis(progressDialog);
								Intent intent = new Intent(mActivity, CaseHandleActivity.class);
								startActivity(intent);
							} else if (result.getRescode().equals("201")) {
								HomeActivity.this.prodialogdis(progressDialog);
							    menuWindow = new SelectPicPopupWindow(mActivity, CityitemsOnClick);
								menuWindow.showAtLocation((View) mActivity.findViewById(R.id.home_activity),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							} else {
								HomeActivity.this.prodialogdis(progressDialog);
								Toast.makeText(mActivity, "获取城市信息失败", Toast.LENGTH_LONG).show();
								
							}
						}

						@Override
						public void onStart() {
							HomeActivity.this.progressDialog = showProgress("验证案件状态信息，请稍后！");
						}

						@Override
						public void onFailure() {
							HomeActivity.this.prodialogdis(progressDialog);
							Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Same locationcity POST as requestCase, but the city comes from the application's city field,
	 * and a "201" reply only toasts instead of showing the city picker.
	 */
	private void requestCaseProcess() {
		try {

			String userid = ConfigManager.getString(mActivity, "userid", "");
			String appkey = APP_KEY;
			String sn = CipherUtil.encodeByMD5(SN_KEY+ userid);

			/* 请求串组装 */
			StringEntity entity = null;
			JSONObject jsonObject = new org.json.JSONObject();
			try {
				jsonObject.put("userid", userid);
				jsonObject.put("cityname", MyApplication.application.city);
				jsonObject.put("appkey", appkey);
				jsonObject.put("sn", sn);
				entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),"UTF-8"));
				System.out.println("发送城市信息请求串："+ jsonObject.toString());
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			new AsyncHttpUtil(mActivity).post_RequestHttp( Constants.URL + "locationcity", entity,new AsyncHttpUtil.AsynyHttpInterface() {
						@Override
						public void onSuccess(Bundle bundle) 
						{
							String json_str = bundle.getString("json_str");
							CityReturnResult result = GsonUtil.jsonToBean(json_str, CityReturnResult.class);
							System.out.println("最新城市返回串+++++:"+result.toString());
							if (result.getRescode().equals("200")) {
								HomeActivity.this.prodialogdis(progressDialog);
								Intent intent = new Intent(mActivity, CaseHandleActivity.class);
								startActivity(intent);
							} else if (result.getRescode().equals("201")) {
								HomeActivity.this.prodialogdis(progressDialog);
								Toast.makeText(mActivity, "获取城市信息失败", Toast.LENGTH_LONG).show();
							}

						}

						@Override
						public void onStart() {
							HomeActivity.this.progressDialog = showProgress("验证案件状态信息，请稍后！");
						}

						@Override
						public void onFailure() {
							HomeActivity.this.prodialogdis(progressDialog);
							Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Stores the hashome flag, then starts the update check, the weather (Beijing by default), the
	 * notices, the profile and the evaluation reasons, and registers the push alias. After that it
	 * attaches the adapters over the shared lists; the notice callback's notifyDataSetChanged
	 * calls need these adapters to be non-null by the time it runs.
	 */
	@Override
	protected void initData() {
		ConfigManager.put(mActivity, "hashome", true);

		postUpdate();

		// 首页展示信息定位到北京
		getWeather("北京");

		// 获取公告信息
		getNoticelistList();

		// 获取用户个人信息
		getSelfInfo();

		// 获取不满意原因选项
		getEvaluationList(mActivity);

		initJpush();

		if (jiaojing_adapter == null) {
			jiaojing_adapter = new JiaoJingNoticeListViewAdapter(mActivity, jiaojingNoticeInfos);
		} else {
			jiaojing_adapter.notifyDataSetChanged();
		}
		lv_jiaojing.setAdapter(jiaojing_adapter);

		if (baoxian_adapter == null) {
			baoxian_adapter = new BaoXianNoticeListViewAdapter(mActivity, baoxianNoticeInfos);
		} else {
			baoxian_adapter.notifyDataSetChanged();
		}
		lv_baoxian.setAdapter(baoxian_adapter);

		if (baojian_adapter == null) {
			baojian_adapter = new BaoJianNoticeListViewAdapter(mActivity, baojianNoticeInfos);
		} else {
			baojian_adapter.notifyDataSetChanged();
		}

		lv_baojian.setAdapter(baojian_adapter);

		// The scroll runnables are created last; onResume posts them, and they read the adapters
		// created above.
		taskRunnable1 = new TaskRunnable1();
		taskRunnable2 = new TaskRunnable2();
		taskRunnable3 = new TaskRunnable3();
	}

	/**
	 * 初始化极光推送
	 */
	private void initJpush() {
		JPushInterface.init(mActivity);
		String userid = ConfigManager.getString(mActivity, "userid", "");
		if (userid != null && !userid.equals("")) {
			JPushInterface.setAlias(mActivity, userid, new TagAliasCallback() {

				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
					Log.i("JPUSH", "arg0:" + arg0 + ",arg1:" + arg1);
					if (arg0 == 0) {
						System.out.println("极光推送注册成功");
					} else {
						System.out.println("极光推送注册失败");
					}
				}
			});
		}
	}
	
	/**
	 * 获取公告信息
	 */
	public void getNoticelistList() {
		userid = ConfigManager.getString(mActivity, "userid", "");

		new AsyncHttpUtil(mActivity).get_RequestHttp(Constants.URL
				+ "noticelist"
				+ "?appkey="
				+ APP_KEY
				+ "&userid="
				+ userid
				+ "&latx="
				+ MyApplication.application.getLatitude()
				+ "&lngy="
				+ MyApplication.application.getLongitude()
				+"&sn="+
				CipherUtil.encodeByMD5(SN_KEY+userid),
				new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("获取公告信息返回串=" + json_str.toString());
						jiaojingNoticeInfos.clear();
						baoxianNoticeInfos.clear();
						baojianNoticeInfos.clear();
						try {
							if (resultcode == 1) {
								JSONObject jsonObject = new JSONObject(json_str);
								JSONArray array = jsonObject.optJSONArray("list");
								if (array != null && array.length() > 0) {
									for (int j = 0; j < array.length(); j++) {
										String jsonStr = array.getString(j);
										NoticeInfo noticeInfo = GsonUtil
												.jsonToBean(jsonStr,
														NoticeInfo.class);
										// Only the first notice parsed in this activity's lifetime
										// sets roadString, from the contenturlstatic of its first
										// data item.
										if(count == 0){
											roadString = noticeInfo.data.get(0).contenturlstatic;
										} 
										count++;
										if (noticeInfo.type.equals("0")) {
											jiaojingNoticeInfos
													.addAll(noticeInfo.data);
											
											// Once the list holds at least three items, the first
											// three items of this notice are appended again; with
											// 5 items in data the list ends at 8, the last three
											// being copies of items 0 to 2; with 2 items nothing
											// is appended.
											if(jiaojingNoticeInfos.size() >= 3){
												for (int i = 0; i < 3; i++) {
													jiaojingNoticeInfos.add(noticeInfo.data.get(i));
												}
											}
											
											
											ImageLoader.getInstance()
													.displayImage(
															noticeInfo.logourlandroid,
															iv_bg1, options);
										} else if (noticeInfo.type.equals("1")) {
											baoxianNoticeInfos
													.addAll(noticeInfo.data);
											
											if(baoxianNoticeInfos.size() >= 3){
												for (int i = 0; i < 3; i++) {
													baoxianNoticeInfos.add(noticeInfo.data.get(i));
												}
											}
											
											
											ImageLoader.getInstance()
													.displayImage(
															noticeInfo.logourlandroid,
															iv_bg2, options);
										} else if (noticeInfo.type.equals("2")) {
											baojianNoticeInfos
													.addAll(noticeInfo.data);
											
											if(baojianNoticeInfos.size() >= 3){
												for (int i = 0; i < 3; i++) {
													baojianNoticeInfos.add(noticeInfo.data.get(i));
												}
											}
											
											ImageLoader.getInstance()
													.displayImage(
															noticeInfo.logourlandroid,
															iv_bg3, options);
										}else if(noticeInfo.type.equals("3")){
											// The traffic page shows the first data item's
											// contenturl; the WebViewClient loads each clicked
											// link in this same view and returns true, so
											// navigation stays inside the page.
											String url = noticeInfo.data.get(0).contenturl;
											if(!TextUtils.isEmpty(url)){
												app_wv_traffic.loadUrl(url);
												app_wv_traffic.setWebViewClient(new WebViewClient(){
													public boolean shouldOverrideUrlLoading(WebView view, String url) {
														view.loadUrl(url);
														return true;
													};
												});
											}
											
											
											ImageLoader.getInstance().displayImage(noticeInfo.logourlandroid, iv_bg4, options);
										}
									}
									
								}
								
								jiaojing_adapter.notifyDataSetChanged();
								
								baoxian_adapter.notifyDataSetChanged();
								baojian_adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						System.out.println("获取公告信息请求串="+Constants.URL+ "noticelist"
								+ "?appkey="
								+ APP_KEY + "&userid="
								+ userid + "&latx="
								+ MyApplication.application.getLatitude()
								+ "&lngy="
								+ MyApplication.application.getLongitude()
								+ "&sn="+
								CipherUtil.encodeByMD5(SN_KEY+userid));
					}

					@Override
					public void onFailure() {
					}
				});

	}

	/**
	 * Static so it can be called with any Activity: it GETs getreason and stores the "list" text
	 * under evaluation_list. optString returns "" for a missing key, and the empty check keeps an
	 * older stored value in that case.
	 */
	public static void getEvaluationList(final Activity mActivity) {

		new AsyncHttpUtil(mActivity).get_RequestHttp(Constants.URL
				+ "getreason" + "?appkey="
				+ APP_KEY + "&sn="+ CipherUtil.encodeByMD5(SN_KEY + ConfigManager.getString(mActivity, "userid", "")), new AsyncHttpUtil.AsynyHttpInterface() {
					
					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("获取不满意原因=" + json_str.toString());
						try {
							if (resultcode == 1) {
								String evaluationlist_str=null;
								JSONObject object= new JSONObject(json_str);
								evaluationlist_str = object.optString("list");
								if(evaluationlist_str!=null&&!evaluationlist_str.equals("")){
									ConfigManager.put(mActivity, "evaluation_list", evaluationlist_str);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure() {
					}
				});
	}

	/**
	 * 获取用户的个人信息
	 */
	public void getSelfInfo() {

		new AsyncHttpUtil(mActivity).get_RequestHttp(Constants.URL+ "getpersonalinfor" + "?userid="+ ConfigManager.getString(mActivity, "userid", "") 
							+ "&appkey="+ APP_KEY + "&sn="+CipherUtil.encodeByMD5(SN_KEY+ConfigManager.getString(mActivity, "userid", "")), 
				
							new AsyncHttpUtil.AsynyHttpInterface() {
								@Override
								public void onSuccess(Bundle bundle) {
									int resultcode = bundle.getInt("resultcode");
									String resdes = bundle.getString("resdes");
									String json_str = bundle.getString("json_str");
									System.out.println("获取个人信息返回串=" + json_str.toString());
									try {
										if (resultcode == 1) {

											JSONObject object = new JSONObject(json_str);
											// 姓名
											String name = object.optString("name");
											// 手机号码
											String phone = object.optString("phone");
											// 性别
											String sex = object.optString("sex");
											// 驾驶证号码
											String driverlicenseno = object.optString("driverlicenseno");

											// 保存用户信息
											ConfigManager.put(mActivity, "info_name", name);
											ConfigManager.put(mActivity, "info_sex", sex);
											ConfigManager.put(mActivity, "owner_phone", phone);
											ConfigManager.put(mActivity, "info_driver_license_num", driverlicenseno);
										}
									} catch (Exception e) {
										HomeActivity.this.prodialogdis(selfInfoProgress);
										e.printStackTrace();
									}
									HomeActivity.this.prodialogdis(selfInfoProgress);
								}

								@Override
								public void onStart() {
									selfInfoProgress = showProgress("正在获取个人资料信息，请稍等...");
								}

								@Override
								public void onFailure() {
									HomeActivity.this.prodialogdis(selfInfoProgress);
								}
							});

	}

	/**
	 * 获取天气信息
	 */
	public void getWeather(String city) {
		if (!TextUtils.isEmpty(MyApplication.application.getCity())) {
			city = MyApplication.application.getCity();
		}

		new AsyncHttpUtil(mActivity).get_RequestHttp(Constants.URL+ "weather" + "?userid="+ ConfigManager.getString(mActivity, "userid", "") + "&latx="
						+ MyApplication.application.getLatitude() + "&lngy="
						+ MyApplication.application.getLongitude() + "&appkey="
						+ APP_KEY + "&sn="+ CipherUtil.encodeByMD5(SN_KEY + ConfigManager.getString(mActivity, "userid", "")), 
						new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("获取天气信息" + json_str.toString());
						try {
							if (resultcode == 1) {
								processJson(json_str);
							} else {
								pull_scrollview.onRefreshComplete();
							}
						} catch (Exception e) {
							pull_scrollview.onRefreshComplete();
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure() {
						pull_scrollview.onRefreshComplete();
						Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
					}
				});

	}

	/**
	 * Fills the weather views from the response and overwrites the global instruction and
	 * illustration URLs used by two menu items. weathercode is parsed as an int: "7" selects
	 * weather7, values 0 to 32 each have a drawable, and other numbers leave the icon as it was. A
	 * non-numeric code throws, and getWeather's catch then ends the refresh.
	 */
	public void processJson(String json) {
		weatherInfo = GsonUtil.jsonToBean(json, WeatherInfo.class);
		tv_weatherdes.setText(weatherInfo.weatherdes);
		tv_temperature.setText(weatherInfo.weathersection);
		tv_location.setText(weatherInfo.cityname);
		tv_washcar.setText(weatherInfo.washcar);
		tv_astrictno.setText(weatherInfo.astrictno);
		Constants.sysmurl = weatherInfo.instructionsurl;
		Constants.tujieurl = weatherInfo.graphicaldutyurl;

		Log.e("TAG",Constants.tujieurl+"这个是图片地址");
		switch (Integer.parseInt(weatherInfo.weathercode)) {
		case 0:
			iv_weather.setBackgroundResource(R.drawable.weather0);
			break;
		case 1:
			iv_weather.setBackgroundResource(R.drawable.weather1);
			break;
		case 2:
			iv_weather.setBackgroundResource(R.drawable.weather2);
			break;
		case 3:
			iv_weather.setBackgroundResource(R.drawable.weather3);
			break;
		case 4:
			iv_weather.setBackgroundResource(R.drawable.weather4);
			break;
		case 5:
			iv_weather.setBackgroundResource(R.drawable.weather5);
			break;
		case 6:
			iv_weather.setBackgroundResource(R.drawable.weather6);
			break;
		case 7:
			iv_weather.setBackgroundResource(R.drawable.weather7);
			break;
		case 8:
			iv_weather.setBackgroundResource(R.drawable.weather8);
			break;
		case 9:
			iv_weather.setBackgroundResource(R.drawable.weather9);
			break;
		case 10:
			iv_weather.setBackgroundResource(R.drawable.weather10);
			break;
		case 11:
			iv_weather.setBackgroundResource(R.drawable.weather11);
			break;
		case 12:
			iv_weather.setBackgroundResource(R.drawable.weather12);
			break;
		case 13:
			iv_weather.setBackgroundResource(R.drawable.weather13);
			break;
		case 14:
			iv_weather.setBackgroundResource(R.drawable.weather14);
			break;
		case 15:
			iv_weather.setBackgroundResource(R.drawable.weather15);
			break;
		case 16:
			iv_weather.setBackgroundResource(R.drawable.weather16);
			break;
		case 17:
			iv_weather.setBackgroundResource(R.drawable.weather17);
			break;
		case 18:
			iv_weather.setBackgroundResource(R.drawable.weather18);
			break;
		case 19:
			iv_weather.setBackgroundResource(R.drawable.weather19);
			break;
		case 20:
			iv_weather.setBackgroundResource(R.drawable.weather20);
			break;
		case 21:
			iv_weather.setBackgroundResource(R.drawable.weather21);
			break;
		case 22:
			iv_weather.setBackgroundResource(R.drawable.weather22);
			break;
		case 23:
			iv_weather.setBackgroundResource(R.drawable.weather23);
			break;
		case 24:
			iv_weather.setBackgroundResource(R.drawable.weather24);
			break;
		case 25:
			iv_weather.setBackgroundResource(R.drawable.weather25);
			break;
		case 26:
			iv_weather.setBackgroundResource(R.drawable.weather26);
			break;
		case 27:
			iv_weather.setBackgroundResource(R.drawable.weather27);
			break;
		case 28:
			iv_weather.setBackgroundResource(R.drawable.weather28);
			break;
		case 29:
			iv_weather.setBackgroundResource(R.drawable.weather29);
			break;
		case 30:
			iv_weather.setBackgroundResource(R.drawable.weather30);
			break;
		case 31:
			iv_weather.setBackgroundResource(R.drawable.weather31);
			break;
		case 32:
			iv_weather.setBackgroundResource(R.drawable.weather32);
			break;
		default:
			break;
		}
		// Ends the pull-to-refresh once the weather views are filled; on the success path this is
		// the only place that stops it.
		pull_scrollview.onRefreshComplete();

	}
	/**
	 * 获取承保公司列表
	 * 
	 * @param areaid
	 *            地区id
	 */
	public void getCompanyList(String areaid) {
		new AsyncHttpUtil(mActivity).get_RequestHttp(Constants.URL
				+ "insurerlist" + "?areaid="
				+ areaid + "&appkey=" + APP_KEY+ "&sn="
				+ CipherUtil.encodeByMD5(SN_KEY + ConfigManager.getString(mActivity, "userid", "")), new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println(resultcode+":获取公司列表=" + json_str.toString());
						try {
							if (resultcode == 1) {
								JSONObject object = new JSONObject(json_str);
								String insurancelist_str = object.optString("list");
								JSONArray array = new JSONArray(insurancelist_str);
								if (array != null && array.length() > 0) {
									ConfigManager.put(mActivity, "insurance_list", insurancelist_str);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						System.out.println(">>>>>>>>>>>>>>>>>><<<<<000000000000000000<<<<<<<<<<<<<<<<<<<<<<<<<");
					}

					@Override
					public void onFailure() {
						System.out.println(">>>>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
						Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * 获取数据字典
	 */
	private void getDictionary() {

		new AsyncDictionary(mActivity).getDictionary(new AsyncDictionary.GetDictionaryInterface() {

			@Override
			public void onSuccess(String jsonstr) {
				try {
					JSONObject object = new JSONObject(jsonstr);
					JSONArray cartypeArray = object.optJSONArray("cartypelist");
					if (cartypeArray != null && cartypeArray.length() > 0) {
						ConfigManager.put(mActivity, "cartype_list", cartypeArray.toString());
					}

					JSONArray accidentArray = object.optJSONArray("accidentlist");
					if (accidentArray != null && accidentArray.length() > 0) {
						ConfigManager.put(mActivity, "accident_list", accidentArray.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
			}
		});

	}

	/**
	 * Handles the extra-services popup: it always dismisses the popup first, then each of the
	 * three items shows a toast.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			selectPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.ll_move_easy:
				showToask("挪车易功能暂未开通");
				break;

			case R.id.ll_park_easy:
				showToask("停车易功能暂未开通");
				break;
			case R.id.ll_report_easy:
				showToask("举报易功能暂未开通");
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Handles the city picker shown on a "201" reply: its completion item resends locationcity
	 * with the picked city through requestCase.
	 */
	private View.OnClickListener CityitemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			
			case R.id.tv_dialog_city_select_complete:
				requestCase(menuWindow.getCity());
				break;

			default:
				break;
			}
		}
	};
	// 按返回键弹出退出确认框
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back key event is consumed, both down and up, so the default finish never runs;
		// only the first down event with repeat count 0 opens the exit dialog, so holding the key
		// does not stack dialogs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				exit();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Confirming sends a broadcast with the action "ExitApp" and does not call finish itself;
	 * cancelling only closes the dialog.
	 */
	public void exit() {
		new AlertDialog.Builder(this).setTitle("退出").setMessage("确定退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setAction("ExitApp");
				sendBroadcast(intent);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();

	}

	/**
	 * 下载进度与公告滚动处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				tv_progress.setText(progress + "%");
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;

			case JIAOJING:
				// Roll step: while the position is below the count, scroll smoothly to it and
				// schedule the next step; otherwise reset the adapter and the position and start
				// over. With 4 rows, the ticks scroll to rows 1, 2 and 3, and the tick that
				// reaches 4 resets to the top.
				if (position1 < jiaojing_adapter.getCount()) {
					lv_jiaojing.smoothScrollToPosition(position1);
					startRoll1();
				} else {
					stopRoll1();
					position1 = 0;
					startRoll1();
				}
				break;

			case BAOJIAN:
				if (position3 < baojian_adapter.getCount()) {
					lv_baojian.smoothScrollToPosition(position3);
					startRoll3();
				} else {
					stopRoll3();
					position3 = 0;
					startRoll3();
				}
				break;

			case BAOXIAN:

				if (position2 < baoxian_adapter.getCount()) {
					lv_baoxian.smoothScrollToPosition(position2);
					startRoll2();
				} else {
					stopRoll2();
					position2 = 0;
					startRoll2();
				}
				break;
			}
		}
	};

	/**
	 * Posted through the handler, so run executes on the main thread 2 s after startRoll1; it
	 * advances position1 before sending JIAOJING, which means row 0 is never scrolled to
	 * explicitly.
	 */
	class TaskRunnable1 implements Runnable {

		@Override
		public void run() {
			position1++;
			HomeActivity.this.handler.obtainMessage(JIAOJING).sendToTarget();
		}
	}

	class TaskRunnable2 implements Runnable {

		@Override
		public void run() {
			position2++;
			HomeActivity.this.handler.obtainMessage(BAOXIAN).sendToTarget();
		}
	}

	class TaskRunnable3 implements Runnable {

		@Override
		public void run() {
			position3++;
			HomeActivity.this.handler.obtainMessage(BAOJIAN).sendToTarget();
		}
	}
	@Override
	protected void onStop() {
		// Removes every pending runnable and message, which stops all three scroll loops and drops
		// any queued download messages; onResume starts the loops again.
		handler.removeCallbacksAndMessages(null);
		super.onStop();
	}
	@Override
	public void onResume() {
		// Each resume schedules one fresh tick per list; each loop then reschedules itself from
		// the handler.
		startRoll1();
		startRoll2();
		startRoll3();
		super.onResume();
	}
	/*比较最新软件版本
    *
    */

    public void postUpdate()
    {
          StringEntity      entity     = null;
          JSONObject        jsonObject = new JSONObject();
          PackageManager    packageManager = mActivity.getPackageManager();
          PackageInfo       packInfo = null;
          try 
          {
         	 //获取客户端软件版本
              packInfo = packageManager.getPackageInfo(getPackageName(), 0);
          } 
          catch (PackageManager.NameNotFoundException e1) {
              e1.printStackTrace();
          }
          try 
          {
              jsonObject.put("curver",packInfo.versionCode+"");
              jsonObject.put("platform","android");
              jsonObject.put("brand","");
              jsonObject.put("model","");
              jsonObject.put("areacode","all");
              jsonObject.put("softkey","iiowner_android");
              System.out.println("软件更新请求串："+jsonObject.toString());
              entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),"UTF-8"));
          } 
          catch (Exception e1) {
              e1.printStackTrace();
          }

          new AsyncHttpUtil(mActivity).post_RequestHttp(
                  Constants.BJURL+"checksoft", entity, new AsyncHttpUtil.AsynyHttpInterface() {

                      @Override
                      public void onSuccess(Bundle bundle) {
                          int resultcode = bundle.getInt("resultcode");
                          String json_str = bundle.getString("json_str");
                          System.out.println("软件更新返回串="+json_str.toString());
                          JSONObject object = null;
                          if (resultcode == 1) 
                          {
                              try 
                              {
                                  object = new JSONObject(json_str);
                              }
                              catch (Exception e) {
                                  e.printStackTrace();
                                  return;
                              }
                              // optString gives "" for a missing key, so an absent updateflag
                              // fails the equals check and no dialog appears.
                              String  updateflag = object.optString("updateflag");
                             //有新版本
                              if(updateflag.equals("true")){
                                  String mustupdate = object.optString("mustupdate");
                                  String softurl = object.optString("softurl");
                                  String updatedetail = object.optString("descripe");
                                  if(TextUtils.isEmpty(updatedetail)){
                                      updatedetail = "";
                                  }
                                  if(TextUtils.isEmpty(mustupdate)){
                                      mustupdate = "";
                                  }
                                  if(!TextUtils.isEmpty(softurl))
                                  {
                                      showUpdateNoticeDialog(softurl,updatedetail,mustupdate);
                                  }
                              }
                          }
                      }

                      @Override
                      public void onStart() {}

                      @Override
                      public void onFailure(){
                          handler.sendEmptyMessageDelayed(3000,1);
                      }
                  });
    }

  
    /**
     * mustupdate "1" makes the dialog non-cancelable with only the update button; "0" makes it
     * cancelable and adds a cancel button; any other value, including "", sets neither and keeps
     * the builder's default.
     */
    private void showUpdateNoticeDialog(String softurl,String updatedetail,String mustupdate){
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("软件更新提醒");
        builder.setMessage(updatedetail);
        // 设置确定按钮
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();


                showDownloadDialog(softurl);
            }
        });
        if (mustupdate.equals("1")) {
            builder.setCancelable(false);
        }else if(mustupdate.equals("0")){
            builder.setCancelable(true);
            // 设置取消按钮
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        Dialog noticeDialog = builder.create();
        // 显示提示对话框
        noticeDialog.show();


    }

    /**
     * Shows a non-cancelable dialog with a progress bar. It saves the bar and its label in fields
     * for the DOWNLOAD handler case, then starts the download thread.
     */
    private void showDownloadDialog(String softurl){
        // 构造软件下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("正在更新");
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mActivity);
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        tv_progress = (TextView) v.findViewById(R.id.tv_progress);
        builder.setView(v);
        builder.setCancelable(false);
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // 下载文件
        downloadApk(softurl);
    }

    /*
     * 开启新线程下载文件
     */
    private void downloadApk(String softurl) {
        new downloadApkThread(softurl).start();
    }

    /**
     * Downloads softurl to Driving_Simple.apk under Constants.APKPATH, but only when external
     * storage is mounted. It reads 1 KiB chunks and sends DOWNLOAD after each read, then
     * DOWNLOAD_FINISH when read signals end of stream. The file and connection are closed in the
     * finally blocks, and the dialog is dismissed at the end.
     */
    public class downloadApkThread extends Thread {
      
    	public downloadApkThread(String softurl) 
        {
			this.softurl = softurl;
		}

		public String softurl;
		
		@Override
        public void run() {
            try 
            {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
                {
                    mSavePath = Constants.APKPATH;
                    URL url = new URL(softurl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Both timeouts are 10 * 60 * 1000 = 600000 ms, so a stalled server can hold
                    // this thread for up to ten minutes per phase.
                    conn.setReadTimeout(10 * 60 * 1000);
                    conn.setConnectTimeout(10 * 60 * 1000);
                    conn.connect();
                    // length属性是由服务器返回的
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = null;
                    try {
                        File file = new File(mSavePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        File apkFile = new File(mSavePath,"Driving_Simple.apk");
                        fos = new FileOutputStream(apkFile);
                        int count = 0;
                        byte[] buf = new byte[1024];
                        while (true) 
                        {
                            int numread = is.read(buf);
                            if (numread > 0) {
                                count += numread;
                            }
                            /** 计算进度条位置 */
                            if (length > 0) {
                                // Percentage from bytes read so far: 524288 of 2097152 bytes gives
                                // 0.25 * 100 = 25; the float cast avoids integer division, which
                                // would give 0 until completion.
                                progress = (int) (((float) count / length) * 100);
                            }
                            /** 更新进度条 */
                            handler.sendEmptyMessage(DOWNLOAD);
                            // End of stream is checked after the progress message is sent, so the
                            // last DOWNLOAD message reflects the full byte count before
                            // DOWNLOAD_FINISH triggers installation.
                            if (numread <= 0) 
                            {
                                // 下载完成
                                handler.sendEmptyMessage(DOWNLOAD_FINISH);
                                break;
                            }
                            // 写入文件
                            fos.write(buf, 0, numread);
                        }
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } finally {
                            is.close();
                            conn.disconnect();
                        }
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 取消下载对话框显示
            mDownloadDialog.dismiss();
        }
    };


    /**
     * 安装APK文件
     */
    private void installApk() {
        File apkfile = new File(mSavePath, "Driving_Simple.apk");
        if (apkfile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            startActivity(i);
        }
    }

    /**
     * Reports camera availability by trying Camera.open: an exception returns false, otherwise the
     * opened camera is released and true is returned.
     */
    public boolean getCameraInstance()
    {
		Camera c = null;
		boolean cc=false;
		try {
			// 取得指向相机的一个实例
			c = Camera.open();
		} catch (Exception e) {
			cc=false;
			// 相机是不可用或还不存在
			if (cc) {
				c.release();
			}
			return false;
		} finally {
			if (cc) {
				c.release();
			}
		}
		// 相机是可用的
		if (c != null) {
			c.release();
		}
		return true;
    }

    /**
     * Non-cancelable dialog whose only button opens the system settings screen so the camera
     * permission can be enabled by hand.
     */
    public void showOpenCameraDialog(){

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
     * Set when a check passes; both are cleared only just before ExposeActivity is started, so
     * they persist across clicks.
     */
    private boolean isorNet = false;
    private boolean isOpCamera = false;
    /**
     * For the report item: checks the camera, then the network type (0 meaning none, with a
     * toast), then location, and opens ExposeActivity only when all pass; a failed location check
     * shows the location-settings dialog instead.
     */
    public void up_data(View view) {
		switch (view.getId()) {
		case R.id.iv_jb:
			
			boolean cameraInstance1 = getCameraInstance();
			//获取手机网络状态
			int networkType = CommonUtil.getNetworkType(mActivity);
			
			if (networkType != 0) {
				
				isorNet = true;
			} else {

				Toast.makeText(this, "无网络可以使用，请检查网络是否打开", Toast.LENGTH_SHORT).show();
			}

			if (cameraInstance1 == false) {
				showOpenCameraDialog();
			} else {
				isOpCamera = true;
			}
			if (isOpCamera && networkType != 0) {
				boolean isPenGPS = isOPen(mActivity);
				if (isPenGPS==false) {
					AlertDialog.Builder builer = new AlertDialog.Builder(this);
					builer.setTitle("温馨提示");
					builer.setMessage("事故处理需要您的位置信息，请打开GPS定位功能");
					builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					}).show();
				}else{
				isorNet = false;
				isOpCamera = false;

				Intent intent = new Intent(mActivity, ExposeActivity.class);
				startActivity(intent);
				}
			}
			break;

		default:
			break;
		}

	}
  //定位弹框
    private void location_dialog(){
   	 dialog = new Dialog(this);
  		Window window = dialog.getWindow();
  		window.setBackgroundDrawableResource(android.R.color.transparent);
  		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
  		window.setContentView(R.layout.location_select);
  		tv_location_select_cityName = (TextView) window.findViewById(R.id.tv_location_select_cityName);
  		String location_city=MyApplication.application.getCity();
  		but_location_selectCity = (Button) window.findViewById(R.id.but_location_selectCity);
  		tv_location_select_cityDesc = (TextView) window.findViewById(R.id.tv_location_select_cityDesc);
  		but_location_confirm = (Button) window.findViewById(R.id.but_location_confirm);
		String pro_city = ConfigManager.getString(this, "province_list", "");
		if(TextUtils.isEmpty(location_city)){
			tv_location_select_cityDesc.setText("定位到您的城市在：");
			tv_location_select_cityName.setVisibility(View.VISIBLE);
			tv_location_select_cityName.setText("未定位");
			tv_location_select_cityName.setVisibility(View.VISIBLE);
			but_location_selectCity.setVisibility(View.VISIBLE);
		}
		else{
			if(pro_city.contains(location_city)){
				tv_location_select_cityDesc.setText("定位到您的城市在：");
				tv_location_select_cityName.setVisibility(View.VISIBLE);
				tv_location_select_cityName.setText(MyApplication.application.getCity());
				but_location_selectCity.setVisibility(View.GONE);
			}
			else{
				noOpenCity = true;
				tv_location_select_cityDesc.setText("您所在的城市未开通事故处理，请直接拨打122");
				tv_location_select_cityName.setVisibility(View.GONE);
				but_location_selectCity.setVisibility(View.GONE);
			}
		}
  		
  		
  		// Both buttons go to this activity's onClick, which needs the dialog field set above to
  		// dismiss it.
  		but_location_selectCity.setOnClickListener(this);
  		but_location_confirm.setOnClickListener(this);
  		dialog.show();
    }
}
