package com.lanleza.cheguansuo.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import org.json.JSONObject;

public class ShowSFZinfoActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.cheguansuo_activity_mine_sfz_info);
		setColorStatus("#000000");
		setBgWhite();
	}

	@Override
	public void findViewById() {
		settTitle("身份证");
		iniTextView(R.id.tv_name, ConfigManager.getString("CGS_USER_NAME"));
		iniTextView(R.id.tv_id, ConfigManager.getString("CGS_USER_ID"));
		mModify = getIntent().getBooleanExtra("modify", false);
		if (mModify) {
			iniTextView(R.id.tv_title_right, "编辑").setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tag 4097 selects the branch in onSuccess that fills the fields.
		postCGS(4097, "https://api.example/cgsfront/user/getUserIdCards");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_title_right:
			startActivity(new Intent(ShowSFZinfoActivity.this, AddShenFenZhengActivity.class));
			break;
		case R.id.iv_guohui:
			// A tap before the reply arrives finds null here and does nothing.
			if (!TextUtils.isEmpty(idCardPhotoN)) {
				PhotoPreviewActivity.launch(ShowSFZinfoActivity.this, 0, idCardPhotoN, null);
			}
			break;
		case R.id.iv_renxiang:
			if (!TextUtils.isEmpty(idCardPhotoP)) {
				PhotoPreviewActivity.launch(ShowSFZinfoActivity.this, 0, idCardPhotoP, null);
			}
			break;
		}
	}

	String idCardPhotoN;
	String idCardPhotoP;

	@Override
	public void onSuccess(int tag, JSONObject result) {
		super.onSuccess(tag, result);
		switch (tag) {
		case 4097:
			JSONObject data = result.optJSONObject("data");
			if (data != null) {
				// The -1 default maps a missing key to blank: 0 gives 男, 1 gives 女, and anything
				// else gives an empty field.
				int sex = data.optInt("sex", -1);
				if (sex == 0) {
					iniTextView(R.id.tv_nan, "男");
				} else if (sex == 1) {
					iniTextView(R.id.tv_nan, "女");
				} else {
					iniTextView(R.id.tv_nan, "");
				}
				iniTextView(R.id.tv_minzu, data.optString("minzu"));
				iniTextView(R.id.tv_birthday, data.optString("birthday"));
				iniTextView(R.id.tv_have_date, data.optString("certificateDate"));
				iniTextView(R.id.tv_dizhi, data.optString("id_card_address"));
				iniTextView(R.id.tv_bjsjzdz, data.optString("live_address"));
				
				// Stored for onClick. An empty string from a missing key turns off both the image
				// load and the preview.
				idCardPhotoP = data.optString("idCardPhotoP");
				idCardPhotoN = data.optString("idCardPhotoN");
				if (!TextUtils.isEmpty(idCardPhotoP)) {
					ImageUrlUtils.setImageUrl(idCardPhotoP, ((ImageView) getView(R.id.iv_renxiang)));
				}
				if (!TextUtils.isEmpty(idCardPhotoN)) {
					ImageUrlUtils.setImageUrl(idCardPhotoN, ((ImageView) getView(R.id.iv_guohui)));
				}
			} else {
				ToastUtil.showToast("获取身份证信息异常");
			}
			break;
		case 4098:
			// finish() closes the screen after the message, unlike tag 4097, which keeps it open.
			AppUtils.showNewToast(result.optString("message"));
			finish();
			break;
		}
	}

	private boolean mModify;
}
