/*
 * Shows the result of a submitted application. The text comes from the value extra that
 * ApplyJjz3Activity builds from the reply's data lines, and fixed tips are shown when that extra
 * is missing or empty. Both the tv_sure button and back go to JinjingHomeActivity instead of
 * returning to the form.
 */
package com.lanleza.jinjingzheng.service;

import android.text.TextUtils;
import android.view.View;

import com.common.ui.BaseActivity;
import com.lanleza.bjjj_driving.R;

public class ApplyJjzSuccessActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.jinjingzheng_aty_apply_jjz_success);
    }

    @Override
    public void findViewById() {
        setColorStatus(R.color.jjz_head_color);
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
        settTitle("申请提交成功");

        String msg = getIntent().getStringExtra("value");
        if(TextUtils.isEmpty(msg)){
            iniTextView(R.id.tv_tips, "温馨提示\n1、请务必在进京之前，查看进京通行证是否审核通过；\n2、若审核未通过，请按提示信息调整并重新申请；\n3、若审核通过，可在证件生效之前申请取消，每位注册用户每天仅有1次取消机会；\n4、在进京通行证未生效的情况下，外埠机动车禁止在限行区域内行驶；");

        }else {
            iniTextView(R.id.tv_tips, msg );

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.tv_sure){
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Overrides back without calling super, so the form screen is not shown again through
        // back.
        JinjingHomeActivity.launch(this);
    }


}
