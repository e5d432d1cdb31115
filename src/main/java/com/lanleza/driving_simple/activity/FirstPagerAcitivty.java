/*
 * Hosts the four-tab main screen: home, messages, points and mine share the container fl_content.
 * changeFragemnt switches among them by showing one fragment and hiding the others in a single
 * transaction. onCreate runs initView, which binds the bottom tabs and adds the home fragment,
 * plus a hidden news fragment when the stored "haslogin" flag is true; it then creates the storage
 * folders and starts an update check. The message and points tabs need login; otherwise
 * LoginActivity is started for a result, and onActivityResult picks the tab from the returned
 * codes.
 */
package com.lanleza.driving_simple.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.lanleza.bjjj_driving.R;
import com.lanleza.bjjj_driving.service.LocationService;
import com.lanleza.driving_simple.activity.bjjj.UpdateSoftware;
import com.lanleza.driving_simple.fragment.HomeFrament;
import com.lanleza.driving_simple.fragment.JiFenFrament;
import com.lanleza.driving_simple.fragment.MineFrament;
import com.lanleza.driving_simple.fragment.NewsFrament;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.FileUtils;

import java.io.File;

/**
 * 首页新版本
 *
 */
public class FirstPagerAcitivty extends FragmentActivity implements View.OnClickListener {
	/**
	 * Tags used when adding fragments: index 0 is home, 1 news, 2 jifen and 3 mine, the same
	 * numbering written to selindex when a tab is chosen.
	 */
	private static final String[] FRAGMENT_TAG = { "home", "news", "jifen", "mine" };
	private LinearLayout ll_home_new_mainpage;
	private LinearLayout ll_home_new_news;
	private LinearLayout ll_home_new_myjifen;
	private LinearLayout ll_home_new_personal;
	private FragmentManager fm;
	private HomeFrament hf_fragment;
	public NewsFrament news_fragment;
	private JiFenFrament jifen_fragment;
	private MineFrament mine_fragment;
	// 首页按钮图片变化
	private ImageView iv_home_new_shouye;
	private TextView tv_new_home_firstpage;
	// 消息按钮
	public static ImageView iv_home_news_redpoint;
	private ImageView iv_home_new_message;
	private TextView tv_new_home_messsage;
	// 积分图片
	private ImageView iv_home_new_fifen;
	private TextView tv_new_home_jifen;
	// 我的图片
	private ImageView iv_home_new_mine;
	private TextView tv_new_home_wode;
	// 标题
	public static TextView tv_home_new_title;
	public static TextView tv_webview_right;
	// 是否显示积分记录,true代表积分记录没点击，false代表点击了积分记录
	public boolean isShowJL = true;
	// 返回按钮
	public static ImageView iv_home_newpager_return;
	// 是否登录
	public static Boolean hasLogin;
	private static final String PRV_SELINDEX = "PREV_SELINDEX";
	// 上次选中
	private int selindex = 0;
	// 消息//积分页面
	private String message_index;
	public static boolean isSelectorNews = false;
	/**
	 * Rebuilt on every exit() call; onClick dismisses whichever dialog was built last.
	 */
	private Dialog dialog;
	private TextView but_expose_hint_confirm;
	private TextView but_expose_hint_cancel;
	private TextView tv_expose_hint_dialog;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private String mSavePath;
	private int progress;
	private ProgressBar mProgress;
	private TextView tv_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_home_new_pager);
		// initView must run first, because it sets fm and the home fragment that later tab
		// switches rely on.
		initView(savedInstanceState);
		// createFileDir may finish the activity when no SD card is found, but onCreate still goes
		// on to the update check.
		createFileDir();
		// 检测版本更新
		UpdateSoftware.getUpdateSoftwareInstance(FirstPagerAcitivty.this).postUpdate("firstPager");
	}

	/**
	 * 创建图片保存路径
	 */
	private void createFileDir() {
		// Without external storage the activity shows a toast and finishes. Otherwise each of the
		// five folders from Constants is created, with mkdirs also making any missing parent
		// folders and leaving existing ones alone.
		FileUtils u = new FileUtils();
		if (!u.sdCardExist()) {
			Toast.makeText(FirstPagerAcitivty.this, "请检查sd卡是否存在", Toast.LENGTH_SHORT).show();
			FirstPagerAcitivty.this.finish();
		} else {

			File file_base = new File(Constants.SIGNPATH);

			if (!file_base.exists()) {
				file_base.mkdirs();
			}

			File mp3_file_base = new File(Constants.MP3PATH);

			if (!mp3_file_base.exists()) {
				mp3_file_base.mkdirs();
			}

			File photo_file_base = new File(Constants.PHOTOPATH);
			if (!photo_file_base.exists()) {
				photo_file_base.mkdirs();
			}

			File photo_file_apk = new File(Constants.APKPATH);
			if (!photo_file_apk.exists()) {
				photo_file_apk.mkdirs();
			}

			File photo_file_head = new File(Constants.MYINFOPATH);
			if (!photo_file_head.exists()) {
				photo_file_head.mkdirs();
			}

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("_____________________onNewIntent____________________");
		try {
			// Only the value "message" for flag_index triggers a switch. A null or any other value
			// leaves the screen as it was, and any exception along the way is printed and ignored.
			message_index = intent.getStringExtra("flag_index");
			if (message_index != null) {
				if (message_index.equals("message")) {
					textChangeColor();
					selindex = 1;
					iv_home_new_message.setImageResource(R.drawable.message_select);
					tv_new_home_messsage.setTextColor(Color.parseColor("#0d70d8"));
					tv_home_new_title.setText("消息");
					// changeFragemnt creates news_fragment when it is still null, so the field
					// accesses that follow find an instance.
					changeFragemnt("news");
					news_fragment.isbackOpen = true;
					news_fragment.getdata(news_fragment.save_datetime);
					System.out.println(".................onNewIntent.................：" + message_index);
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					// A second transaction removes the home fragment and clears hf_fragment, so
					// the next switch to home builds a new HomeFrament.
					removeHomeFragment(ft);
					ft.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates and pending news requests are cancelled here; both null checks allow
		// for the service or the fragment never having been created.
		if (LocationService.mLocationService != null) {
			LocationService.mLocationService.cancelBaiDuLocation();
		}
		if (news_fragment != null) {
			news_fragment.cancelRequestNews();
		}
		// 强制采取垃圾回收
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// Covers a login that happened after initView: the news fragment is added hidden so that
		// it exists before the message tab is first shown.
		if (ConfigManager.getBoolean(FirstPagerAcitivty.this, "haslogin", false)) {// 已登录
			if (news_fragment == null) {
				FragmentTransaction ft = fm.beginTransaction();
				news_fragment = new NewsFrament();
				ft.add(R.id.fl_content, news_fragment, FRAGMENT_TAG[1]);
				ft.hide(news_fragment);
				ft.commit();
			}
		}

	}

	/**
	 * There is no super call, so no view or fragment state is written to the bundle; after
	 * recreation, initView builds the fragments again from scratch.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void initView(Bundle savedInstanceState) {
		// The subscriber id, when the device returns one, is stored under "device_sim_number" in
		// ConfigManager; a null id stores nothing.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tm.getDeviceId();
		String simSerNo = tm.getSubscriberId();
		if (simSerNo != null) {
			ConfigManager.put(FirstPagerAcitivty.this, "device_sim_number", simSerNo);
		}
		tv_webview_right = (TextView) findViewById(R.id.tv_webview_right);
		// 返回按钮
		iv_home_newpager_return = (ImageView) findViewById(R.id.iv_home_newpager_return);
		iv_home_newpager_return.setVisibility(View.GONE);
		// 登录
		hasLogin = ConfigManager.getBoolean(FirstPagerAcitivty.this, "haslogin", false);
		// 首页图片
		iv_home_new_shouye = (ImageView) findViewById(R.id.iv_home_new_shouye);
		// 首页文字变颜色
		tv_new_home_firstpage = (TextView) findViewById(R.id.tv_new_home_firstpage);
		// 消息图片
		iv_home_new_message = (ImageView) findViewById(R.id.iv_home_new_message);
		iv_home_news_redpoint = (ImageView) findViewById(R.id.iv_home_news_redpoint);
		// 消息文字变颜色
		tv_new_home_messsage = (TextView) findViewById(R.id.tv_new_home_messsage);
		// 积分图片
		iv_home_new_fifen = (ImageView) findViewById(R.id.iv_home_new_fifen);
		// 积分文字变颜色
		tv_new_home_jifen = (TextView) findViewById(R.id.tv_new_home_jifen);
		// 我的图片
		iv_home_new_mine = (ImageView) findViewById(R.id.iv_home_new_mine);
		// 我的文字
		tv_new_home_wode = (TextView) findViewById(R.id.tv_new_home_wode);
		tv_home_new_title = (TextView) findViewById(R.id.tv_home_new_title);
		ll_home_new_mainpage = (LinearLayout) findViewById(R.id.ll_home_new_mainpage);
		ll_home_new_mainpage.setOnClickListener(this);
		// 消息
		ll_home_new_news = (LinearLayout) findViewById(R.id.ll_home_new_news);
		ll_home_new_news.setOnClickListener(this);
		// 积分
		ll_home_new_myjifen = (LinearLayout) findViewById(R.id.ll_home_new_myjifen);
		ll_home_new_myjifen.setOnClickListener(this);
		// 我的
		ll_home_new_personal = (LinearLayout) findViewById(R.id.ll_home_new_personal);
		ll_home_new_personal.setOnClickListener(this);
		// 碎片
		fm = getSupportFragmentManager();
		// hf_fragment is null on a fresh instance, so this block adds the home fragment as shown
		// and, for a logged-in user, the news fragment as hidden, all in one commit.
		if (hf_fragment == null) {
			FragmentTransaction ft = fm.beginTransaction();
			if (hasLogin) {
				news_fragment = new NewsFrament();
				ft.add(R.id.fl_content, news_fragment, FRAGMENT_TAG[1]);
				ft.hide(news_fragment);
			}
			hf_fragment = new HomeFrament();
			ft.add(R.id.fl_content, hf_fragment, FRAGMENT_TAG[0]);
			ft.show(hf_fragment);
			ft.commit();
		}
	}

	// gps是否开启
	public static final boolean isOPen(final Context context) {
		// Returns true when either the GPS or the network location provider is enabled, and false
		// only when both are off.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置
		boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// hasLogin is refreshed first because this result may follow a LoginActivity launch from
		// onClick, after which the stored flag can differ.
		hasLogin = ConfigManager.getBoolean(FirstPagerAcitivty.this, "haslogin", false);
		// The request and result codes must both match: the message tab sends request 1 and the
		// points tab sends request 2. For example, request 2 returning result 2 opens the points
		// tab with the right-hand text shown. Any other pair, including a cancelled login, falls
		// back to home.
		if (requestCode == 1 && resultCode == 1) {
			selindex = 1;
			iv_home_new_message.setImageResource(R.drawable.message_select);
			tv_new_home_messsage.setTextColor(Color.parseColor("#0d70d8"));
			tv_home_new_title.setText("消息");
			changeFragemnt("news");
		} else if (requestCode == 2 && resultCode == 2) {
			tv_webview_right.setVisibility(View.VISIBLE);
			selindex = 2;
			iv_home_new_fifen.setImageResource(R.drawable.jifen_select);
			tv_new_home_jifen.setTextColor(Color.parseColor("#0d70d8"));
			tv_home_new_title.setText("积分");
			changeFragemnt("jifen");
		} else {
			selindex = 0;
			iv_home_new_shouye.setImageResource(R.drawable.home_select);
			tv_new_home_firstpage.setTextColor(Color.parseColor("#0d70d8"));
			tv_home_new_title.setText("北京交警");
			changeFragemnt("home");
		}
		// Ensures the news fragment exists once the user is logged in, for the branches that did
		// not already create it through changeFragemnt.
		if (ConfigManager.getBoolean(FirstPagerAcitivty.this, "haslogin", false)) {// 已登录
			if (news_fragment == null) {
				FragmentTransaction ft = fm.beginTransaction();
				news_fragment = new NewsFrament();
				ft.add(R.id.fl_content, news_fragment, FRAGMENT_TAG[1]);
				ft.hide(news_fragment);
				ft.commit();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 返回按钮不显示，标题还原
		iv_home_newpager_return.setVisibility(View.GONE);
		tv_webview_right.setVisibility(View.GONE);
		textChangeColor();
		switch (v.getId()) {
			// 首页
			case R.id.ll_home_new_mainpage:
				selindex = 0;
				iv_home_new_shouye.setImageResource(R.drawable.home_select);
				tv_new_home_firstpage.setTextColor(Color.parseColor("#0d70d8"));
				tv_home_new_title.setText("北京交警");
				changeFragemnt("home");
				break;
			// 消息
			case R.id.ll_home_new_news:
				if (hasLogin) {
					selindex = 1;
					iv_home_new_message.setImageResource(R.drawable.message_select);
					tv_new_home_messsage.setTextColor(Color.parseColor("#0d70d8"));
					tv_home_new_title.setText("消息");
					changeFragemnt("news");
				} else {
					// The tab_index extra and request code 1 identify which tab to open on return;
					// onActivityResult handles the result.
					Intent news_intent = new Intent(FirstPagerAcitivty.this, LoginActivity.class);
					news_intent.putExtra("tab_index", "1");
					startActivityForResult(news_intent, 1);
				}
				break;
			// 我的积分
			case R.id.ll_home_new_myjifen:
				if (hasLogin) {
					selindex = 2;
					iv_home_new_fifen.setImageResource(R.drawable.jifen_select);
					tv_new_home_jifen.setTextColor(Color.parseColor("#0d70d8"));
					tv_home_new_title.setText("积分");
					changeFragemnt("jifen");
					if (isShowJL) {
						tv_home_new_title.setText("积分");
						tv_webview_right.setVisibility(View.VISIBLE);
						iv_home_newpager_return.setVisibility(View.GONE);
					} else {
						tv_webview_right.setVisibility(View.GONE);
						iv_home_newpager_return.setVisibility(View.VISIBLE);
						tv_home_new_title.setText("积分记录");
					}
				} else {
					Intent jifen_intent = new Intent(FirstPagerAcitivty.this, LoginActivity.class);
					jifen_intent.putExtra("tab_index", "2");
					startActivityForResult(jifen_intent, 2);
				}
				break;
			// 我的
			case R.id.ll_home_new_personal:
				selindex = 3;
				iv_home_new_mine.setImageResource(R.drawable.my_select);
				tv_new_home_wode.setTextColor(Color.parseColor("#0d70d8"));
				tv_home_new_title.setText("我的");
				changeFragemnt("mine");
				break;
			// 退出提示：确定
			case R.id.but_expose_hint_cancel:
				// The case ids are crossed with the labels: exit() puts 确定 on
				// but_expose_hint_cancel, which closes the activity, and 取消 on
				// but_expose_hint_confirm, which only closes the dialog.
				dialog.dismiss();
				FirstPagerAcitivty.this.finish();
				break;
			// 退出提示：取消
			case R.id.but_expose_hint_confirm:
				dialog.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * Puts every tab into its unselected look, with disselect icons and #666666 text, so the
	 * caller only has to highlight one tab.
	 */
	private void textChangeColor() {
		iv_home_new_shouye.setImageResource(R.drawable.home_disselect);
		iv_home_new_message.setImageResource(R.drawable.message_disselect);
		iv_home_new_fifen.setImageResource(R.drawable.jifen_disselect);
		iv_home_new_mine.setImageResource(R.drawable.my_disselect);
		tv_new_home_firstpage.setTextColor(Color.parseColor("#666666"));
		tv_new_home_messsage.setTextColor(Color.parseColor("#666666"));
		tv_new_home_jifen.setTextColor(Color.parseColor("#666666"));
		tv_new_home_wode.setTextColor(Color.parseColor("#666666"));
	}

	/**
	 * 点击底部tab是替换相应的fragment
	 *
	 */
	public void changeFragemnt(String index) {
		// All changes for one switch go into a single transaction. The target fragment is created
		// and added on first use and then shown, and every other existing fragment that is visible
		// is hidden. For example, the first call with "mine" adds a MineFrament under tag "mine"
		// and hides the visible home fragment. An index other than the four names commits an empty
		// transaction.
		FragmentTransaction ft = fm.beginTransaction();
		if (index.equals("home")) {
			if (hf_fragment == null) {
				hf_fragment = new HomeFrament();
				ft.add(R.id.fl_content, hf_fragment, FRAGMENT_TAG[0]);
			}
			// hf_fragment cannot be null after the block above; show is queued only when the
			// fragment is hidden.
			if (hf_fragment != null && hf_fragment.isHidden()) {
				ft.show(hf_fragment);
			}
			if (jifen_fragment != null) {
				if (jifen_fragment.isVisible())
					ft.hide(jifen_fragment);
			}
			if (news_fragment != null) {
				if (news_fragment.isVisible())
					ft.hide(news_fragment);
			}
			if (mine_fragment != null) {
				if (mine_fragment.isVisible())
					ft.hide(mine_fragment);
			}
		} else if (index.equals("news")) {
			if (news_fragment == null) {
				news_fragment = new NewsFrament();
				ft.add(R.id.fl_content, news_fragment, FRAGMENT_TAG[1]);
			}
			if (news_fragment != null && news_fragment.isHidden()) {
				ft.show(news_fragment);
			}
			if (jifen_fragment != null) {
				if (jifen_fragment.isVisible())
					ft.hide(jifen_fragment);
			}
			if (hf_fragment != null) {
				// Home is hidden unconditionally in this branch, unlike the visibility checks used
				// for the other fragments.
				ft.hide(hf_fragment);
			}
			if (mine_fragment != null) {
				if (mine_fragment.isVisible())
					ft.hide(mine_fragment);
			}
		} else if (index.equals("jifen")) {
			if (jifen_fragment == null) {
				jifen_fragment = new JiFenFrament();
				ft.add(R.id.fl_content, jifen_fragment, FRAGMENT_TAG[2]);
			}
			if (jifen_fragment != null) {
				ft.show(jifen_fragment);
			}
			if (news_fragment != null) {
				if (news_fragment.isVisible())
					ft.hide(news_fragment);
			}
			if (hf_fragment != null) {
				if (hf_fragment.isVisible())
					ft.hide(hf_fragment);
			}
			if (mine_fragment != null) {
				if (mine_fragment.isVisible())
					ft.hide(mine_fragment);
			}
		} else if (index.equals("mine")) {
			if (mine_fragment == null) {
				mine_fragment = new MineFrament();
				ft.add(R.id.fl_content, mine_fragment, FRAGMENT_TAG[3]);
			}
			if (mine_fragment != null) {
				ft.show(mine_fragment);
			}
			if (news_fragment != null) {
				if (news_fragment.isVisible())
					ft.hide(news_fragment);
			}
			if (hf_fragment != null) {
				if (hf_fragment.isVisible())
					ft.hide(hf_fragment);
			}
			if (jifen_fragment != null) {
				if (jifen_fragment.isVisible())
					ft.hide(jifen_fragment);
			}
		}
		ft.commit();
	}


	// 移除旧的碎片
	private void removeHomeFragment(FragmentTransaction ft) {
		// Clearing the field after removal is what lets the null checks in changeFragemnt("home")
		// create a fresh home fragment.
		if (hf_fragment != null) {
			ft.remove(hf_fragment);
			hf_fragment = null;
		}
	}



	/**
	 * 监听back键盘事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back event, whether down or up, is consumed. The dialog opens only on the first
		// down with no repeat, so holding the key shows it once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				this.exit();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 退出提示
	 */
	private void exit() {
		// A full-screen dialog with a transparent background is built anew each time. Its two text
		// buttons use this activity as their listener, so their clicks land in onClick.
		dialog = new Dialog(FirstPagerAcitivty.this);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.expose_hint_dialog);
		tv_expose_hint_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
		tv_expose_hint_dialog.setText("您确定要退出吗？");
		but_expose_hint_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
		but_expose_hint_cancel.setText("确定");
		but_expose_hint_confirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
		but_expose_hint_confirm.setText("取消");
		but_expose_hint_cancel.setOnClickListener(this);
		but_expose_hint_confirm.setOnClickListener(this);
		dialog.show();
	}

}
