/*
 * Shows the booking-success screen after an appointment. The appointment id comes from the
 * launching intent. One button clears the shared vehicle-licence list and returns to the
 * vehicle-office home screen; the other opens the detail screen for that appointment.
 */
package com.lanleza.cheguansuo.service;

import android.view.View;
import android.widget.ImageView;

import com.common.ui.BaseActivity;
import com.common.util.AtyManager;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

public class YuyueSuccessCarServiceActivity extends BaseActivity {


    private String officeName;
    private ImageView iv_status;
    private String queueNumber;
    private String appointmentId;

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.cheguansuo_activity_success_car_service);
    }

    @Override
    public void findViewById() {
        settTitle("预约成功");
        // Stays null when the intent carries no "appointmentId" extra, and the detail button
        // passes it on unchanged.
        appointmentId = getIntent().getStringExtra("appointmentId");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sure:
                CGSLogicUtils.XSZ_DATAS.clear();
                AtyManager.getInstance().showTargetAty(this, HomeCgsActivty.class);
                break;
            case R.id.tv_detail:
                DetailCarService15Activity.launch(appointmentId,this);
                break;
        }
    }
}
