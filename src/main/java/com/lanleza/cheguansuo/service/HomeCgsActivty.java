/*
 * Hosts the main screen's three bottom tabs and swaps their fragments through showFragment, which
 * adds each fragment once under its simple class name and afterwards only hides and shows it.
 * findViewById removes any fragments the manager restored, shows the home tab and asks for
 * location permission. It also starts the version check (4097) and the dictionary fetch (4098).
 * When the version check finishes without flagging an update, onFinish requests the home tip
 * (4099), and onSuccess shows that tip unless its id was dismissed earlier. The record and mine
 * tabs need a CGS_USER_TOKEN; when it is missing, a token is fetched first and the click is
 * replayed. setContentView sets CGSLogicUtils.CGS_NET, and onDestroy clears it together with
 * BUSINESS_BEAN.
 */
package com.lanleza.cheguansuo.service;

import com.common.util.InsideAction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.listener.CallBackDiy;
import com.common.ui.BaseActivity;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.LocationBaiduUtil;
import com.common.util.SharedPreferencesUtil;
import com.common.util.ToastUtil;
import com.common.util.VersionCodeUtils;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.fragemnt.HomeFragment;
import com.lanleza.cheguansuo.fragemnt.HomeHistoryFragment;
import com.lanleza.cheguansuo.fragemnt.HomeMineCgsFragment;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.uitl.ViewHelpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页界面
 *
 */
public class HomeCgsActivty extends BaseActivity
{
    /**
     * Created in findViewById; the other two fragments are created on the first tap of their tab
     * and reused after that.
     */
    private HomeFragment homeFragment;
    private HomeMineCgsFragment mineCgsFragment;
    private HomeHistoryFragment homeHistoryFragment;

    private FragmentManager fragmentManager;
    /**
     * Fragment currently visible; showFragment hides it before showing or adding another.
     */
    private Fragment currentFragment;
    /**
     * currentView marks the selected tab label, and each tab branch compares against it so that a
     * repeated tap does nothing.
     */
    private TextView tvHome,tvRecord,tvMine,currentView;
    /**
     * Simple class names of the fragments already added, used to choose between adding a fragment
     * and just showing it.
     */
    private List<String> frgNames = new ArrayList<String>();
    /**
     * Result of the version check; when true, onFinish does not request the home tip.
     */
    private boolean isUpdateVersion;
    /**
     * State of the "don't show again" checkbox on the tip panel.
     */
    private boolean mTipsSelect = false;
    private String mTipsId;
    /**
     * Combined with the tip id as a ConfigManager boolean key; a tip with id "12" is stored as
     * "CGS1_HOME_TIPS_12".
     */
    private String mTips_KEY = "CGS1_HOME_TIPS_";
    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_main);
        // Cleared again in onDestroy.
        CGSLogicUtils.CGS_NET = true;
    }

    @Override
    public void findViewById() {
        ViewHelpUtils.init(this);
        fragmentManager = getSupportFragmentManager();
        // Fragments restored by the fragment manager are removed, so the tabs start again from the home fragment.
        FragmentTransaction restoredFt = fragmentManager.beginTransaction();
        for (String tag : new String[]{HomeFragment.class.getSimpleName(),
                HomeHistoryFragment.class.getSimpleName(), HomeMineCgsFragment.class.getSimpleName()}) {
            Fragment restored = fragmentManager.findFragmentByTag(tag);
            if (restored != null) {
                restoredFt.remove(restored);
            }
        }
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        restoredFt.commitAllowingStateLoss();
        homeFragment = new HomeFragment();
        tvHome = (TextView) getView(R.id.tv_home_zhangshangcheguansuo);
        tvRecord = (TextView) getView(R.id.tv_home_banlijilu);
        tvMine = (TextView) getView(R.id.tv_home_mine);
        // Matches the home fragment shown next, so the first tap on the home tab is ignored.
        currentView = tvHome;
        showFragment(homeFragment);
        AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, List<String> perms) {
                // 3 is the request code passed below, so location starts only after this
                // permission is granted.
                if (requestCode == 3) {
                    LocationBaiduUtil baiduUtil = new LocationBaiduUtil();
                    baiduUtil.startLocation();
                }
            }

            @Override
            public void onDenied(int requestCode, List<String> perms) {
                ToastUtil.showToast("请您授权应用定位权限");
            }

            @Override
            public void onAlwaysDenied(int requestCode, List<String> perms) {
                ToastUtil.showToast("请您授权应用定位权限");
            }
        }, 3, "android.permission.ACCESS_FINE_LOCATION");
        // 版本更新
        getURL(4097,"https://service.example/bjjjfront/appversion",
                "platform","android","appName","cheguansuo");
        // 获取字典
        postCGS(4098, CheguansuoUrl.GET_DICTIONARIES);
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The first call adds the fragment without anything to hide; later calls hide
        // currentFragment first.
        if (frgNames.size() == 0) {
            ft.add(R.id.fl_content, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
            frgNames.add(fragment.getClass().getSimpleName());
            currentFragment = fragment;
        } else {
            if (fragment == currentFragment) {
                return;
            }
            // An already-added fragment is only shown again, so it keeps its views and state
            // instead of being added a second time.
            if (frgNames.contains(fragment.getClass().getSimpleName())) {
                ft.hide(currentFragment).show(fragment).commitAllowingStateLoss();
                currentFragment = fragment;
            } else {
                ft.hide(currentFragment).add(R.id.fl_content, fragment,
                        fragment.getClass().getSimpleName()).commitAllowingStateLoss();
                frgNames.add(fragment.getClass().getSimpleName());
                currentFragment = fragment;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.area_bottom_1:
                if (currentView != tvHome) {
                    setNormal();
                    AppUtils.updateTextDrawable(tvHome,R.mipmap.cgs_home_select,false,true,false,false);
                    currentView = tvHome;
                    tvHome.setTextColor(getResources().getColor(R.color.app_main_color));
                    showFragment(homeFragment);
                }
                break;
            case R.id.area_bottom_2:
                // Without a token, one is fetched and the same click is performed again on
                // success, so it then takes the else branch; if the fetch fails, the current tab
                // stays selected.
                if (ConfigManager.getString("CGS_USER_TOKEN") == null) {
                    showLoadingDialog();
                    CGSLogicUtils.getCGSToken(new CallBackDiy() {
                        @Override
                        public void onSuccess(boolean b, Object o) {
                            hideLodingDialog();
                            if (b) {
                                view.performClick();
                            }
                            hideLodingDialog();
                        }
                    });
                } else {
                    if (currentView != tvRecord) {
                        setNormal();
                        AppUtils.updateTextDrawable(tvRecord,R.mipmap.cgs_record_select,false,true,false,false);
                        currentView = tvRecord;
                        tvRecord.setTextColor(getResources().getColor(R.color.app_main_color));
                        // Reusing the same instance lets showFragment take its hide-and-show path
                        // instead of adding another fragment.
                        homeHistoryFragment = homeHistoryFragment == null ?
                                new HomeHistoryFragment() : homeHistoryFragment;
                        showFragment(homeHistoryFragment);
                    }
                }
                break;
            case R.id.area_bottom_3:
                if (ConfigManager.getString("CGS_USER_TOKEN") == null) {
                    showLoadingDialog();
                    CGSLogicUtils.getCGSToken(new CallBackDiy() {
                        @Override
                        public void onSuccess(boolean b, Object o) {
                            hideLodingDialog();
                            if (b) {
                                view.performClick();
                            }
                        }
                    });
                } else {
                    if (currentView != tvMine) {
                        setNormal();
                        AppUtils.updateTextDrawable(tvMine,R.mipmap.cgs_mine_select,false,true,false,false);
                        currentView = tvMine;
                        tvMine.setTextColor(getResources().getColor(R.color.app_main_color));
                        mineCgsFragment = mineCgsFragment == null ?
                                new HomeMineCgsFragment() : mineCgsFragment;
                        showFragment(mineCgsFragment);
                    }
                }
                break;
            case R.id.area_home_tips_select:
                TextView tipsView = (TextView) view;
                // Toggles the checkbox icon and the flag read when the tip is confirmed.
                if (mTipsSelect) {
                    AppUtils.updateLeftView(tipsView,R.mipmap.cgs_pop_default);
                    mTipsSelect = false;
                } else {
                    AppUtils.updateLeftView(tipsView,R.mipmap.cgs_pop_pre);
                    mTipsSelect = true;
                }
                break;
            case R.id.area_home_tips_sure:
                // The tip id is remembered only when the box is checked; otherwise the tip is
                // shown again the next time it loads.
                if (mTipsSelect) {
                    ConfigManager.put(mTips_KEY + mTipsId,true);
                }
                getView(R.id.area_home_tips).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Puts all three tabs back to their default icon and grey text before one tab is highlighted.
     */
    private void setNormal() {
        AppUtils.updateTextDrawable(tvHome,R.mipmap.cgs_home_default,false,true,false,false)
                .setTextColor(getResources().getColor(R.color.color_666666));
        AppUtils.updateTextDrawable(tvRecord,R.mipmap.cgs_record_default,false,true,false,false)
                .setTextColor(getResources().getColor(R.color.color_666666));
        AppUtils.updateTextDrawable(tvMine,R.mipmap.cgs_mine_default,false,true,false,false)
                .setTextColor(getResources().getColor(R.color.color_666666));
    }

    @Override
    public void onSuccess(int requestCode, JSONObject json) {
        super.onSuccess(requestCode, json);
        switch (requestCode) {
            case 4097:
                // 检查 版本
                isUpdateVersion = VersionCodeUtils.checkUpdateModul(this,
                        json, AppUtils.getVersion());
                break;
            case 4098:
                // The whole response is stored as a string under this key.
                SharedPreferencesUtil.saveStringData("cgs_dictionary_20210225",json.toString());
                break;
            case 4099:
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    mTipsId = data.optString("id");
                    String title = data.optString("title");
                    String content = data.optString("content");
                    // The tip is shown only if this id has not been dismissed with the checkbox
                    // checked.
                    if (!ConfigManager.getBoolean(mTips_KEY + mTipsId,false) ) {
                        getView(R.id.area_home_tips).setVisibility(View.VISIBLE);
                        iniTextView(R.id.area_home_tips_title,title);
                        TextView tv_content = (TextView) getView(R.id.area_home_tips_content);
                        tv_content.setText(Html.fromHtml(content));

                    } else {
                        getView(R.id.area_home_tips).setVisibility(View.GONE);
                    }
                    // A tip with both title and content blank stays hidden even if it was never
                    // dismissed.
                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                        getView(R.id.area_home_tips).setVisibility(View.GONE);
                    }

                } else {
                    getView(R.id.area_home_tips).setVisibility(View.GONE);
                }
                break;
                default:
                    break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // The tip request runs only after the version check has finished, and only when no update
        // was flagged, so the tip and the update prompt are not shown together.
        if (requestCode == 4097 && !isUpdateVersion) {
            // 判断 提示框
            postCGS(4099, CheguansuoUrl.GET_HOME_TIPS);
        }
    }

    @Override
    public void updateUi(int code, Object... param) {
        super.updateUi(code,param);
        // Signing out goes through the same path as tapping the home tab, so icons, colours and
        // currentView all stay consistent.
        if (code == InsideAction.CGS_LOGIN_OUT) {
            // 切回首页
            getView(R.id.area_bottom_1).performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static state shared through CGSLogicUtils when this screen goes away.
        CGSLogicUtils.BUSINESS_BEAN = null;
        CGSLogicUtils.CGS_NET = false;
    }
}
