/*
 * Confirmation screen shown after a verification passes. Both the tv_success button and the back
 * key go to GZTFuqiyuyueActivity through AtyManager.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.view.View;

import com.common.ui.BaseActivity;
import com.common.util.AtyManager;
import com.lanleza.bjjj_driving.R;

public class ControlSuccessActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.cheguansuo_activity_control_success);
    }

    @Override
    public void findViewById() {
        settTitle("业务办理");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_success:
                onBackPressed();
                break;

        }

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply finishes this screen.
        AtyManager.getInstance().showTargetAty(this, GZTFuqiyuyueActivity.class);
    }
}
