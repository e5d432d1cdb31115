/*
 * Runs the app's main screen: three bottom tabs that switch fragments inside R.id.fl_content, a
 * consent overlay shown until the user agrees, and an exit confirmation dialog on back.
 * setContentView inflates the layout and caches area_protocol, which findViewById then uses, so
 * findViewById must run after it. findViewById reuses fragments the FragmentManager restored by
 * tag or creates HomeFragment, then reads the saved consent flag to either show the overlay or
 * start the SDKs. Tab clicks go through setNormal and showFragment, which share frgNames and
 * currentFragment to decide between adding and showing. onResume and onStop flip the shared
 * JjzLogic.STOP_TIMER flag.
 */
package com.lanleza.manager;

import android.app.Dialog;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.SharedPreferencesUtil;
import com.params.BaseUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.home.fragment.HomeFragment;
import com.lanleza.home.fragment.MessageOpenFragment;
import com.lanleza.home.fragment.MineFrament;
import com.lanleza.home.uitl.ViewHelpUtils;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.jinjingzheng.utils.JjzLogic;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private HomeFragment homeFragment;
    /**
     * The highlighted tab label; each tab's click handler compares against it so that tapping the
     * active tab does nothing.
     */
    private TextView currentView;

    private TextView tv_home_shouye, tv_home_xinxigongkai, tv_home_mine;
    /**
     * Simple class names of fragments already added to the manager, which are the same strings
     * used as their tags; showFragment adds a fragment only if its name is absent here.
     */
    private List<String> frgNames = new ArrayList<>();

    /**
     * The fragment now visible; showFragment hides it before showing another one.
     */
    private Fragment currentFragment;

    private Dialog dialog;
    private TextView tv_expose_hint_dialog, but_expose_hint_cancel, but_expose_hint_confirm;
    private MessageOpenFragment messageOpenFragment;
    private MineFrament mineFrament;

    private boolean protocolAgreed;
    /**
     * Preference key under which the consent flag is stored; a flag saved under any other key is
     * not read, so the overlay shows again.
     */
    private String PROTOCOL_KEY="3.0.1";

    private TextView tv_dialog;
    private View area_protocol;

    private String protocolText="请您务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，包括但不限于：为了向您提供相关服务，我们需要收集你的设备信息、个人信息。你可以在\"设置\"中查看、变更、删除个人信息并管理您的授权。";

    private boolean supportCamera = Build.VERSION.SDK_INT >= 21;

    @Override
    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.home_activity_main);
        area_protocol = getView(R.id.area_protocol);
        iniClickView(R.id.tv_protocol_sure);
        AppUtils.getScreenWidth(this);
    }

    @Override
    public void findViewById() {

        ViewHelpUtils.init(this);
        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the manager re-attaches fragments under their tags, so
        // they are looked up here instead of being added twice.
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.class.getSimpleName());
        if (homeFragment != null) {
            messageOpenFragment = (MessageOpenFragment) fragmentManager.findFragmentByTag(MessageOpenFragment.class.getSimpleName());
            mineFrament = (MineFrament) fragmentManager.findFragmentByTag(MineFrament.class.getSimpleName());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (messageOpenFragment != null) {
                transaction.hide(messageOpenFragment);
                frgNames.add(MessageOpenFragment.class.getSimpleName());
            }
            if (mineFrament != null) {
                transaction.hide(mineFrament);
                frgNames.add(MineFrament.class.getSimpleName());
            }
            // Restoring always returns to the home tab, matching currentView being reset to
            // tv_home_shouye below.
            transaction.show(homeFragment).commitAllowingStateLoss();
            frgNames.add(HomeFragment.class.getSimpleName());
            currentFragment = homeFragment;
        } else {
            // On a fresh start nothing is restored, so frgNames stays empty and showFragment below
            // takes its add branch.
            homeFragment = new HomeFragment();
        }
        tv_home_shouye = (TextView) getView(R.id.tv_home_shouye);
        tv_home_xinxigongkai = (TextView) getView(R.id.tv_home_xinxigongkai);
        tv_home_mine = (TextView) getView(R.id.tv_home_mine);
        currentView = tv_home_shouye;
        // On restore homeFragment is already currentFragment, so this call returns early.
        showFragment(homeFragment);

        protocolAgreed = SharedPreferencesUtil.getBooleanData(getApplication(),PROTOCOL_KEY);
        if (!protocolAgreed) {
            tv_dialog = (TextView) getView(R.id.tv_dialog);
            tv_dialog.setText(protocolText);
            area_protocol.setVisibility(View.VISIBLE);
        } else {
            area_protocol.setVisibility(View.GONE);
            // The SDKs start only once consent exists, either here at launch or when
            // tv_protocol_sure is clicked.
            AppUtils.initThreeSdk(getApplication());
        }

    }


    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An empty list means no fragment is in the container yet, so it is added without hiding
        // anything.
        if (frgNames.size() == 0) {
            // 添加
            transaction.add(R.id.fl_content, fragment,
                    fragment.getClass().getSimpleName()).commitAllowingStateLoss();
            frgNames.add(fragment.getClass().getSimpleName());
            this.currentFragment = fragment;
        }
        else if (fragment == this.currentFragment) {
            //如果要显示的是当前的Fragment则直接返回
            return;
        }else {
            // Example: after a fresh start frgNames is [HomeFragment]; tapping tab 2 finds no
            // MessageOpenFragment, so it hides home and adds it, and the list becomes
            // [HomeFragment, MessageOpenFragment]; tapping tab 1 then finds HomeFragment and only
            // hides and shows.
            if (frgNames.contains(fragment.getClass().getSimpleName())) {
                // commitAllowingStateLoss does not throw when called after the state is saved, but
                // such a change can be lost if the activity is recreated.
                transaction
                        .hide(this.currentFragment)
                        .show(fragment)
                        .commitAllowingStateLoss();

                this.currentFragment = fragment;
            } else {
                transaction.hide(this.currentFragment)
                        .add(R.id.fl_content, fragment,
                                fragment.getClass().getSimpleName()).commitAllowingStateLoss();
                frgNames.add(fragment.getClass().getSimpleName());
                this.currentFragment = fragment;
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.area_bottom_1:
                if (currentView != tv_home_shouye) {
                    setNormal();
                    AppUtils.updateTextDrawable(tv_home_shouye,R.drawable.home_pre,false,true,false,false);
                    currentView = tv_home_shouye;
                    currentView.setTextColor(getResources().getColor(R.color.home_color));
                    showFragment(homeFragment);
                }
                break;
            case R.id.area_bottom_2:
                if (currentView != tv_home_xinxigongkai) {
                    setNormal();
                    AppUtils.updateTextDrawable(tv_home_xinxigongkai,R.drawable.news_pre,false,true,false,false);
                    currentView = tv_home_xinxigongkai;
                    currentView.setTextColor(getResources().getColor(R.color.home_color));
                    // Created on first use and reused afterwards, so the tab keeps a single
                    // instance.
                    messageOpenFragment = messageOpenFragment == null ? new MessageOpenFragment() : messageOpenFragment;
                    showFragment(messageOpenFragment);
                    // Called on every switch to this tab, so its content is refreshed each time it
                    // is entered.
                    messageOpenFragment.onRefresh();
                }
                break;
            case R.id.area_bottom_3:
                if (currentView != tv_home_mine) {
                    setNormal();
                    AppUtils.updateTextDrawable(tv_home_mine,R.drawable.mine_pre,false,true,false,false);
                    currentView = tv_home_mine;
                    currentView.setTextColor(getResources().getColor(R.color.home_color));
                    mineFrament = mineFrament == null ? new MineFrament() : mineFrament;
                    showFragment(mineFrament);
                }
                break;
            case R.id.tv_protocol_cancle:
                // Declining consent closes the screen without saving the flag, so the overlay
                // appears on the next launch.
                finish();
                break;
            case R.id.tv_protocol_sure:
                // Saved before hiding the overlay so that later launches skip it in findViewById.
                SharedPreferencesUtil.saveBoolean(getApplication(), PROTOCOL_KEY,true);
                area_protocol.setVisibility(View.GONE);
                AppUtils.initThreeSdk(getApplication());
                break;

            case R.id.tv_policy:
                NoRefreshWebViewActivity.launch(this,BaseUrl.APP_PRIVACY, "隐私政策");
                break;
            case R.id.tv_xieyi:
                NoRefreshWebViewActivity.launch(this,"file:///android_asset/rule.html", "用户协议");
                break;
        }
    }

    /**
     * Puts all three tabs back to their unselected icon and grey text; the caller then highlights
     * one tab.
     */
    private void setNormal(){
        AppUtils.updateTextDrawable(tv_home_shouye,R.drawable.home,false,true,false,false).setTextColor(getResources().getColor(R.color.color_666666));
        AppUtils.updateTextDrawable(tv_home_xinxigongkai,R.drawable.news,false,true,false,false).setTextColor(getResources().getColor(R.color.color_666666));
        AppUtils.updateTextDrawable(tv_home_mine,R.drawable.mine,false,true,false,false).setTextColor(getResources().getColor(R.color.color_666666));
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the dialog decides.
        exit();
    }

    // 退出当前页面
    private void exit() {
        // A new dialog is built on each back press and kept in the field so that the button
        // listeners can dismiss it.
        dialog = new Dialog(this, R.style.dialog_normal);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.expose_hint_dialog);
        tv_expose_hint_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
        tv_expose_hint_dialog.setText("您确定要退出吗？");
        but_expose_hint_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        but_expose_hint_cancel.setText("确定");
        but_expose_hint_confirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
        but_expose_hint_confirm.setText("取消");
        // The button with the cancel id dismisses the dialog and finishes the activity; the one
        // with the confirm id below only dismisses it.
        but_expose_hint_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                finish();
            }
        });
        but_expose_hint_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag shared with JjzLogic: it is cleared while this screen is resumed and set
        // again once it stops.
        JjzLogic.STOP_TIMER = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        JjzLogic.STOP_TIMER = true;
    }
}
