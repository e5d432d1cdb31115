/*
 * Settings screen that shows the size of several cache folders and lets the user clear them, check
 * for a newer version, open the about, network diagnosis, permission and account cancellation
 * screens, and log out. The cache size is measured, and the folders deleted, on a background task,
 * and the result is written to tv_cache on the main thread. The login flag read in onResume
 * decides whether the logout and account cancellation entries appear. Logout goes through a
 * confirmation dialog whose buttons route back to onClick, and the version check answers through
 * onSuccess under request code 4097.
 */
package com.lanleza.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.VersionCodeUtils;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.FileUtils;
import com.lanleza.manager.MainActivity;

import java.io.File;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    private static final int DELETE_CACHE = 1;
    private TextView tvLoginOut;
    /**
     * Created anew by each showLogoutDialog call; onClick dismisses it in the dialog button cases,
     * so those cases rely on the dialog having been shown first.
     */
    private Dialog dialog;
    private TextView tv_cache;

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.home_activity_setting);
    }

    @Override
    public void findViewById() {
        settTitle("设置");
        tvLoginOut = (TextView) iniClickView(R.id.tv_login_out);
        tv_cache = (TextView) getView(R.id.tv_cache);
        // Passing false only measures the cache folders and shows their total, without deleting
        // anything.
        clearChcheData(false);
        iniTextView(R.id.tv_version, AppUtils.getVersion(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_login_out:
                showLogoutDialog();
                break;
            // This id carries the confirm label set in showLogoutDialog, so it is the button that
            // actually logs out.
            case R.id.but_expose_hint_cancel:
                dialog.dismiss();
                loginOut();
                break;
            // This id carries the cancel label, so it only closes the dialog.
            case R.id.but_expose_hint_confirm:
                dialog.dismiss();
                break;
            case R.id.rl_myinfo_clearhuancun://清理缓存
                clearChcheData(true);
                break;

            case R.id.area_about:// 关于
                startActivity(new Intent(this, AboutActivity.class));
                break;

            case R.id.area_version:// 检查版本
                // The reply is handled in onSuccess, which matches it by the same request code
                // 4097.
                getURL(4097, "https://api.example/bjjjfront/appversion",
                        "platform", "android", "appName", "bjjj");
                break;

            case R.id.area_net_diagnose://网络诊断
                startActivity(new Intent(this, NetDiagnoseActivity.class));
                break;

            case R.id.area_system_open://系统权限设置
                startActivity(new Intent(this, SystemPermissionActivity.class));
                break;

            case R.id.area_zhuxiao://注销账号
                startActivity(new Intent(this, ZhuxiaoActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Sums the sizes of eight cache folders off the main thread and, when haveDelete is true, then
     * empties them. The size is taken before deletion, so the toast reports what was removed. For
     * example, folders of 300 and 200 bytes give a total of 500 bytes passed to getFormatSize, and
     * the label is then set to 0KB.
     */
    private void clearChcheData(final boolean haveDelete) {
        new AsyncTask<Void, Void, Void>() {

            // Written in doInBackground and read in onPostExecute, which the task runs on the main
            // thread after the background work ends.
            private String formatSize;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                long cacheSize = FileUtils.getFolderSize(new File(Constants.PHOTOPATH))+FileUtils.getFolderSize(new File(Constants.SIGNPATH))+FileUtils.getFolderSize(new File(Constants.MYINFOPATH))+FileUtils.getFolderSize(new File(Constants.APKPATH))+FileUtils.getFolderSize(new File(Constants.MP3PATH))+FileUtils.getFolderSize(new File(Constants.H5_PHOTO_IMAGE))+FileUtils.getFolderSize(new File(Constants.INSURANCE))+FileUtils.getFolderSize(new File(Constants.INSURANCE_COMPRESS));
                formatSize = FileUtils.getFormatSize(cacheSize);
                if (haveDelete) {
                    FileUtils.deleteFileofDirctor(new File(Constants.PHOTOPATH));
                    FileUtils.deleteFileofDirctor(new File(Constants.SIGNPATH));
                    FileUtils.deleteFileofDirctor(new File(Constants.MYINFOPATH));
                    FileUtils.deleteFileofDirctor(new File(Constants.APKPATH));
                    FileUtils.deleteFileofDirctor(new File(Constants.MP3PATH));
                    FileUtils.deleteFileofDirctor(new File(Constants.H5_PHOTO_IMAGE));
                    FileUtils.deleteFileofDirctor(new File(Constants.INSURANCE));
                    FileUtils.deleteFileofDirctor(new File(Constants.INSURANCE_COMPRESS));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (haveDelete) {
                    Toast.makeText(getApplicationContext(),
                            "清理" + formatSize + "缓存",
                            Toast.LENGTH_SHORT).show();
                    // The label is set to a fixed value rather than measured again after deletion.
                    tv_cache.setText("0KB");

                } else {

                    tv_cache.setText(formatSize);
                }

                super.onPostExecute(aVoid);
            }
        }.execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // tvLoginOut is assigned in findViewById, so this needs that hook to have run before the
        // first resume.
        boolean login = ConfigManager.getBoolean(this, "haslogin_tydl", false);

        if (login) {
            tvLoginOut.setVisibility(View.VISIBLE);
            getView(R.id.area_zhuxiao).setVisibility(View.VISIBLE);
        } else {
            tvLoginOut.setVisibility(View.GONE);
            getView(R.id.area_zhuxiao).setVisibility(View.GONE);
        }
    }

    private void showLogoutDialog() {
        dialog = new Dialog(this);
        // The window is made transparent and full screen so the custom layout draws its own
        // backdrop.
        Window dialogwindow = dialog.getWindow();
        dialogwindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogwindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialogwindow.setContentView(R.layout.expose_hint_dialog);

        TextView content = (TextView) dialogwindow
                .findViewById(R.id.tv_expose_hint_dialog);
        content.setText("您确定要退出吗？");// 设置内容
        TextView submit = (TextView) dialogwindow
                .findViewById(R.id.but_expose_hint_cancel);
        submit.setText("确定");// 设置按钮显示内容
        TextView cancel = (TextView) dialogwindow
                .findViewById(R.id.but_expose_hint_confirm);
        cancel.setText("取消");
        // Both buttons report to this activity's onClick, which tells them apart by id.
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        dialog.show();
    }

    private void loginOut() {

        tvLoginOut.setVisibility(View.GONE);
        // Local login state is cleared before the main screen is opened and this one is finished.
        AppUtils.loginOut();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

    @Override
    public void onSuccess(int requestCode, JSONObject json) {
        super.onSuccess(requestCode, json);
        if (requestCode == 4097) {
            // A null target is passed here, and when no update is reported the user gets a toast
            // saying the version is current.
            boolean hasUpdate = VersionCodeUtils.checkUpdate(this, json, null);
            if (!hasUpdate) {
                AppUtils.showToast("当前已是最新版本");
            }
        }
    }
}
