/*
 * Shows a list of notification messages fetched by one POST, then a second POST decides whether a
 * banner header sits above that list. Setup in findViewById wires the views and starts
 * requestAdvertisementListDatas, which pull-to-refresh also calls. On success it parses "list"
 * with Gson and hands it to the adapter, or shows the empty image. It then calls
 * requestListViewHeader, which adds or removes the header view according to "advertisementflag".
 * The fields newsListBeans_list, advertisementflag and headerViewinflate are shared state: the
 * item click handler reads them to map a tapped ListView position to a list element.
 */
package com.lanleza.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.ui.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.ZCBL_NewsFragemntItemAdapter;
import com.lanleza.driving_simple.bean.ZCBL_NewsFragmentBean;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.DisplayImageUtils;
import com.lanleza.driving_simple.util.MyLogUtils;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息提醒
 */
public class NotificationActivity extends BaseActivity {

	private ListView zcbl_news_fragment_listView;
	private LinearLayout ll_newFgMessage_false;
	private ImageView image_load_false;
	private SwipeRefreshLayout zcbl_news_fragment_swipeRefreshLayout;
	private ZCBL_NewsFragemntItemAdapter mZcbl_NewsFragemntItemAdapter;
	/**
	 * Sent as "msgType" (2) in the list request and, plus 8, as "adtype" (10) in the banner
	 * request, so changing it changes both requests.
	 */
	private int index = 2;
	/**
	 * Holds the banner response's string; only the exact value "true" counts as a visible header,
	 * both here and in the click handler's position offset.
	 */
	private String advertisementflag = "false";
	/**
	 * Non-null exactly while a banner header is attached to the ListView; it is created once and
	 * reused until a non-"true" banner response removes it.
	 */
	private View headerViewinflate;
	private ImageView iv_headImage;
	/**
	 * Replaced by a new list on each successful list response rather than mutated in place, and
	 * the click handler indexes into whichever list is current.
	 */
	private ArrayList<ZCBL_NewsFragmentBean> newsListBeans_list;
	/**
	 * Set from the banner response while the flag is "true", and reset to null with adid when the
	 * header is removed.
	 */
	private String outerurl;
	private String adid;
	@Override
	public void setContentView() {
		setColorStatus(null);
		setContentView(R.layout.home_activity_notifacation);
	}

	@Override
	public void findViewById() {
		settTitle("通知");
		
		ll_newFgMessage_false 		   = (LinearLayout) getView(R.id.fragment_nesw_ll_newFgMessage_false);
		ll_newFgMessage_false.setOnClickListener(this);
		image_load_false   			   = (ImageView)    getView(R.id.fragment_nesw_iv_newFgMessage_false);
		zcbl_news_fragment_swipeRefreshLayout 	= (SwipeRefreshLayout) getView(R.id.zcbl_news_fragment_swipeRefreshLayout);
		zcbl_news_fragment_swipeRefreshLayout	            .setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light, android.R.color.holo_purple, android.R.color.holo_red_light);
		// Scale animation on; the spinner travels from -80 px (hidden above the top) to 40 px
		// below it.
		zcbl_news_fragment_swipeRefreshLayout					.setProgressViewOffset(true, -80, 40);
		zcbl_news_fragment_listView           = (ListView) 			 getView(R.id.zcbl_news_fragment_listView);
		// A divider height of 0 draws no separator lines between rows.
		zcbl_news_fragment_listView					            .setDividerHeight(0);
		
		//消息刷新
		zcbl_news_fragment_swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Turning the spinner on here means the list request's onStart, which only
						// acts when it is not already refreshing, leaves it alone.
						zcbl_news_fragment_swipeRefreshLayout
								.setRefreshing(true);

						requestAdvertisementListDatas();

					}
				});
		
		//初始化获取数据
		requestAdvertisementListDatas();
		// The list and adapter are built after the first request is sent; a successful response
		// replaces this empty list.
		newsListBeans_list = new ArrayList<ZCBL_NewsFragmentBean>();
		//新建listview集合
		mZcbl_NewsFragemntItemAdapter = new ZCBL_NewsFragemntItemAdapter(this, newsListBeans_list);
		zcbl_news_fragment_listView.setAdapter(mZcbl_NewsFragemntItemAdapter);
		zcbl_news_fragment_listView
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MyLogUtils.e("------消息点击----------->"+position);
					
					// While a banner header is showing, position 0 is the header. A tap there is
					// ignored, with or without an outer link.
					if(position == 0 && "true".equals(advertisementflag)){
						if(!TextUtils.isEmpty(outerurl)){
							return;
						}
						return;
					}
					
					ZCBL_NewsFragmentBean newsFragmentBean = null;
					// With a header attached, element i sits at ListView position i+1, so a tap at
					// position 3 reads element 2. Both the header and the flag must agree before
					// the shift is applied.
					if(headerViewinflate != null && "true".equals(advertisementflag)){
						newsFragmentBean = newsListBeans_list.get(position - 1);
					}else{
						newsFragmentBean = newsListBeans_list.get(position);
					}
				
					int detailType = newsFragmentBean.getDetailType();
					String isShare = newsFragmentBean.getIsShare();
					String msgId = newsFragmentBean.getMsgId();
					switch (detailType) {

					default:
						break;
					}

				}

			});
		
	}
	
	/**
	 * Second step of the load chain, started only after a list response parses. The parameter
	 * shadows the field, so the adapter refresh below uses the list the caller passed in.
	 */
	protected void requestListViewHeader(
			final ArrayList<ZCBL_NewsFragmentBean> newsListBeans_list) {
		

		JSONObject jobj = new JSONObject();

		StringEntity reqEntity = null;
		try {
			// With index 2 this sends adtype 10.
			jobj.put("adtype", index+8);
			MyLogUtils.i("----消息列表请求参数json串--->：" + jobj.toString());
			// The body is the URL-encoded JSON text, not raw JSON. If building it throws, the
			// exception is printed and the post still goes out with a null entity.
			reqEntity = new StringEntity(URLEncoder.encode(jobj.toString(),
					"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpUtil httpUtil = new AsyncHttpUtil(this);
		httpUtil.post_RequestHttp("https://service.example/cmsforbjmobile/v1/ads/getAdInfo.do", reqEntity,
				new AsyncHttpUtil.AsynyHttpInterface() {
					@Override
					public void onSuccess(Bundle bundle) {
						// The spinner stops on every success callback, whatever the resultcode.
						if (zcbl_news_fragment_swipeRefreshLayout != null
								&& zcbl_news_fragment_swipeRefreshLayout
										.isRefreshing()) {
							zcbl_news_fragment_swipeRefreshLayout
									.setRefreshing(false);
						}
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle
								.getString("json_str");
						MyLogUtils.e("--------------消息banner返回串------->" + json_str);
						// Any code other than 1 leaves the header, flag and list exactly as they
						// were.
						if (resultcode == 1) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(json_str);
								advertisementflag = jsonObject.optString("advertisementflag");
								if("true".equals(advertisementflag)){
									String adurl = jsonObject.optString("adurl");
									outerurl = jsonObject.optString("outerurl");
									adid     = jsonObject.optString("adid");
									// The header is inflated and added only once; later "true"
									// responses just reload its image from the new adurl.
									if(headerViewinflate == null){
										headerViewinflate = View.inflate(getApplicationContext(), R.layout.fg_news_item, null);
										iv_headImage = (ImageView) headerViewinflate.findViewById(R.id.iv_fg_news_listview_head_image);
										zcbl_news_fragment_listView.addHeaderView(headerViewinflate);
									}
									loadHeaderImage(adurl,iv_headImage);
									
									
								}else{
									// Removing the header also resets outerurl, adid and the flag,
									// so the click handler falls back to unshifted positions.
									if(headerViewinflate != null){
										zcbl_news_fragment_listView.removeHeaderView(headerViewinflate);
										headerViewinflate = null;
										iv_headImage = null;
										outerurl = null;
										adid = null;
										advertisementflag = "false";
									}
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// Re-applies the list after the header changes so the adapter rows are
							// refreshed. An empty list shows the empty-message image instead.
							if(newsListBeans_list != null && newsListBeans_list.size() > 0){
								mZcbl_NewsFragemntItemAdapter.setListDatas(newsListBeans_list);
							}else if(newsListBeans_list != null && newsListBeans_list.size() == 0){
								showLoadFalseOrEmptyMessages(R.drawable.news_empty_message);
							}
						} 
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure() {
						if (zcbl_news_fragment_swipeRefreshLayout != null
								&& zcbl_news_fragment_swipeRefreshLayout
										.isRefreshing()) {
							zcbl_news_fragment_swipeRefreshLayout
									.setRefreshing(false);
						}
					}
				});
	}

	/**
	 * 加载列表头部横幅图片
	 * @param bannerUrl
	 * @param iv_headImage
	 */
	protected void loadHeaderImage(String bannerUrl, ImageView iv_headImage) {
		DisplayImageUtils.showImage(this, bannerUrl, iv_headImage, R.drawable.zcbl_common_occupied);
	}

	protected void requestAdvertisementListDatas() {
		

		JSONObject jobj = new JSONObject();

		StringEntity reqEntity = null;
		try {
			// With index 2 this sends msgType 2.
			jobj.put("msgType", index);
			MyLogUtils.i("----消息列表请求参数json串--->：" + jobj.toString());
			reqEntity = new StringEntity(URLEncoder.encode(jobj.toString(),
					"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpUtil httpUtil = new AsyncHttpUtil(this);
		httpUtil.post_RequestHttp("https://service.example/industryguild_mobile_standard_self2.1.2/mobile/standard/getMsgListOfType", reqEntity,
				new AsyncHttpUtil.AsynyHttpInterface() {
					@Override
					public void onSuccess(Bundle bundle) {
						if (zcbl_news_fragment_swipeRefreshLayout != null
								&& zcbl_news_fragment_swipeRefreshLayout
										.isRefreshing()) {
							zcbl_news_fragment_swipeRefreshLayout
									.setRefreshing(false);
						}
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle
								.getString("json_str");
						// A resultcode other than 1 is treated as a load failure and shows the
						// failure image.
						if (resultcode == 1) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(json_str);
								String list = jsonObject.optString("list");
								MyLogUtils.i("------------>" + list);
								// The old list is kept so it can be restored if parsing yields
								// null.
								ArrayList<ZCBL_NewsFragmentBean> previousList = newsListBeans_list;
								newsListBeans_list = new ArrayList<ZCBL_NewsFragmentBean>();

								Gson gson = new Gson();
								Type type = new TypeToken<List<ZCBL_NewsFragmentBean>>() {
								}.getType();
								
								// The cast relies on Gson building an ArrayList for a List type. A
								// missing "list" key gives an empty string, which Gson turns into
								// null; the previous list is then kept, so it still matches the
								// adapter's old rows.
								newsListBeans_list = (ArrayList<ZCBL_NewsFragmentBean>) gson
										.fromJson(list, type);
								if(newsListBeans_list == null){
									newsListBeans_list = previousList;
								}
								// A non-empty list goes to the adapter, while an empty one hides
								// the list behind the empty-message image.
								if(newsListBeans_list != null && newsListBeans_list.size() > 0){
									mZcbl_NewsFragemntItemAdapter.setListDatas(newsListBeans_list);
								}else if(newsListBeans_list != null && newsListBeans_list.size() == 0){
									showLoadFalseOrEmptyMessages(R.drawable.news_empty_message);
								}
								// 获取消息列表头部横幅
								requestListViewHeader(newsListBeans_list);
							} catch (JSONException e) {
								// Unparseable JSON lands here: neither the adapter nor the header
								// is updated, and the spinner was already stopped above.
								e.printStackTrace();
							}
						} else {
							//列表数据异常
							showLoadFalseOrEmptyMessages(R.drawable.news_loadfalse);
						}
					}

					@Override
					public void onStart() {
						// The spinner starts here for the initial load. For a pull-to-refresh it
						// is already on, so this does nothing.
						if (zcbl_news_fragment_swipeRefreshLayout != null
								&& !zcbl_news_fragment_swipeRefreshLayout
										.isRefreshing()) {
							zcbl_news_fragment_swipeRefreshLayout
									.setRefreshing(true);
						}
					}

					@Override
					public void onFailure() {
						//请求失败
						showLoadFalseOrEmptyMessages(R.drawable.news_loadfalse);
						if (zcbl_news_fragment_swipeRefreshLayout != null
								&& zcbl_news_fragment_swipeRefreshLayout
										.isRefreshing()) {
							zcbl_news_fragment_swipeRefreshLayout
									.setRefreshing(false);
						}
					}
				});

	}
	
	/**
	 * 隐藏列表，显示加载失败或无消息图片
	 * @param loadFalseOrEmptyResource
	 */
	protected void showLoadFalseOrEmptyMessages(int loadFalseOrEmptyResource) {
		// The whole SwipeRefreshLayout is hidden, not just the list, so pull-to-refresh is out of
		// reach while the error panel shows.
		zcbl_news_fragment_swipeRefreshLayout.setVisibility(View.GONE);
		ll_newFgMessage_false.setVisibility(View.VISIBLE);
		image_load_false.setImageResource(loadFalseOrEmptyResource);
	}
	
	/**
	 * 隐藏加载失败提示，显示列表
	 */
	private void hideLoadFalse(){
		// Reverses showLoadFalseOrEmptyMessages: the list container is shown again and the error
		// panel is hidden.
		zcbl_news_fragment_swipeRefreshLayout.setVisibility(View.VISIBLE);
		ll_newFgMessage_false.setVisibility(View.GONE);
	}

	
}
