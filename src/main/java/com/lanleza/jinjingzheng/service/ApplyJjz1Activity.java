/*
 * First step of a permit application: the user picks one of two permit kinds for the current
 * vehicle, and the server checks the choice before ApplyJjz2Activity opens. JjzLogic carries state
 * across screens. Labels and availability flags are read from it, the chosen kind is written to
 * JJZ_TYPE, and the returned dates, restriction notes and weekdays are copied into its shared
 * lists. Next works only once JJZ_TYPE is above 0, and setContentView resets it on each open.
 */
package com.lanleza.jinjingzheng.service;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.jinjingzheng.utils.JjzLogic;

import java.util.List;

import org.json.JSONObject;

public class ApplyJjz1Activity extends BaseActivity {

	/**
	 * Kind code sent as jjzzl: 01 for the first option and 02 for the second; it is null until a
	 * card is tapped.
	 */
	private String mType;
	private TextView tv1, tv2;
	/**
	 * Stored licence number read from config and sent as sfzmhm with the check.
	 */
	private String mSFZ;


	@Override
	public void setContentView() {
		setColorStatus(R.color.jjz_head_color);
		setContentView(R.layout.jjz_activity_apply1);
		JjzLogic.JJZ_TYPE = 0;
	}

	@Override
	public void findViewById() {
		settTitle("选择证件");
		getView(com.baidu.ocr.ui.R.id.title)
				.setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
		tv1 = iniTextView(R.id.tv_title_1, JjzLogic.ylzqymc);
		tv2 = iniTextView(R.id.tv_title_2, JjzLogic.elzqymc);
		mSFZ =  ConfigManager.getString("info_driver_license_num");
		iniTextView(R.id.tv_title_1_content, JjzLogic.ylzqyms);
		iniTextView(R.id.tv_title_2_content, JjzLogic.elzqyms);
		// A false availability flag shows the tv_1 notice and greys the title; onClick treats a
		// visible notice as a locked card.
		if (JjzLogic.getCrntBena().getYlzsfkb()) {
			getView(R.id.tv_1).setVisibility(View.GONE);
		} else {
			getView(R.id.tv_1).setVisibility(View.VISIBLE);
			tv1.setTextColor(getResources().getColor(R.color.color_666666));
		}
		if (JjzLogic.getCrntBena().getElzsfkb()) {
			getView(R.id.tv_2).setVisibility(View.GONE);
		} else {
			getView(R.id.tv_2).setVisibility(View.VISIBLE);
			tv2.setTextColor(getResources().getColor(R.color.color_666666));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.area_1:
			// A visible notice means this kind is unavailable, so the tap is ignored and JJZ_TYPE
			// keeps its previous value.
			if (getView(R.id.tv_1).getVisibility() == View.VISIBLE) {
				return;
			}
			JjzLogic.JJZ_TYPE = 1;
			mType = "01";
			getView(R.id.area_1).setBackgroundResource(R.drawable.jjz_line1_blue);
			getView(R.id.iv_1).setVisibility(View.VISIBLE);
			getView(R.id.area_2).setBackgroundResource(R.drawable.common_white_round_4);
			getView(R.id.iv_2).setVisibility(View.GONE);
			tv1.setTextColor(getResources().getColor(R.color.jjz_head_color));
			tv2.setTextColor(getResources().getColor(R.color.color_333333));
			break;
		case R.id.area_2:
			if (getView(R.id.tv_2).getVisibility() == View.VISIBLE) {
				return;
			}
			JjzLogic.JJZ_TYPE = 2;
			mType = "02";
			getView(R.id.area_2).setBackgroundResource(R.drawable.jjz_line1_blue);
			getView(R.id.iv_2).setVisibility(View.VISIBLE);
			getView(R.id.area_1).setBackgroundResource(R.drawable.common_white_round_4);
			getView(R.id.iv_1).setVisibility(View.GONE);
			tv1.setTextColor(getResources().getColor(R.color.color_333333));
			tv2.setTextColor(getResources().getColor(R.color.jjz_head_color));
			// Picking the second kind empties the shared date list before the check refills it.
			JjzLogic.JinJingRiQi.clear();
			JjzLogic.JinJingRiQi.clear();
			break;
		case R.id.tv_next:
			// JJZ_TYPE above 0 proves a card was tapped, so mType is set as well; the check sends
			// the vehicle id and plate from the current bean.
			if (JjzLogic.JJZ_TYPE > 0) {
				showLoadingDialog();
				postJjzDk(4097, "https://jjz.jtgl.beijing.gov.cn/pro//applyRecordController/checkHandle", "vId", JjzLogic.getCrntBena().getvId(), "jjzzl",
						mType, "hphm", JjzLogic.getCrntBena().getHphm(), "sfzmhm", mSFZ);
			} else {
				ToastUtil.showToast("请选择您需要申请的进京证种类");
			}
			break;
		case R.id.tv_shuoming:
			NoRefreshWebViewActivity.launch(this, "https://jjz.jtgl.beijing.gov.cn/zcgd/zcgd.html","政策规定");
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int requestCode, JSONObject json) {
		super.onSuccess(requestCode, json);
		switch (requestCode) {
		case 4097:
			JSONObject jsonObject = json.optJSONObject("data");
			if (jsonObject != null) {
				// The three arrays arrive as JSON text inside string fields and are parsed into
				// lists of strings.
				List<String> JinJingDates = JSON.parseArray(jsonObject.optString("jjrqs"), String.class);
				List<String> XianXingMiaoShuList = JSON.parseArray(jsonObject.optString("xxtss"), String.class);
				List<String> weekdayList= JSON.parseArray(jsonObject.optString("weekDays"), String.class);
				// kbyxts is stored before the date check, so it is kept even when the dates turn
				// out to be empty.
				JjzLogic.BCKBTS = jsonObject.optString("kbyxts");
				// Only a non-empty date list replaces the shared lists. They are cleared before
				// addAll so values from an earlier check are not kept, and initParams runs only
				// after all three lists are filled.
				if (JinJingDates != null && JinJingDates.size() > 0) {
					JjzLogic.JinJingRiQi.clear();
					JjzLogic.XianXingMiaoShu.clear();
					JjzLogic.WEEK_DAYS.clear();
					JjzLogic.JinJingRiQi.addAll(JinJingDates);
					JjzLogic.XianXingMiaoShu.addAll(XianXingMiaoShuList);
					JjzLogic.WEEK_DAYS.addAll(weekdayList);
					JjzLogic.initParams();
					startActivity(new Intent(ApplyJjz1Activity.this, ApplyJjz2Activity.class));
					return;
				}
			}
			// No data or an empty date list falls through to the busy toast, and the screen stays
			// open.
			ToastUtil.showToast("目前办证人数过多，请稍后再试");
			break;

			default:
				break;
		}
	}
}
