/*
 * Shows a submission result screen with two lines of text. The static launch method puts the two
 * strings into extras "1" and "2", and findViewById copies them into tv_1 and tv_2. Pressing the
 * confirm button returns to GZTHomeActivity through AtyManager.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.common.ui.BaseActivity;
import com.common.util.AtyManager;
import com.lanleza.bjjj_driving.R;

public class GZTqdResultActivity extends BaseActivity {
    public static void launch(String tv_1, String tv_2, Activity activity) {
        Intent intent = new Intent(activity, GZTqdResultActivity.class);
        // These extra keys must match the ones read in findViewById; a missing extra gives null
        // text there.
        intent.putExtra("1", tv_1);
        intent.putExtra("2", tv_2);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_gzt_qd_result);
    }

    @Override
    public void findViewById() {
        settTitle("提交结果");
        setBgWhiteSSP();
        iniTextView(R.id.tv_1, getIntent().getStringExtra("1"));
        iniTextView(R.id.tv_2, getIntent().getStringExtra("2"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sure:
                // Confirm hands navigation to AtyManager with GZTHomeActivity as the target,
                // rather than only finishing this screen.
                AtyManager.getInstance().showTargetAty(this, GZTHomeActivity.class);
                break;
        }
    }

}
