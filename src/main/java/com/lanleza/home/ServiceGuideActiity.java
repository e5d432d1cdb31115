/*
 * Loads a service-guide page with one request (code 4097) and fills a bottom tip and two grids
 * from the response's "data" object, taken from "groupOne" and "groupTwo". Each grid is hidden
 * when its array is missing or empty. A group-one tap opens ServielistActivity with the item's id
 * and title. A group-two tap may first require login, then shows a call dialog, opens a web page
 * or shows an upgrade toast, depending on the item's openmode. Results arrive in onSuccess, which
 * BaseActivity calls with the request code that postURL was given.
 */
package com.lanleza.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.NoScrollGridView;
import com.lanleza.home.bean.GuideBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 办事指南
 */
public class ServiceGuideActiity extends BaseActivity {

	/**
	 * Both grids are injected by ButterKnife.bind, so they are null until setContentView has run.
	 */
	@BindView(R.id.gv_one) NoScrollGridView gvOne;
	@BindView(R.id.gv_two) NoScrollGridView gvTwo;
	@Override
	public void setContentView() {
		setColorStatus(null);
		setContentView(R.layout.home_activity_service_guide);
		// Binding must follow setContentView because it looks the views up in the layout just
		// inflated.
		ButterKnife.bind(this);
	}

	@Override
	public void findViewById() {
		settTitle("办事指南");
		
		showLoadingDialog();
		// Request code 4097 is the one matched in onSuccess; a loading dialog is shown first.
		postURL(4097, "https://service.example/bjjjfront/businessList");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int requestCode, JSONObject result) {
		switch (requestCode) {

		case 4097:
			JSONObject data=result.optJSONObject("data");
			// If "data" is missing, nothing is updated: the tip and both grids keep whatever state
			// the layout gave them.
			if (data!=null){
				iniTextView(R.id.tv_tips,data.optString("bottomTip"));
				JSONArray groupOne=data.optJSONArray("groupOne");
				if (groupOne!=null && groupOne.length()>0){
					// fastjson maps each array element to a GuideBean. The list is final so the
					// click listener can index it by tap position.
					final List<GuideBean> groupOneBeans= JSON.parseArray(groupOne.toString(),GuideBean.class);
					gvOne.setVisibility(View.VISIBLE);
					gvOne.setAdapter(new CommonAdapter<GuideBean>(this, groupOneBeans,
							R.layout.item_image_text) {
						@Override
						public void convert(ViewHolder holder, GuideBean item) {

							ImageView imageView=(ImageView)holder.getView(R.id.iv_1);
							LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)imageView.getLayoutParams();
							// Group-one icons are 40 dp square with a 10 dp top margin and a white
							// rounded background. Group two uses 26 dp icons and leaves both the
							// margins and the background unchanged.
							layoutParams.width= AppUtils.dip2px(40);
							layoutParams.height=layoutParams.width;
							layoutParams.setMargins(0,AppUtils.dip2px(10),0,0);
							ImageUrlUtils.setImageUrl(item.getIcon(),imageView,R.drawable.common_greay_round);

							LinearLayout areaItem=(LinearLayout) holder.getView(R.id.area_itemm);
							Drawable drawable=getResources().getDrawable(R.drawable.common_white_round);
							areaItem.setBackground(drawable);

							TextView tv=holder.initText(R.id.tv_1,item.getTitle());
							LinearLayout.LayoutParams textLayoutParams=(LinearLayout.LayoutParams)tv.getLayoutParams();
							textLayoutParams.setMargins(0,0,0,AppUtils.dip2px(10));
							tv.setTextColor(getResources().getColor(R.color.color_333333));

						}
					});
					gvOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent=new Intent(ServiceGuideActiity.this,ServielistActivity.class);
							// The extra key is spelled "busniessId", and ServielistActivity reads
							// that exact key, so both must change together.
							intent.putExtra("busniessId",groupOneBeans.get(position).getBusniessId());
							intent.putExtra("title",groupOneBeans.get(position).getTitle());
							startActivity(intent);
						}
					});
				}else {
					gvOne.setVisibility(View.GONE);
				}

				
				JSONArray groupTwo=data.optJSONArray("groupTwo");
				if (groupTwo!=null && groupTwo.length()>0){
					gvTwo.setVisibility(View.VISIBLE);
				final List<GuideBean> groupTwoBeans=JSON.parseArray(groupTwo.toString(),GuideBean.class);
				gvTwo.setAdapter(new CommonAdapter<GuideBean>(this, groupTwoBeans,
						R.layout.item_image_text) {
					@Override
					public void convert(ViewHolder holder, GuideBean item) {
						ImageView imageView=(ImageView)holder.getView(R.id.iv_1);
						LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)imageView.getLayoutParams();
						layoutParams.width= AppUtils.dip2px(26);
						layoutParams.height=layoutParams.width;
						ImageUrlUtils.setImageUrl(item.getIcon(),imageView,R.drawable.common_greay_round);

						TextView tv=holder.initText(R.id.tv_1,item.getTitle());
						tv.setTextColor(getResources().getColor(R.color.color_333333));
					}
				});
				gvTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						GuideBean guideBean=groupTwoBeans.get(position);
						// When the item needs login ("1") and the stored "haslogin_tydl" flag is
						// false (also false when absent), only the login screen opens, and the
						// user must tap again afterwards.
						if (TextUtils.equals(guideBean.getIsLogin(),"1") && !ConfigManager.getBoolean(ServiceGuideActiity.this,"haslogin_tydl",false)){
							LoginActivity.launch(ServiceGuideActiity.this);
							return;
						}

						// openmode "1" shows the call dialog only when the url equals "12122",
						// using that string as the number; other urls in this mode do nothing.
						// openmode "0" opens the url in a web view, and any other value, including
						// null, shows the upgrade toast.
						if (TextUtils.equals("1", groupTwoBeans.get(position).getOpenmode())) {
							if (TextUtils.equals("12122",guideBean.getUrl())) {
								showCallDialog("12122");
							}
						}else if (TextUtils.equals("0", groupTwoBeans.get(position).getOpenmode())) {
							NoRefreshWebViewActivity.launch(ServiceGuideActiity.this, groupTwoBeans.get(position).getUrl());
						} else {
							AppUtils.showNewToast("请升级最新版本");
						}
					}
				});

				}else {
					gvTwo.setVisibility(View.GONE);
				}
			}
			break;

		default:
			break;
		}
	}

	private void showCallDialog(final String phone) {
		// A new Dialog is built on every call and stored in the field, which both button listeners
		// read when clicked.
		dialog = new Dialog(this, R.style.dialog_normal);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// A full-screen window with a transparent background lets the inflated layout draw its own
		// box.
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.expose_hint_dialog);
		tv_expose_hint_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
		tv_expose_hint_dialog.setText("联系电话\n\n" + phone + "\n\n");
		but_expose_hint_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
		but_expose_hint_cancel.setText("取消");
		but_expose_hint_confirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
		but_expose_hint_confirm.setText("拨打电话");
		but_expose_hint_confirm.setTextColor(getResources().getColor(R.color.color_0d70d8));

		but_expose_hint_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		but_expose_hint_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The dialog is dismissed before the number is handed to AppUtils.startPhone with
				// the application context.
				AppUtils.startPhone(getApplicationContext(), phone);

			}
		});
		dialog.show();
	}

	private Dialog dialog;
	private TextView but_expose_hint_cancel;
	private TextView but_expose_hint_confirm;
	private TextView tv_expose_hint_dialog;
}
