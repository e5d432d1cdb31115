package com.lanleza.cheguansuo.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.ui.BaseActivity;
import com.common.util.ImageUrlUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.ZhengJianBean;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import org.json.JSONObject;

public class ShowJSZinfoActivity extends BaseActivity {

	/**
	 * Opens the licence; with modify the screen offers 编辑.
	 */
	public static void launch(ZhengJianBean bean, boolean modify, Activity act) {
		Intent intent = new Intent(act, ShowJSZinfoActivity.class);
		intent.putExtra(ShowJSZinfoActivity.class.getSimpleName(), bean);
		intent.putExtra("modify", modify);
		act.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.cheguansuo_activity_mine_jsz_info);
		setColorStatus("#000000");
		setBgWhite();
	}

	@Override
	public void findViewById() {
		settTitle("驾驶证");
		iniTextView(R.id.tv_name, ConfigManager.getString("CGS_USER_NAME"));
		iniTextView(R.id.tv_id, ConfigManager.getString("CGS_USER_ID"));
		mModify = getIntent().getBooleanExtra("modify", false);
		if (mModify) {
			iniTextView(R.id.tv_title_right, "编辑").setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_title_right:
			startActivity(new Intent(ShowJSZinfoActivity.this, AddJiaShiZhengActivity.class));
			break;
		case R.id.iv_guohui:
			// Both URL fields stay null until the reply arrives, so a tap before then, or on a
			// picture the server left out, opens nothing.
			if (!TextUtils.isEmpty(idCardPhotoN)) {
				PhotoPreviewActivity.launch(ShowJSZinfoActivity.this, 0, idCardPhotoN, null);
			}
			break;
		case R.id.iv_renxiang:
			if (!TextUtils.isEmpty(idCardPhotoP)) {
				PhotoPreviewActivity.launch(ShowJSZinfoActivity.this, 0, idCardPhotoP, null);
			}
			break;
		}
	}

	String idCardPhotoN;
	String idCardPhotoP;

	@Override
	protected void onResume() {
		super.onResume();
		// Tag 4097 matches the case handled in onSuccess. Posting here rather than at creation
		// refreshes the data each time the screen comes back to the front, for example after
		// editing.
		postCGS(4097, "https://api.example/cgsfront/user/getUserDriverLicense");
	}

	@Override
	public void onSuccess(int tag, JSONObject result) {
		super.onSuccess(tag, result);
		switch (tag) {
		case 4097:
			JSONObject data = result.optJSONObject("data");
			if (data != null) {
				// The -1 default sends a missing sex key to the blank branch: 0 shows 男, 1 shows
				// 女, and any other value clears the field.
				int sex = data.optInt("sex", -1);
				if (sex == 0) {
					iniTextView(R.id.tv_nan, "男");
				} else if (sex == 1) {
					iniTextView(R.id.tv_nan, "女");
				} else {
					iniTextView(R.id.tv_nan, "");
				}
				iniTextView(R.id.tv_birthday, data.optString("birthday"));
				iniTextView(R.id.tv_cclzrq, data.optString("firstDriverLicenseDate"));
				iniTextView(R.id.tv_yxqsrz, data.optString("driverLicenseDate"));
				iniTextView(R.id.tv_zjcx, data.optString("zhunjiachexing"));
				iniTextView(R.id.tv_yxqx, data.optString("youxiaoqixian"));
				((EditText) getView(R.id.et_dabh)).setText(data.optString("archivesNo"));
				// optString yields an empty string for a missing key, so the isEmpty checks below
				// leave that ImageView unchanged and make a tap on it do nothing.
				idCardPhotoP = data.optString("driverLicensePhotoP");
				idCardPhotoN = data.optString("driverLicensePhotoN");
				if (!TextUtils.isEmpty(idCardPhotoP)) {
					ImageUrlUtils.setImageUrl(idCardPhotoP, ((ImageView) getView(R.id.iv_renxiang)));
				}
				if (!TextUtils.isEmpty(idCardPhotoN)) {
					ImageUrlUtils.setImageUrl(idCardPhotoN, ((ImageView) getView(R.id.iv_guohui)));
				}
			} else {
				ToastUtil.showToast("获取驾驶证信息异常");
			}
			break;
		}
	}

	private boolean mModify;
}
