/*
 * Shows fixed confirmation text after a feedback submission; one button opens DetailYHActivity for
 * the appointmentId from the launching Intent, the other goes to HomeCgsActivty.
 */
package com.lanleza.cheguansuo.service;

import android.view.View;

import com.common.ui.BaseActivity;
import com.common.util.AtyManager;
import com.lanleza.bjjj_driving.R;

public class YhSuccessCarServiceActivity extends BaseActivity {
    private String appointmentId;
    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.cheguansuo_activity_success_car_service);
    }

    @Override
    public void findViewById() {
        settTitle("提交结果");
        // Whatever the intent carries, including null when the extra is absent, is passed
        // unchanged to the detail screen.
        appointmentId = getIntent().getStringExtra("appointmentId");
        iniTextView(R.id.tv_1, "反馈成功");
        iniTextView(R.id.tv_2, "您的问题已反馈至快速处理小组，快速处理小组会尽快回复或联系您完成疑难业务办理，请您稍等~");
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_detail:
                DetailYHActivity.launch(appointmentId, this);
                break;
            case R.id.tv_sure:
                AtyManager.getInstance().showTargetAty(this, HomeCgsActivty.class);
                break;
        }
    }
}
