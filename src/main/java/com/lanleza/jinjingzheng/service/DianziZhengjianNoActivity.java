/*
 * Shows the electronic certificate screen variant with the jjz_head_color header. Its only action,
 * tv_history_bottom, opens HistoryZhengjianActivity.
 */
package com.lanleza.jinjingzheng.service;

import android.content.Intent;
import android.view.View;

import com.common.ui.BaseActivity;
import com.lanleza.bjjj_driving.R;

/**
 * 电子证件
 */
public class DianziZhengjianNoActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jjz_activity_zhengjian_no);
        // The title bar background is set to jjz_head_color to match the status bar colour set
        // above.
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
    }

    @Override
    public void findViewById() {
        settTitle("电子证件");
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_history_bottom:
                startActivity(new Intent(this, HistoryZhengjianActivity.class));
                break;
            default:
                break;
        }
    }

}
