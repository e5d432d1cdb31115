/*
 * Shows the fixed result texts for a finished check and returns to the workbench screen when the
 * confirm view is tapped.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.view.View;

import com.common.ui.BaseActivity;
import com.common.util.AtyManager;
import com.lanleza.bjjj_driving.R;

/**
 * 查验提交结果：确定后回到工作台。
 */
public class GZTJySuccessActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_gzt_qd_result);
    }

    @Override
    public void findViewById() {
        settTitle("提交结果");
        setBgWhiteSSP();
        iniTextView(R.id.tv_1, "查验成功");
        iniTextView(R.id.tv_2, "查验信息已提交");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for every view; only tv_sure leads back to GZTHomeActivity.
        if (v.getId() == R.id.tv_sure) {
            AtyManager.getInstance().showTargetAty(this, GZTHomeActivity.class);
        }
    }
}
