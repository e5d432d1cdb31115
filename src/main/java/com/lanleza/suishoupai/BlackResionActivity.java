/*
 * Shows a full screen with a deadline text passed in by launch, inside a header that has no back
 * button and a portrait icon that opens UserCenterAty. launch stores the data under this class's
 * simple name, and findViewById reads it back with getClass().getSimpleName(), so the two keys
 * match for this class.
 */
package com.lanleza.suishoupai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.common.ui.BaseActivity;
import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;

public class BlackResionActivity extends BaseActivity{

    public static void launch(Activity activity,String data){
        Intent intent=new Intent(activity,BlackResionActivity.class);
        intent.putExtra(BlackResionActivity.class.getSimpleName(),data);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.ssp_aty_black);
    }

    @Override
    public void findViewById() {
        settTitle("随手拍").getPaint().setFakeBoldText(true);
        setBgWhiteSSP();
        setColorStatus("#333333");
        getView(R.id.v_head_aty_top_back).setVisibility(View.GONE);
        // Both header views become visible and clickable, but onClick handles only iv_head_right.
        iniClickView(R.id.v_head_right_img).setVisibility(View.VISIBLE);
        iniClickView(R.id.iv_head_right).setVisibility(View.VISIBLE);
        ImageUrlUtils.setImageResource((ImageView) iniClickView(R.id.iv_head_right),R.mipmap.ssp_icon_portrait);
        // If the extra is missing, getStringExtra returns null and the string concatenation shows
        // the text null after the label.
        iniTextView(cn.calsanor.R.id.tv_time,"禁止截止日期:"+getIntent().getStringExtra(this.getClass().getSimpleName()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_head_right:
                startActivity(new Intent(this,UserCenterAty.class));
                break;
        }
    }
}
