package com.lanleza.cheguansuo.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.ui.BaseActivity;
import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.cheguansuo.bean.ZhengJianBean;
import com.lanleza.cheguansuo.util.PopCarType;
import com.lanleza.cheguansuo.util.PopCarUseType;
import com.lanleza.jinjingzheng.utils.UpperCaseTransformation;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowXSZinfoActivity extends BaseActivity {

	/**
	 * Starts nothing when bean is null. The screen opens without modify, so findViewById reads the
	 * bean's non-modify layout.
	 */
	public static void launch(ZhengJianBean bean, Activity act) {
		Intent intent = new Intent(act, ShowXSZinfoActivity.class);
		if (bean == null)
			return;
		intent.putExtra(ShowXSZinfoActivity.class.getSimpleName(), bean);
		act.startActivity(intent);
	}

	/**
	 * Same as the two-argument launch, but also passes modify, which picks which getters
	 * findViewById reads from the bean.
	 */
	public static void launch(ZhengJianBean bean, boolean modify, Activity act) {
		Intent intent = new Intent(act, ShowXSZinfoActivity.class);
		if (bean == null)
			return;
		intent.putExtra(ShowXSZinfoActivity.class.getSimpleName(), bean);
		intent.putExtra("modify", modify);
		act.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.cheguansuo_activity_mine_xsz_info);
		setColorStatus("#000000");
		setBgWhite();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_title_right:
			// finish() drops this screen, so the user does not come back to values the edit may
			// have changed.
			AddXingShiZhengctivity.launch(mBean, ShowXSZinfoActivity.this);
			finish();
			break;
		case R.id.iv_guohui:
			if (!TextUtils.isEmpty(idCardPhotoN)) {
				PhotoPreviewActivity.launch(ShowXSZinfoActivity.this, 0, idCardPhotoN, null);
			}
			break;
		case R.id.iv_renxiang:
			if (!TextUtils.isEmpty(idCardPhotoP)) {
				PhotoPreviewActivity.launch(ShowXSZinfoActivity.this, 0, idCardPhotoP, null);
			}
			break;
		}
	}

	String idCardPhotoN;
	String idCardPhotoP;
	ZhengJianBean mBean;

	private PopCarType popCarType;
	private PopCarUseType popCarUseType;

	@Override
	public void findViewById() {
		settTitle("行驶证");
		mModify = getIntent().getBooleanExtra("modify", false);
		etFDJ = (EditText) getView(R.id.et_fadongji);
		etSBM = (EditText) getView(R.id.et_clsbdm);
		et_ppxh = (EditText) getView(R.id.et_ppxh);
		popCarUseType = new PopCarUseType(ShowXSZinfoActivity.this, getTextView(R.id.tv_syxz));
		popCarType = new PopCarType(ShowXSZinfoActivity.this, getTextView(R.id.tv_clll));
		if (mModify) {
			iniTextView(R.id.tv_title_right, "编辑").setVisibility(View.VISIBLE);
			// Read without a null check, so modify mode needs a bean; the launch methods return
			// before starting when bean is null.
			mBean = (ZhengJianBean) getIntent().getSerializableExtra(getClass().getSimpleName());
			etSBM.setText(mBean.getCarIdNo());
			idCardPhotoP = mBean.getCarLicensePhotoP();
			idCardPhotoN = mBean.getCarLicensePhotoN();
			iniTextView(R.id.tv_hphm, mBean.getLicenseNo());
			// The int type becomes a String for the lookup, for example 2 becomes "2". When no
			// entry matches, tv_clll keeps its layout text and gets no NeedMsgBean tag.
			NeedMsgBean carTypeBean = popCarType.getCarTypeBeanType(mBean.getVehicleType() + "");
			if (carTypeBean != null)
				iniTextView(R.id.tv_clll, carTypeBean.getValue()).setTag(carTypeBean);
			etFDJ.setText(mBean.getEngineNo());
			iniTextView(R.id.tv_name, mBean.getUserName());
			NeedMsgBean useTypeBean = popCarUseType.getCarTypeBeanType(mBean.getUseType() + "");
			if (useTypeBean != null)
				iniTextView(R.id.tv_syxz, useTypeBean.getValue()).setTag(useTypeBean);
			et_ppxh.setText(mBean.getCarModel());
			iniTextView(R.id.tv_zcri, mBean.getRegistDatetime());
			iniTextView(R.id.tv_fzrq, mBean.getCarLicenseDateime());
			if (!TextUtils.isEmpty(idCardPhotoP)) {
				ImageUrlUtils.setImageUrl(idCardPhotoP, ((ImageView) getView(R.id.iv_renxiang)));
			}
			if (!TextUtils.isEmpty(idCardPhotoN)) {
				ImageUrlUtils.setImageUrl(idCardPhotoN, ((ImageView) getView(R.id.iv_guohui)));
			}
		} else {
			// Applied only outside modify mode. As a TransformationMethod it changes how the
			// engine number is drawn, not the text that getText returns.
			etFDJ.setTransformationMethod(new UpperCaseTransformation());
			// With no bean in the intent nothing is filled and mBean stays null.
			if (getIntent().getSerializableExtra(getClass().getSimpleName()) != null) {
				mBean = (ZhengJianBean) getIntent().getSerializableExtra(getClass().getSimpleName());
				etSBM.setText(mBean.getCarIdNo());
				// Reset first so that a missing or malformed image_info leaves no URL, and the
				// pictures stay unloaded and untappable.
				idCardPhotoP = null;
				idCardPhotoN = null;
				if (!TextUtils.isEmpty(mBean.getImage_info()))
					try {
						JSONObject imgaInfo = new JSONObject(mBean.getImage_info());
						idCardPhotoN = imgaInfo.optString("car_license_photo_N");
						idCardPhotoP = imgaInfo.optString("car_license_photo_p");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				iniTextView(R.id.tv_hphm, mBean.getCar_number());
				NeedMsgBean carTypeBean = popCarType.getCarTypeBeanType(mBean.getCar_type() + "");
				if (carTypeBean != null) {
					iniTextView(R.id.tv_clll, carTypeBean.getValue()).setTag(carTypeBean);
				}
				etFDJ.setText(mBean.getEngin_no());
				NeedMsgBean useTypeBean = popCarUseType.getCarTypeBeanType(mBean.getUseType() + "");
				if (useTypeBean != null) {
					iniTextView(R.id.tv_syxz, useTypeBean.getValue()).setTag(useTypeBean);
				}
				et_ppxh.setText(mBean.getCarModel());
				iniTextView(R.id.tv_zcri, mBean.getRegistDatetime());
				iniTextView(R.id.tv_fzrq, mBean.getCarLicenseDateime());
				iniTextView(R.id.tv_name, mBean.getUserName());
				if (!TextUtils.isEmpty(idCardPhotoP)) {
					ImageUrlUtils.setImageUrl(idCardPhotoP, ((ImageView) getView(R.id.iv_renxiang)));
				}
				if (!TextUtils.isEmpty(idCardPhotoN)) {
					ImageUrlUtils.setImageUrl(idCardPhotoN, ((ImageView) getView(R.id.iv_guohui)));
				}
			}
		}

	}

	private boolean mModify;
	private EditText etFDJ, etSBM, et_ppxh;
}
