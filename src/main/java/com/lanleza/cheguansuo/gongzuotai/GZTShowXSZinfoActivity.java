/*
 * Shows a vehicle license record for a serial number and vehicle passed in through launch.
 * findViewById reads the bean and serial from the intent and posts request 4097 once, using the
 * bean's vehicle id. onSuccess replaces mBean with the parsed response, fills the rows, translates
 * the vehicle and use type codes through the two pickers, and reveals the picture area if either
 * photo URL exists. The edit button hands the refreshed bean to the edit screen and closes this
 * one, and each thumbnail opens a preview when its URL is set.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.util.ImageUrlUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.cheguansuo.bean.ZhengJianBean;
import com.lanleza.cheguansuo.mine.AddXingShiZhengctivity;
import com.lanleza.cheguansuo.util.PopCarType;
import com.lanleza.cheguansuo.util.PopCarUseType;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import org.json.JSONObject;

public class GZTShowXSZinfoActivity extends BaseActivity {
    private boolean mModify;
    private EditText etFDJ, etSBM, et_ppxh;
    private PopCarType popCarType;
    private PopCarUseType popCarUseType;
    private String mSeriaNo;
    /**
     * Starts as the bean from the intent and is replaced by the bean parsed from the response, so
     * once data has loaded the edit screen receives the server's values.
     */
    ZhengJianBean mBean;

    /**
     * Puts the bean under this class's simple name and the serial under "serialNo", the same keys
     * findViewById reads back; the bean travels as a Serializable extra.
     */
    public static void launch(ZhengJianBean bean, Activity activity, String serial) {
        Intent intent = new Intent(activity,GZTShowXSZinfoActivity.class);
        intent.putExtra(GZTShowXSZinfoActivity.class.getSimpleName(),bean);
        intent.putExtra("serialNo",serial);
        activity.startActivity(intent);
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
                // Finishing here means going back from the edit screen does not return to this
                // record view.
                AddXingShiZhengctivity.launch(mBean,GZTShowXSZinfoActivity.this);
                finish();
                break;
            case R.id.iv_renxiang:
                if (!TextUtils.isEmpty(idCardPhotoP)) {
                    PhotoPreviewActivity.launch(GZTShowXSZinfoActivity.this, 0, idCardPhotoP, null);
                }
                break;
            case R.id.iv_guohui:
                if (!TextUtils.isEmpty(idCardPhotoN)) {
                    PhotoPreviewActivity.launch(GZTShowXSZinfoActivity.this, 0, idCardPhotoN, null);
                }
                break;
        }
    }

    @Override
    public void findViewById() {
        settTitle("行驶证");
        mModify = getIntent().getBooleanExtra("modify", false);
        etFDJ = (EditText) getView(R.id.et_fadongji);
        etSBM = (EditText) getView(R.id.et_clsbdm);
        et_ppxh = (EditText) getView(R.id.et_ppxh);
        // Each picker is bound to its type text view; this screen uses them only to turn codes
        // into display values.
        popCarUseType = new PopCarUseType(this, getTextView(R.id.tv_syxz));
        popCarType = new PopCarType(this, getTextView(R.id.tv_clll));
        mBean = (ZhengJianBean)getIntent().getSerializableExtra(getClass().getSimpleName());
        mSeriaNo = getIntent().getStringExtra("serialNo");
        getView(R.id.area_picture).setVisibility(View.GONE);
        // The request is posted from findViewById rather than onResume, so the data loads once per
        // creation; the bean's vehicle id is sent as carLicenseId.
        postCGS(4097,"https://cgs.example/cgsfront/user/getAppointmentUserCarLicense","serialNo",mSeriaNo,"carLicenseId",mBean.getVehicle_id());
    }

    String idCardPhotoN, idCardPhotoP;

    @Override
    public void onSuccess(int id, JSONObject json) {
        super.onSuccess(id, json);
        switch (id) {
            case 4097:
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // fastjson maps the response fields onto a new bean, replacing the one taken
                    // from the intent.
                    mBean = JSON.parseObject(data.toString(),ZhengJianBean.class);
                    etSBM.setText(mBean.getCarIdNo());
                    // Editable fields have their row visibility set here by hand: gone when empty,
                    // visible otherwise.
                    if (TextUtils.isEmpty(mBean.getCarIdNo())) {
                        getView(R.id.line_clsbdm).setVisibility(View.GONE);
                    } else {
                        getView(R.id.line_clsbdm).setVisibility(View.VISIBLE);

                    }

                    idCardPhotoP = mBean.getCarLicensePhotoP();
                    idCardPhotoN = mBean.getCarLicensePhotoN();

                    iniTextView(R.id.tv_hphm, mBean.getLicenseNo());

                    // Appending "" turns the type value into the string key the picker looks up;
                    // for example, 2 becomes "2".
                    NeedMsgBean carTypeBean = popCarType.getCarTypeBeanType(mBean.getVehicleType() + "");
                    if (carTypeBean != null) {
                        // The matched entry is kept as the view's tag alongside its display value.
                        iniTextView(R.id.tv_clll, carTypeBean.getValue()).setTag(carTypeBean);
                        getView(R.id.line_cllx).setVisibility(View.VISIBLE);
                        getView(R.id.tv_clll).setVisibility(View.VISIBLE);
                    } else {
                        // With no match, the text is set to null and the row id is passed along.
                        iniTextView(R.id.tv_clll, null, R.id.line_cllx);
                    }

                    etFDJ.setText(mBean.getEngineNo());
                    if (TextUtils.isEmpty(mBean.getEngineNo())) {
                        getView(R.id.line_fdjh).setVisibility(View.GONE);
                    } else {
                        getView(R.id.line_fdjh).setVisibility(View.VISIBLE);
                    }

                    iniTextView(R.id.tv_name, mBean.getUserName(), R.id.line_syr);

                    NeedMsgBean useTypeBean = popCarUseType.getCarTypeBeanType(mBean.getUseType() + "");
                    if (useTypeBean != null) {
                        iniTextView(R.id.tv_syxz, useTypeBean.getValue()).setTag(useTypeBean);
                        getView(R.id.line_syxz).setVisibility(View.VISIBLE);
                    } else {
                        iniTextView(R.id.tv_syxz, null, R.id.line_syxz);
                    }


                    et_ppxh.setText(mBean.getCarModel());
                    if (TextUtils.isEmpty(mBean.getCarModel())) {
                        getView(R.id.line_ppxh).setVisibility(View.GONE);
                    } else {
                        getView(R.id.line_ppxh).setVisibility(View.VISIBLE);
                    }

                    iniTextView(R.id.tv_zcri, mBean.getRegistDatetime(), R.id.line_zcrq);
                    iniTextView(R.id.tv_fzrq, mBean.getCarLicenseDateime(), R.id.line_fzrq);
                    // Either photo alone reveals the shared picture area; each photo loads into
                    // its own view.
                    if (!TextUtils.isEmpty(idCardPhotoP)) {
                        getView(R.id.area_picture).setVisibility(View.VISIBLE);
                        ImageUrlUtils.setImageUrl(idCardPhotoP, (ImageView) getView(R.id.iv_renxiang));
                    }

                    if (!TextUtils.isEmpty(idCardPhotoN)) {
                        getView(R.id.area_picture).setVisibility(View.VISIBLE);
                        ImageUrlUtils.setImageUrl(idCardPhotoN, (ImageView) getView(R.id.iv_guohui));
                    }
                } else {
                    // Without a data object only a toast shows, and mBean keeps the bean from the
                    // intent.
                    ToastUtil.showToast("获取行驶证信息异常");
                }
                break;
        }
    }


}
