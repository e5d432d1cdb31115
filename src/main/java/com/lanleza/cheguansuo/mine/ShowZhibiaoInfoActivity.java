package com.lanleza.cheguansuo.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.ui.BaseActivity;
import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowZhibiaoInfoActivity extends BaseActivity {

	@Override
	public void setContentView() {
		setContentView(R.layout.cheguansuo_activity_mine_zhibiao);
		setColorStatus("#000000");
		setBgWhite();
	}

	@Override
	public void findViewById() {
		settTitle("车辆变更或转移申请");
		mMessage = getIntent().getStringExtra("need_msg");
		try {
			JSONObject mMsg = new JSONObject(mMessage);
			// iniTextView returns the TextView it set, so one call both fills the row and tests
			// the result. optString gives an empty string for an absent key; for example, no zb_no
			// hides area_zbbh and area_1.
			if (TextUtils.isEmpty(iniTextView(R.id.tv_zbbh, mMsg.optString("zb_no")).getText())) {
				getView(R.id.area_zbbh).setVisibility(View.GONE);
				getView(R.id.area_1).setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(iniTextView(R.id.tv_zblx, mMsg.optString("zb_type")).getText())) {
				getView(R.id.area_zblx).setVisibility(View.GONE);
				getView(R.id.area_2).setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(iniTextView(R.id.tv_cph, mMsg.optString("car_no")).getText())) {
				getView(R.id.area_cph).setVisibility(View.GONE);
				getView(R.id.area_3).setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(iniTextView(R.id.tv_clsbdm, mMsg.optString("car_sbm")).getText())) {
				getView(R.id.area_clsbdm).setVisibility(View.GONE);
				getView(R.id.area_4).setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(iniTextView(R.id.tv_sqrxm, mMsg.optString("owner_name")).getText())) {
				getView(R.id.area_sqrxm).setVisibility(View.GONE);
				getView(R.id.area_5).setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(iniTextView(R.id.tv_sqrsfz, mMsg.optString("owner_id")).getText())) {
				getView(R.id.area_sqrsfz).setVisibility(View.GONE);
				getView(R.id.area_6).setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(iniTextView(R.id.tv_jsrxm, mMsg.optString("changer_name")).getText())) {
				getView(R.id.area_jsrxm).setVisibility(View.GONE);
				getView(R.id.area_7).setVisibility(View.GONE);
			}
			// This last row has no paired area_N view to hide.
			if (TextUtils.isEmpty(iniTextView(R.id.tv_jsrsfz, mMsg.optString("changer_id")).getText())) {
				getView(R.id.area_jsrsfz).setVisibility(View.GONE);
			}
			// Like the optString calls above, a missing pic_url gives an empty value, which
			// hides the picture area.
			idCardPhotoP = mMsg.optString("pic_url");
			if (!TextUtils.isEmpty(idCardPhotoP)) {
				ImageUrlUtils.setImageUrl(idCardPhotoP, ((ImageView) getView(R.id.iv_renxiang)));
			} else {
				getView(R.id.area_picture).setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tag 4097 is posted on each resume, whatever need_msg contains.
		postCGS(4097, "https://api.example/cgsfront/user/getUserIdCards");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_renxiang:
			// This is empty when pic_url was absent; area_picture was then hidden and the tap does
			// nothing.
			if (!TextUtils.isEmpty(idCardPhotoP)) {
				PhotoPreviewActivity.launch(this, 0, idCardPhotoP, null);
			}
			break;
		}
	}

	String idCardPhotoP;
	private String mMessage;

	/**
	 * A null or empty msg starts nothing, since the screen has nothing to show without it.
	 */
	public static void launch(String msg, Activity act) {
		if (TextUtils.isEmpty(msg))
			return;
		Intent intent = new Intent(act, ShowZhibiaoInfoActivity.class);
		intent.putExtra("need_msg", msg);
		act.startActivity(intent);
	}
}
