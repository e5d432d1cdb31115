/*
 * Permission status screen that shows whether each of network state, camera, microphone, location
 * and storage is granted, using a matching icon, label and text color. The status is drawn once
 * after the layout is bound and again on every resume, so returning from the system settings page
 * shows the new state. Tapping any of the five rows opens this app's details page in the system
 * settings, where the user can change the permissions.
 */
package com.lanleza.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.ui.BaseActivity;
import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;

public class SystemPermissionActivity extends BaseActivity {
    /**
     * Fields filled by ButterKnife.bind in setContentView; updatePic reads them, so it must run
     * after the bind.
     */
    @BindView(R.id.iv_net)
    ImageView ivNet;
    @BindView(R.id.iv_camera)
    ImageView ivCamera;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.iv_storage)
    ImageView ivStore;

    @Override
    public void setContentView() {
        setContentView(R.layout.home_atctivity_permission);
        ButterKnife.bind(this);
        updatePic();
    }

    /**
     * Each permission is checked with ContextCompat. A denied result picks the no-power icon with
     * an orange label, and a granted one picks the power icon with a grey label.
     */
    private void updatePic() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            ImageUrlUtils.setImageResource(ivNet, R.mipmap.icon_no_power);
            TextView tvNet = iniTextView(R.id.tv_net, "未开启权限");
            tvNet.setTextColor(Color.parseColor("#FFFF6010"));
        } else {
            ImageUrlUtils.setImageResource(ivNet, R.mipmap.icon_power_1);
            TextView tvNet = iniTextView(R.id.tv_net, "已开启，去关闭");
            tvNet.setTextColor(Color.parseColor("#FF666666"));
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ImageUrlUtils.setImageResource(ivCamera, R.mipmap.icon_no_power);
            TextView tv_xiangji = iniTextView(R.id.tv_xiangji, "未开启权限");
            tv_xiangji.setTextColor(Color.parseColor("#FFFF6010"));
        } else {
            TextView tv_xiangji = iniTextView(R.id.tv_xiangji, "已开启，去关闭");
            tv_xiangji.setTextColor(Color.parseColor("#FF666666"));
            ImageUrlUtils.setImageResource(ivCamera, R.mipmap.icon_power_1);
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ImageUrlUtils.setImageResource(ivVoice, R.mipmap.icon_no_power);
            TextView tv = iniTextView(R.id.tv_maikefeng, "未开启权限");
            tv.setTextColor(Color.parseColor("#FFFF6010"));
        } else {
            ImageUrlUtils.setImageResource(ivVoice, R.mipmap.icon_power_1);
            TextView tv = iniTextView(R.id.tv_maikefeng, "已开启，去关闭");
            tv.setTextColor(Color.parseColor("#FF666666"));
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ImageUrlUtils.setImageResource(ivLocation, R.mipmap.icon_no_power);
            TextView tv = iniTextView(R.id.tv_dingwei, "未开启权限");
            tv.setTextColor(Color.parseColor("#FFFF6010"));
        } else {
            ImageUrlUtils.setImageResource(ivLocation, R.mipmap.icon_power_1);
            TextView tv = iniTextView(R.id.tv_dingwei, "已开启，去关闭");
            tv.setTextColor(Color.parseColor("#FF666666"));
        }

        // Storage counts as granted only when both write and read external storage are granted; if
        // either is denied, it shows as off.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ImageUrlUtils.setImageResource(ivStore, R.mipmap.icon_no_power);
            TextView tv = iniTextView(R.id.tv_chunchu, "未开启权限");
            tv.setTextColor(Color.parseColor("#FFFF6010"));
        } else {
            ImageUrlUtils.setImageResource(ivStore, R.mipmap.icon_power_1);
            TextView tv = iniTextView(R.id.tv_chunchu, "已开启，去关闭");
            tv.setTextColor(Color.parseColor("#FF666666"));
        }
    }

    @Override
    public void findViewById() {
        setBgWhite();
        settTitle("系统权限设置");
        setColorStatus("#333333");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // All five rows share one action because the settings page covers every permission in
            // one place.
            case R.id.area_camera:
            case R.id.area_local:
            case R.id.area_net:
            case R.id.area_storage:
            case R.id.area_voice:
                gotoSetting();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the status because the user may have changed permissions in the settings page
        // opened by gotoSetting.
        updatePic();
    }

    private void gotoSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with this app's package name makes the settings page open on this
        // app's entry.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // If no activity can handle the settings intent, the exception is only printed and nothing
        // else happens.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
