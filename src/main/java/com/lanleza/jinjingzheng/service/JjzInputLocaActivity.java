package com.lanleza.jinjingzheng.service;

import com.common.util.InsideAction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.bean.ContentTypeBean;
import com.lanleza.jinjingzheng.utils.JjzLogic;
import com.lanleza.jinjingzheng.utils.PopQuxian;
import com.lanleza.suishoupai.view.SspLogic;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进京目的地: the district, picked from the JJDQ dictionary in PopQuxian (which stores it in
 * JjzLogic.MDD_QUXIAN), and the detailed address, typed or picked on the map (MapJjzActivity,
 * notify 9). Confirming stores the address in JjzLogic.MDD and a map point in
 * SspLogic.CURRENT_SELECT_LATLNG, which ApplyJjz3Activity shows and submits.
 */
public class JjzInputLocaActivity extends BaseActivity {

    private TextView tv_quxian;
    private EditText et_address;
    private PopQuxian popQuxian;
    /**
     * Null until the district dictionary has loaded; an empty reply leaves it null so the next tap
     * asks again.
     */
    private List<ContentTypeBean> mQuxian;
    /**
     * The point picked on the map; starts from an earlier confirmed choice.
     */
    private LatLng mLatLng;

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jjz_activity_input_loca);
    }

    @Override
    public void findViewById() {
        settTitle("进京目的地");
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
        tv_quxian = iniClickView(R.id.tv_quxian);
        et_address = getView(R.id.et_address);
        iniClickView(R.id.tv_map);
        iniClickView(R.id.tv_sure);
        if (JjzLogic.MDD_QUXIAN != null) {
            tv_quxian.setText(JjzLogic.MDD_QUXIAN.getZdz());
        }
        et_address.setText(JjzLogic.MDD);
        mLatLng = SspLogic.CURRENT_SELECT_LATLNG;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_quxian:
                AppUtils.hideKeyboard(this);
                if (mQuxian == null) {
                    showLoadingDialog();
                    postJjzDk(4097, "https://jjz.jtgl.beijing.gov.cn/pro//ucDicController/queryDic", "type", "JJDQ");
                    return;
                }
                if (popQuxian == null) {
                    popQuxian = new PopQuxian(this, tv_quxian);
                    popQuxian.setData(mQuxian);
                }
                popQuxian.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_map:
                AppUtils.hideKeyboard(this);
                MapJjzActivity.launch(this);
                break;
            case R.id.tv_sure:
                String address = et_address.getText().toString().trim();
                if (JjzLogic.MDD_QUXIAN == null) {
                    ToastUtil.showToast("请选择目的地所在区县");
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showToast("请输入目的地详细地址");
                    return;
                }
                JjzLogic.MDD = address;
                SspLogic.CURRENT_SELECT_LATLNG = mLatLng;
                AppUtils.hideKeyboard(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Notify 9 carries the place picked in MapJjzActivity: its name becomes the address and its
     * location the destination point.
     */
    @Override
    public void updateUi(int what, Object... param) {
        if (what == InsideAction.SSP_LOCAL_SELECT && param != null && param.length > 0 && param[0] instanceof PoiInfo) {
            PoiInfo poiInfo = (PoiInfo) param[0];
            et_address.setText(poiInfo.getName());
            et_address.setSelection(et_address.getText().length());
            mLatLng = poiInfo.getLocation();
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        super.onSuccess(requestCode, response);
        if (requestCode == 4097) {
            JSONArray array = response.optJSONArray("data");
            if (array != null && array.length() > 0) {
                mQuxian = JSON.parseArray(array.toString(), ContentTypeBean.class);
                getView(R.id.tv_quxian).performClick();
            } else {
                ToastUtil.showToast("目前办证人数过多，请稍后再试");
            }
        }
    }
}
