/*
 * Shows the handling instructions for the current business in a WebView and only lets the user go
 * on after ticking an agreement line, which a forced-reading countdown can hold locked.
 * findViewById parses the instruction JSON held in CGSLogicUtils.BUSINESS_BEAN, loads the page,
 * and either starts recordCount or unlocks the agreement line at once. When forced reading is on,
 * the countdown's last tick is what unlocks it. Tapping the bottom button after agreeing first
 * needs a non-zero latitude in MyApplication. It then either opens the office list for in-person
 * handling or posts request 4097, whose reply onSuccess stores into CGSLogicUtils statics before
 * moving on.
 */
package com.lanleza.cheguansuo.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.LocationBaiduUtil;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.ZhengJianBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.manager.MyApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class IntruduceFuqiServiceWebActivity extends BaseActivity {

    private TextView tvTop;
    private TextView tvBottom;
    private WebView webView;
    private ProgressBar mProgressBar;
    /**
     * Subscription of the reading countdown; it is cleared on its final tick or in onDestroy, so
     * the interval stops emitting into a finished activity.
     */
    private Disposable mDisposable;
    /**
     * Whether the user has ticked the agreement line; the bottom button does nothing while this is
     * false.
     */
    private boolean agreeMent;

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.jinjingzheng_aty_introduce);
        settTitle("办理须知");
        // Resets the shared XSZ_DATAS list each time this screen is built, so entries from an
        // earlier pass through the flow are not carried forward.
        CGSLogicUtils.XSZ_DATAS.clear();
    }

    @Override
    public void findViewById() {
        tvTop = (TextView) getView(R.id.tv_top);
        tvBottom = (TextView) getView(R.id.tv_bottom);
        webView = (WebView) getView(R.id.webView);
        AppUtils.initWebView(webView);
        tvTop.setText("我已充分了解各项规定，并承诺保证材料的真实性，同意该注意事项");
        // Starts a location fix early so that MyApplication's latitude is likely set by the time
        // the bottom button is tapped, since that tap checks it before going on.
        new LocationBaiduUtil().startLocation();//准备开始定位，以便后面点击事件使用
        mProgressBar = (ProgressBar) getView(R.id.my_profile_tracker);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 hides the bar and any lower value shows it again, so a second page
                // load inside the WebView shows progress again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    mProgressBar.setProgress(newProgress);//设置进度值
                }
            }

        });
        // The agreement line starts disabled and the button grey; a disabled view delivers no
        // clicks, so agreement can't be ticked until the countdown ends or reading is not forced.
        tvTop.setEnabled(false);
        tvBottom.setBackground(getResources().getDrawable(R.drawable.common_greay_cgs_round));
        try {
            // optInt and optString give 0 and empty for missing keys, so a missing forceRead means
            // no forced reading.
            JSONObject jsonObject = new JSONObject(CGSLogicUtils.BUSINESS_BEAN.getHandleInstructions());
            int forceRead = jsonObject.optInt("forceRead");//0否1是
            int readTime = jsonObject.optInt("readTime");
            String descLinkUrl = jsonObject.optString("descLinkUrl");
            String initUrl = "https://service.example";
            webView.loadUrl(initUrl + descLinkUrl);
            if (1 == forceRead) {
                recordCount(readTime);//开始计时
            } else {//不是必须专注
                tvBottom.setText("下一步");
                tvTop.setEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tvBottom.setText("下一步");
            tvTop.setEnabled(true);
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_top:
                if (!agreeMent) {
                    agreeMent = true;
                    AppUtils.updateLeftView(tvTop, R.drawable.jjz_select_pre);
                    tvBottom.setBackground(getResources().getDrawable(R.drawable.common_appcorlor_5_round));
                } else {
                    agreeMent = false;
                    AppUtils.updateLeftView(tvTop, R.drawable.jjz_select_normal);
                    tvBottom.setBackground(getResources().getDrawable(R.drawable.common_greay_cgs_round));
                }
                break;
            case R.id.tv_bottom:
                if (agreeMent) {
                    // A latitude of exactly 0 is read as no fix yet. The tap then only starts
                    // getting a fix, or asks for one, and returns, so the user must tap again once
                    // located.
                    if(MyApplication.application.Latitude==0){//未获得定位信息
                        if (AppUtils.isLocServiceEnable(this)){
                            // Request code 101 ties these callbacks to this location request. On
                            // grant a fresh location run starts; on a plain denial a dialog offers
                            // the app's system settings page.
                            AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
                                @Override
                                public void onGranted(int requestCode, List<String> denyList) {
                                    if (requestCode == 101) {//定位权限
                                        new LocationBaiduUtil().startLocation();
                                        ToastUtil.showToast("正在获取定位信息");
                                    }
                                }

                                @Override
                                public void onDenied(int requestCode, List<String> denyList) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(IntruduceFuqiServiceWebActivity.this);
                                    builder.setTitle("温馨提示");
                                    builder.setMessage("您当前未开启定位权限，需要开启权限后，才能访问当前界面");
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            dialogInterface.dismiss();
                                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                    Uri.fromParts("package", getPackageName(), null)));//跳转到应用权限设置
                                        }
                                    }).show();
                                }

                                @Override
                                public void onAlwaysDenied(int requestCode, List<String> denyList) {
                                    if (requestCode == 101) {
                                        ToastUtil.showToast(IntruduceFuqiServiceWebActivity.this, "需要开启权限后，才能访问当前界面");
                                    }
                                }
                            }, 101, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
                        }else{
                            notAllowGbs(this);
                            ToastUtil.showToast("没有定位权限");
                        }
                        return;
                    }
                    // Handling type id "120" routes to the service office list for in-person
                    // handling. Any other id asks the server which materials this business still
                    // needs.
                    boolean isPeople = TextUtils.equals("120", CGSLogicUtils.BLFS.getHandleTypeId());
                    if (isPeople) {//人工办理
                        startActivity(new Intent(this, BanliWangdianActivity.class));
                    } else {//网上核档
                        showLoadingDialog();
                        postCGS(4097, "https://service.example/cgsfront/business/" +
                                "handleBusinessNeedInfoList", "business_id", CGSLogicUtils.BUSINESS_BEAN.getBusinessId());
                    }


                }
                break;
        }
    }

    /**
     * Counts down readTime seconds on the main thread, then shows "下一步" and unlocks the agreement
     * line. interval emits 0,1,2,… and take keeps readTime+1 of them, which map turns into the
     * seconds left. Example with readTime 3: values 3,2,1,0 give subSecond 0,1,2,3, so the button
     * shows "3s", "2s", "1s" and, on the fourth tick three seconds after the first, switches to
     * "下一步". With readTime 0 the single tick unlocks at once.
     */
    private void recordCount(final int readTime) {
        mDisposable = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(readTime + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return readTime - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int subSecond = readTime - (int) aLong.longValue();
                        if (subSecond < readTime) {
                            tvBottom.setText(aLong + "s");
                        } else {
                            tvBottom.setText("下一步");
                            tvTop.setEnabled(true);
                        }

                        if (subSecond >= readTime) {//结束时释放订阅
                            // Disposal is posted rather than done inside accept, so the
                            // subscription is released after the current emission has been
                            // handled.
                            tvBottom.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDisposable != null && !mDisposable.isDisposed()) {
                                        mDisposable.dispose();
                                        mDisposable = null;
                                    }
                                }
                            });

                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(int order, JSONObject result) {
        super.onSuccess(order, result);
        if (order == 4097) {
            JSONObject dataObject = result.optJSONObject("data");
            if (dataObject != null) {
                if (dataObject.optInt("handle_data_full") == 1) {
                    boolean jsz = TextUtils.isEmpty(dataObject.optString("driverCard"));
                    if (jsz) {
                        CGSLogicUtils.NEED_JSZ = false;//不需要驾驶证
                    } else {
                        CGSLogicUtils.NEED_JSZ = true;
                    }
                    // These statics are assigned on every full reply, so values left from an
                    // earlier business are replaced.
                    CGSLogicUtils.ZHI_BIAO_BEAN = JSON.parseObject(dataObject.optString("vehicleChange"), ZhengJianBean.class);
                    CGSLogicUtils.FeiJiDONGCHE = JSON.parseObject(dataObject.optString("no_vehicle_info"), ZhengJianBean.class);
                    CGSLogicUtils.LinShiChe = null;
                    CGSLogicUtils.LinShiChe = JSON.parseObject(dataObject.optString("vehicleInfo"), ZhengJianBean.class);
                    startActivity(new Intent(this, SelectTimeActivity.class));
                } else {
                    startActivity(new Intent(this, BanliziliaoActivity.class));//进入资料页面
                }

            } else {
                ToastUtil.showToast("所需资料数据异常-001");
            }

        }
    }


    /**
     * Shows a full-screen transparent dialog whose only button dismisses it; it does not open the
     * location settings itself.
     */
    private void notAllowGbs(final Activity context) {
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayout(width, height);
        window.setContentView(R.layout.expose_hint_dialog);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
        tv_title.setText("温馨提示");
        tv_title.getPaint().setFakeBoldText(true);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        tv_content.setText("请您开启手机定位服务");
        tv_content.setVisibility(View.VISIBLE);
        TextView but_left = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        TextView but_right = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
        but_right.setTextColor(getResources().getColor(R.color.ssp_blue));
        but_left.setTextColor(getResources().getColor(R.color.ssp_blue));
        // The cancel button and the divider above the buttons are hidden, leaving the confirm
        // button alone.
        but_left.setVisibility(View.GONE);
        window.findViewById(R.id.line_bottom).setVisibility(View.GONE);
        but_right.setText("确定");
        but_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
