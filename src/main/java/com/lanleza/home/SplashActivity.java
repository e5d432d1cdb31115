/*
 * Splash screen that asks the server for version information and, after a 2000 ms delay, moves on
 * to MainActivity unless the version check reported an update. The check's reply sets isUpdate
 * through onSuccess, so only a reply that arrives before the delay ends can stop the automatic
 * jump.
 */
package com.lanleza.home;

import android.content.Intent;
import android.view.View;

import com.common.ui.BaseActivity;
import com.common.util.VersionCodeUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.manager.MainActivity;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private boolean isUpdate;

    @Override
    public void setContentView() {
        setContentView(R.layout.zcbl_splash_activity);
    }

    @Override
    public void findViewById() {
        getURL(4097, "https://api.example/bjjjfront/appversion", "platform", "android", "appName", "bjjj");
        startMain();
    }

    private void startMain() {
        View view = findViewById(R.id.tv_1);
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                // isFinishing keeps the main screen from being started after this one has already
                // been closed.
                if (!isUpdate && !isFinishing()) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }
            }
        }, 2000);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject json) {
        super.onSuccess(requestCode, json);
        if (requestCode == 4097) {
            isUpdate = VersionCodeUtils.checkUpdate(this, json, MainActivity.class);
        }
    }

}
