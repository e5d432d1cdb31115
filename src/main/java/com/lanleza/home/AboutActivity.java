/*
 * Shows the about screen with the app version and opens the privacy policy from a base URL, or the
 * bundled user agreement, in a web view activity when their rows are clicked.
 */
package com.lanleza.home;

import android.view.View;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.params.BaseUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;

public class AboutActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.home_activity_about);
    }

    @Override
    public void findViewById() {
        settTitle("关于");
        // The version text is whatever AppUtils.getVersion returns with a "V" prefix, so a version
        // of 2.1.0 shows as "V2.1.0".
        iniTextView(R.id.tv_version,"V"+ AppUtils.getVersion(this));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_policy:
                NoRefreshWebViewActivity.launch(this, BaseUrl.APP_PRIVACY, "隐私政策");
                break;
            case R.id.tv_xieyi:
                // The agreement page loads from the app's assets folder, not over the network.
                NoRefreshWebViewActivity.launch(this, "file:///android_asset/rule.html", "用户协议");

                break;

        }
    }
}
