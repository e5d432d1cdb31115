/*
 * Guide screen with one action that records state and moves on. The start button stores the app's
 * current versionCode under version_code and true under hasguide in ConfigManager. It then opens
 * LoadingActivity and finishes, so back does not return to the guide.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;

/**
 * 引导页：首次安装或升级后显示；点“立即体验”记下本版本号与已看过引导，进入加载页。
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_guide_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds10_guide_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        btn_guide_start = (Button) findViewById(R.id.btn_guide_start);
        btn_guide_start.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_guide_start) {
            try {
                // The version is looked up for this app's own package name, and flag 0 requests
                // only the basic package info.
                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                ConfigManager.put(mActivity, "version_code", versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                // If the lookup fails, it is only logged; hasguide is still stored and the app
                // moves on.
                e.printStackTrace();
            }
            ConfigManager.put(mActivity, "hasguide", true);
            startActivity(new Intent(mActivity, LoadingActivity.class));
            // Finishing removes the guide from the back stack.
            finish();
        }
    }
}
