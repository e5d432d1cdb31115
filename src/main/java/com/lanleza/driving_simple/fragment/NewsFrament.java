/*
 * Shows a list of pushed messages fetched from the server's pushmsglist endpoint and repeats the
 * fetch every five minutes. getdata posts the user id and the last server datetime. On success,
 * the new items go to the front of push_list, a fresh adapter is set, and the returned datetime
 * becomes the cursor for the next call. The runnable built by startTimer only calls getdata, and
 * only the success callback posts it, so polling continues only while requests succeed and
 * isbackOpen is false. Tapping a row opens its redirect URL or the permit page, and
 * cancelRequestNews removes the pending poll.
 */
package com.lanleza.driving_simple.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.MyApplication;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.driving_simple.activity.message.MessageWebView;
import com.lanleza.driving_simple.bean.PushNewMewssageBean;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.GsonUtil;
import com.lanleza.driving_simple.util.LoadingProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 消息日推
 */
public class NewsFrament extends Fragment implements AdapterView.OnItemClickListener,AppExit {

	/**
	 * Every message received since the view was created, newest batch first; it backs
	 * MessageAdapter and only grows, since no code here removes items.
	 */
	private List<PushNewMewssageBean> push_list = new ArrayList<PushNewMewssageBean>();
	/**
	 * Holds only the current response's items; it is cleared on each rescode 200 response,
	 * refilled, then copied to the front of push_list.
	 */
	private List<PushNewMewssageBean> list = new ArrayList<PushNewMewssageBean>();// 暂存请求到的数据

	private ListView lv_fg_message_listView;
	private MessageAdapter messageAdapter;// 布局适配器

	private LinearLayout ll_fg_message_nonewslinearlayout;// 没有消息时显示

	/**
	 * Sent as lasttime; while it is null, JSONObject.put drops the key, so the first request
	 * carries no lasttime at all.
	 */
	public String save_datetime = null;// 保存请求成功的超时时间

	private Handler handler;
	private Runnable runnable;
	/**
	 * Flips only on the first non-empty batch, so that batch leaves the home red dot hidden and
	 * every later non-empty batch shows it.
	 */
	private boolean isFirstRequset = true;
	private LoadingProgressDialog loadingProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("NewsFrament....");
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fg_message, null);
		initView(view);
		// Nothing is posted here; the handler and runnable must exist before the first success
		// callback, which calls handler.removeCallbacks and postDelayed.
		startTimer();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Removing the old runnable's pending post first keeps a replaced runnable from firing
	 * alongside the new one.
	 */
	private void startTimer() {
		// 开启5分钟重新刷新的计时器
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
		}
		handler = new Handler();

		runnable = new Runnable() {
			@Override
			public void run() {
				// 执行消息推送接口请求
				System.out.println("重新请求pushMessage_ing...save_datetime:"
						+ save_datetime);
				// save_datetime is read when the poll runs, so each poll uses the cursor from the
				// latest successful response.
				getdata(save_datetime);
			}
		};
	}

	// 初始化控件
	private void initView(View view) {
		// Opening the message list hides the red dot held in a static field of FirstPagerAcitivty.
		FirstPagerAcitivty.iv_home_news_redpoint.setVisibility(View.GONE);
		lv_fg_message_listView = (ListView) view
				.findViewById(R.id.lv_fg_message_listView);
		getdata(save_datetime);
		ll_fg_message_nonewslinearlayout = (LinearLayout) view
				.findViewById(R.id.ll_fg_message_nonewslinearlayout);

	}

	/**
	 * When true, the next success callback resets it and skips scheduling, so that fetch does not
	 * start or continue the five-minute cycle.
	 */
	public boolean isbackOpen = false;// 从后台进来并打开消息页面

	public void getdata(String datatime) {
		// Falls back to an empty user id when none is stored.
		String userid = ConfigManager.getString(getActivity(), "userid", "");
		System.out.println("userid:" + userid);

		JSONObject jsonObject = null;
		StringEntity entity = null;
		jsonObject = new JSONObject();
		System.out.println("NewsFragment发送消息推送请求的时间：" + datatime);
		try {

			jsonObject.put("userid", userid);
			jsonObject.put("lasttime", datatime);
			// The sn field is an MD5, from CipherUtil, of the app key string concatenated with the
			// secret string.
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY"
					+ "YOUR_APP_SECRET"));// 加密
			jsonObject.put("appkey", "YOUR_APP_KEY");// appkey

			System.out.println("请求消息推送字符串--->：" + jsonObject.toString());

			// The whole JSON text is URL-encoded and sent as the raw body; if building it throws,
			// entity stays null and post_RequestHttp is still called.
			entity = new StringEntity(URLEncoder.encode(
					jsonObject.toString(), "UTF-8"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MyApplication.getAsyncHttpUtilInstance().post_RequestHttp(
				Constants.URL + "pushmsglist", entity,
				new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						// resultcode 1 means the call itself succeeded; the server's own status is
						// the rescode string in the body, which must be "200".
						int resultcode = bundle.getInt("resultcode");
						bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("请求返回--消息推送字符串--->：" + json_str);
						System.out
								.println(".....判断状态码:0失败，1成功------>:" + resultcode);
						try {
							// A body that fails to parse throws JSONException, which skips the
							// rescheduling below, so polling stops.
							JSONObject jsonObject = new JSONObject(json_str);
							if (resultcode == 1) {
								if (jsonObject.optString("rescode")
										.equals("200")) {
									JSONArray data_list = jsonObject
											.optJSONArray("datalist");
									// The cursor advances even when datalist is empty.
									save_datetime = jsonObject
											.optString("datetime");
									list.clear();
									if (data_list != null
											&& data_list.length() > 0) {

										// Each array element is read back as a JSON string and
										// mapped to a bean by GsonUtil.
										for (int i = 0; i < data_list.length(); i++) {
											PushNewMewssageBean pnmb = GsonUtil
													.jsonToBean(data_list
															.optString(i),
															PushNewMewssageBean.class);
											list.add(pnmb);
										}

										if (list.size() > 0) {
											// 判断是否为首次请求，第一次请求不显示小红点消息
											if (isFirstRequset) {
												isFirstRequset = false;
											} else {
												FirstPagerAcitivty.iv_home_news_redpoint
														.setVisibility(View.VISIBLE);

											}
											// 合并list，倒序，新的在最上面
											push_list.addAll(0, list);
											lv_fg_message_listView
													.setAdapter(new MessageAdapter());
											System.out
													.println(".......................设置适配器.......................");

											lv_fg_message_listView
													.setOnItemClickListener(NewsFrament.this);
										}
										if (push_list.size() > 0) {
											lv_fg_message_listView
													.setVisibility(View.VISIBLE);
											ll_fg_message_nonewslinearlayout
													.setVisibility(View.GONE);
										}

									} else {

										// An empty batch shows the empty-state layout only if
										// nothing was received earlier; earlier messages stay
										// visible.
										if (push_list.size() == 0) {
											lv_fg_message_listView
													.setVisibility(View.GONE);
											ll_fg_message_nonewslinearlayout
													.setVisibility(View.VISIBLE);
										}
									}
								}
							}
							if (isbackOpen) {// 日推页面打开，不计时
								isbackOpen = false;
								System.out
										.println("==================news...isbackOpen============================");
							} else {// 首次进入应用开启计时
								// Removing before posting keeps at most one poll pending; 1000 *
								// 60 * 5 is 300000 ms.
								handler.removeCallbacks(runnable);
								handler.postDelayed(runnable, 1000 * 60 * 5);
								System.out
										.println("==================news...firstBootOpen============================");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure() {
						// getActivity returns null once the fragment is detached, so the toast is
						// skipped; a failure posts no next poll.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "网络不给力，请稍后重试",
									Toast.LENGTH_LONG).show();
						}

					}
				});

	}

	/**
	 * Reads push_list directly, so it reflects whatever getdata has merged; the item id is just
	 * the position.
	 */
	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return push_list.size();
		}

		@Override
		public Object getItem(int position) {
			return push_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder cache = null;
			// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				cache = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.fg_message_item, null);
				cache.img = (ImageView) convertView
						.findViewById(R.id.iv_fg_message_img);
				cache.title = (TextView) convertView
						.findViewById(R.id.tv_fg_message_title);
				cache.time = (TextView) convertView
						.findViewById(R.id.tv_fg_message_time);
				convertView.setTag(cache);
			}
			cache = (ViewHolder) convertView.getTag();
			PushNewMewssageBean pb = push_list.get(position);

			// Items marked as looked are drawn grey, all others black.
			if (pb.isLooked()) {
				cache.title.setTextColor(Color.GRAY);
				cache.time.setTextColor(Color.GRAY);
			} else {
				cache.title.setTextColor(Color.parseColor("#000000"));
				cache.time.setTextColor(Color.parseColor("#000000"));

			}

			// Types outside "0" to "4" set nothing, so a recycled row keeps the icon and text of
			// the item it last showed.
			if (pb.getPushtype().equals("0")) {
				cache.img.setImageResource(R.drawable.message_zypt);

				cache.title.setText(pb.getTitle());
				cache.time.setText(pb.getDatetime() + "\t\t来自：公告");
			} else if (pb.getPushtype().equals("1")) {// 违章
				cache.img.setImageResource(R.drawable.message_wzcx);

				cache.title.setText(pb.getTitle());
				cache.time.setText(pb.getDatetime() + "\t\t来自：违章查询");
			} else if (pb.getPushtype().equals("2")) {// 进京证
				cache.img.setImageResource(R.drawable.message_jjz);

				cache.title.setText(pb.getTitle());
				cache.time.setText(pb.getDatetime() + "\t\t来自：进京证");
			} else if (pb.getPushtype().equals("3")) {
				cache.img.setImageResource(R.drawable.message_xxfb);
				cache.title.setText(pb.getTitle());
				cache.time.setText(pb.getDatetime() + "\t\t来自：进京证过期");
			} else if (pb.getPushtype().equals("4")) {
				cache.img.setImageResource(R.drawable.message_sgecl);
				cache.title.setText(pb.getTitle());
				cache.time.setText(pb.getDatetime() + "\t\t来自：事故e处理远程定责");
			}
			return convertView;
		}

		class ViewHolder {
			ImageView img;
			TextView title;
			TextView time;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Any tap counts as reading, so the home red dot is hidden again.
		FirstPagerAcitivty.iv_home_news_redpoint.setVisibility(View.GONE);

		// A redirect URL takes precedence and opens in the web view. Without one, only type "3"
		// opens the permit page in NoRefreshWebViewActivity, and other types do nothing.
		String message_url = push_list.get(position).getRedirecturl();
		if (!TextUtils.isEmpty(message_url)) {
			System.out.println("----------------->" + message_url);

			Intent intent = new Intent(getActivity(), MessageWebView.class);
			intent.putExtra("redirecturl", message_url);
			startActivity(intent);
		} else {
			if (push_list.get(position).getPushtype().equals("3")) {

				Intent intent = new Intent(getActivity(), NoRefreshWebViewActivity.class);
				intent.putExtra("load_url", Constants.JJZ_IP_PORT + Constants.jjz);
				startActivity(intent);
			}
		}

	}
	
	/**
	 * Only the pending poll is removed; a request already in flight still runs its success
	 * callback, which posts a new poll unless isbackOpen is true.
	 */
	@Override
	public void cancelRequestNews() {// 暂停消息日推

		if (handler!=null && runnable!=null) {
			handler.removeCallbacks(runnable);
			System.out.println("------->消息请求停止回调成功");
		}

	}

}
