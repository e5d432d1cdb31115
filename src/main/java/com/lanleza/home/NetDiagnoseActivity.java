/*
 * Shows app version, device, login state, carrier and IP, and checks the network by posting to a
 * fixed home-info endpoint, then shows the result in green or red. diagnoseNet runs once during
 * setup and again on each pull-to-refresh. Its onFinish clears the refresh spinner and rereads the
 * network state and IP after either outcome. The fields used in findViewById are bound by
 * ButterKnife.bind in setContentView. test flips the airplane-mode setting directly on API levels
 * below 17 and opens the airplane-mode settings screen on later ones.
 */
package com.lanleza.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.HttpUtils;
import com.common.util.SystemUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;

import java.util.Map;

public class NetDiagnoseActivity extends BaseActivity {

    /**
     * Not bound by ButterKnife; assigned through getView in setContentView.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.v_head_aty_top_back)
    LinearLayout vHeadAtyTopBack;
    @BindView(R.id.rl_myinfo_ziliao)
    LinearLayout rlMyinfoZiliao;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_mobile_system)
    TextView tvMobileSystem;
    @BindView(R.id.tv_mobile_type)
    TextView tvMobileType;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_net_error)
    TextView tvNetError;
    @BindView(R.id.tv_net_status)
    TextView tvNetStatus;
    @BindView(R.id.tv_net_brand)
    TextView tvNetBrand;

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.home_activity_net_diagnose);
        // Binding has to follow setContentView so that the annotated views exist in the inflated
        // layout.
        ButterKnife.bind(this);
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                diagnoseNet();
            }
        });
        // The first check runs on open without a swipe, so the refresh spinner isn't shown for it.
        diagnoseNet();
    }

    private void diagnoseNet() {
        String url = "https://api.traffic-app.example/bjjjfront/home/v3/info";
        Map<String, String> params = HttpUtils.getJJZHParams("ts", "test");
        // The version header goes with the request; on success the body is ignored, since only
        // reachability matters.
        OkGo.<String>post(url).headers("ZCBL-Request-Accept", AppUtils.getVersion())
                .params(params, true)
                .execute(
                        new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                iniTextView(R.id.tv_net_error, "网络正常").setTextColor(getResources().getColor(R.color.bg_green));
                            }

                            @Override
                            public void onError(Response<String> response) {
                                // The body is added only when present; the exception text always
                                // comes first in the message.
                                String s = "";
                                if (response.body() != null)
                                    s = response.body().toString();
                                iniTextView(R.id.tv_net_error, response.getException().toString() + "\n" + s).setTextColor(getResources().getColor(R.color.red_jjz));

                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                swipeRefreshLayout.setRefreshing(false);
                                String networkState = SystemUtil.getNetworkState(NetDiagnoseActivity.this);
                                // A null state from getNetworkState is shown as no network, in
                                // red.
                                if (networkState == null) {
                                    iniTextView(R.id.tv_net_status, "无网络").setTextColor(getResources().getColor(R.color.red_jjz));
                                } else {
                                    iniTextView(R.id.tv_net_status, networkState).setTextColor(getResources().getColor(R.color.bg_green));
                                }
                                // The IP is read again after each check because it can change
                                // between refreshes.
                                iniTextView(R.id.tv_ip, SystemUtil.getIPAddress(NetDiagnoseActivity.this));
                            }
                        }
                );
    }

    @Override
    public void findViewById() {
        settTitle("网络诊断");
        tvVersion.setText(AppUtils.getVersion());
        tvMobileType.setText(SystemUtil.getDeviceBrand() + "_" + SystemUtil.getSystemModel());
        tvMobileSystem.setText(SystemUtil.getSystemVersion());
        // Login state is judged only by whether a stored phone number is present.
        if (TextUtils.isEmpty(ConfigManager.getPhone())) {
            tvLogin.setText("未登录");
        } else {
            tvLogin.setText("已登录");
        }
        tvNetBrand.setText(SystemUtil.getNetworkOperatorName(this));
        iniTextView(R.id.tv_ip, SystemUtil.getIPAddress(this));
    }

    void test() {
        // Below API 17 it writes the setting itself and broadcasts the new state. Reading 0 writes
        // 1 and broadcasts state true; reading 1 writes 0 and broadcasts false.
        if (Build.VERSION.SDK_INT < 17) {
            try {
                int zhuangtai = Settings.System.getInt(
                        NetDiagnoseActivity.this.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0);
                boolean isEnabled = zhuangtai == 1;
                Settings.System.putInt(
                        NetDiagnoseActivity.this.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);
                Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                intent.putExtra("state", !isEnabled);
                sendBroadcast(intent);
            } catch (ActivityNotFoundException e) {
                AppUtils.showNewToast("异常0：" + e.toString());
            }

        } else {
            // From API 17 on it only opens the system settings screen, in a new task; if that
            // screen can't be found, a toast shows the exception.
            try {
                Intent intent = new Intent(
                        Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppUtils.showNewToast("异常1：" + e.toString());
            }
        }
    }
}
