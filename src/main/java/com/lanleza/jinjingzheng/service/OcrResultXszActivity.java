/*
 * Shows a captured vehicle-licence photo and has the server recognise it. findViewById displays
 * the image from the picture extra and uploads it as request 4097, with type 1. onSuccess fills
 * the plate, engine number, brand-model, registration date and vehicle type from the recognised
 * labels. The plate and date fields open picker popups for correction. Confirming copies all five
 * fields into static JjzLogic fields, broadcasts the raw recognition JSON through InsideUpdate and
 * closes. Retaking reopens the camera screen without the jsz extra.
 */
package com.lanleza.jinjingzheng.service;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.ImageUrlUtils;
import com.common.util.InsideAction;
import com.common.util.InsideUpdate;
import com.common.util.SendUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.utils.JjzLogic;
import com.lanleza.jinjingzheng.utils.PopJjjzHPHM;
import com.lanleza.jinjingzheng.utils.PopJjjzZcrq;

import java.io.File;

import org.json.JSONObject;

/**
 * 行驶证识别
 */

public class OcrResultXszActivity extends BaseActivity {
    /**
     * Recognised data as JSON text. It is null until the upload returns data, and it is sent as is
     * on confirm.
     */
    private String mOcrObject;
    private TextView tv_hphm;
    private EditText et_fdjh;
    private EditText et_ppxh;
    private TextView tv_zcrq;
    private TextView tv_cllx;
    private PopJjjzHPHM popJjjzHPHM;
    private PopJjjzZcrq popJjjzZcrq;

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jjz_activity_ocr_xsz);
    }

    @Override
    public void findViewById() {
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
        settTitle("识别结果");
        String curpath = getIntent().getStringExtra("picture");
        ImageUrlUtils.setImageUrl( curpath, getImageView(R.id.iv_1));
        // The upload is posted before the views below are looked up. The onSuccess branch writes
        // into those view fields.
        SendUtil.postFileJJZ(4097, "https://jjz.jtgl.beijing.gov.cn/pro//jjzOcrController/ocr/1", this, "file", new File(curpath), "type", "1");
        tv_hphm = (TextView) getView(R.id.tv_hphm);
        et_fdjh = (EditText) getView(R.id.et_fdjh);
        et_ppxh = (EditText) getView(R.id.et_ppxh);
        tv_zcrq = (TextView) getView(R.id.tv_zcrq);
        tv_cllx = (TextView) getView(R.id.tv_cllx);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_hphm:
                // A new plate popup is created on every tap, unlike the date popup, which is built
                // once and reused.
                popJjjzHPHM = new PopJjjzHPHM(this, (TextView) view);
                popJjjzHPHM.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_zcrq:
                if (popJjjzZcrq == null) {
                    popJjjzZcrq = new PopJjjzZcrq(this, (TextView) view, 100);
                }
                popJjjzZcrq.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
                break;
            case R.id.tv_sure:
                // Values the user may have edited go into the static fields, while the
                // notification carries the unedited recognition data.
                JjzLogic.XSZ_HPHM = tv_hphm.getText().toString();
                JjzLogic.XSZ_FDJH = et_fdjh.getText().toString();
                JjzLogic.XSZ_PPXH = et_ppxh.getText().toString();
                JjzLogic.XSZ_ZCRQ = tv_zcrq.getText().toString();
                // The vehicle type is stored as recognised text only. This screen has no
                // dictionary code for it.
                JjzLogic.XSZ_CLLX = tv_cllx.getText().toString();
                InsideUpdate.sendNotify(InsideAction.JJZ_OCR_XingShiZheng, mOcrObject);
                finish();
                break;
            case R.id.tv_again:
                // No jsz extra is set, so the camera screen reads false and its next photo opens
                // this vehicle-licence result screen again.
                startActivity(new Intent(this, TakePictureJjzActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject msgData) {
        super.onSuccess(requestCode, msgData);
        switch (requestCode) {
            case 4097:
                JSONObject data = msgData.optJSONObject("data");
                if (data != null) {
                    mOcrObject = data.toString();
                    // Keys are the recognised field labels. Absent keys give empty strings through
                    // optString.
                    String fdjh = data.optString("发动机号");
                    String ppxh = data.optString("品牌型号");
                    String hphm = data.optString("号牌号码");
                    String zcrq = data.optString("注册日期");
                    String cllx = data.optString("车辆类型");
                    tv_hphm.setText(hphm);
                    et_fdjh.setText(fdjh);
                    et_ppxh.setText(ppxh);
                    tv_zcrq.setText(zcrq);
                    tv_cllx.setText(cllx);
                }
                break;
        }
    }
}
