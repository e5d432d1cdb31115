/*
 * Loads one vehicle's details by id and fills six text rows. findViewById reads the id stored
 * under this class's simple name, which is the key CarListActivity uses, and posts it under flag
 * 4097. onSuccess handles that flag by copying fields from the data object.
 */
package com.lanleza.jinjingzheng.service;

import android.view.View;

import com.common.ui.BaseActivity;
import com.lanleza.bjjj_driving.R;

import org.json.JSONObject;

/**
 * 车辆详情
 */
public class DetailCarActivity  extends BaseActivity {


    private String mId ;
    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jjz_activity_detail_car);
    }

    @Override
    public void findViewById() {
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
        settTitle("车辆详情");

        mId = getIntent().getStringExtra(getClass().getSimpleName());
        postJjzDk(4097 , "https://jjz.jtgl.beijing.gov.cn/pro//vehicleController/getInfo" , "vId",mId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){

        }
    }

    @Override
    public void onSuccess(int flag, JSONObject jo) {
        super.onSuccess(flag, jo);
        switch (flag){
            case 4097:
                JSONObject data = jo.optJSONObject("data");
                // A null data object leaves every row as laid out. A missing field shows as an
                // empty string, since optString returns "" for absent keys.
                if(data != null){
                    iniTextView(R.id.tv_hphm , data.optString("hphm"));
                    iniTextView(R.id.tv_hpzl , data.optString("hpzlmc"));
                    iniTextView(R.id.tv_fdjh , data.optString("fdjh"));
                    iniTextView(R.id.tv_ppxh , data.optString("ppxh"));
                    iniTextView(R.id.tv_zcrq , data.optString("zcsj"));
                    iniTextView(R.id.tv_cllx , data.optString("cllxmc"));
                }
                break;
        }
    }
}
