package com.lanleza.jinjingzheng.service;

import com.common.util.InsideAction;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.LocationBaiduUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.uitl.ViewHelpUtils;
import com.lanleza.jinjingzheng.adapter.CarPagerAdapter;
import com.lanleza.jinjingzheng.bean.BanzhengJiluBean;
import com.lanleza.jinjingzheng.bean.EnterbjApplyBean;
import com.lanleza.jinjingzheng.bean.JinjingInfoBean;
import com.lanleza.jinjingzheng.bean.JjzConfigBean;
import com.lanleza.jinjingzheng.utils.JjzLogic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进京证首页: one card per bound vehicle with its counts and latest application, and a card for
 * adding a vehicle while fewer than three are bound. Everything shown comes from
 * applyRecordController/stateList, which also carries the module settings (pzxx) and the two
 * permit descriptions read by ApplyJjz1Activity.
 */
public class JinjingHomeActivity extends BaseActivity {

    /**
     * Same limit as CarListActivity: with three vehicles bound no add card is shown.
     */
    private static final int MAX_CARS = 3;

    private ViewPager viewPager;
    /**
     * The pages of the pager: the vehicles of JjzLogic.CARS, then an empty bean for the add card.
     */
    private List<JinjingInfoBean> mPages = new ArrayList<>();

    /**
     * Brings an open home screen back to the front (closing the screens above it), or opens one.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, JinjingHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jinjingzheng_aty_home);
    }

    @Override
    public void findViewById() {
        settTitle("进京证");
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
        viewPager = (ViewPager) getView(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                JjzLogic.CAR_CURRENT = position;
            }
        });
        iniClickView(R.id.area_zhengjian);
        iniClickView(R.id.area_car_manage);
        iniClickView(R.id.area_banzhengchu);
        iniClickView(R.id.area_history);
        showLoadingDialog();
        // 办证处列表按当前位置排序
        AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, List<String> grantPermissions) {
                new LocationBaiduUtil().startLocation();
            }

            @Override
            public void onDenied(int requestCode, List<String> deniedPermissions) {
                AppUtils.showToast(getApplicationContext(), "请开启定位权限");
            }

            @Override
            public void onAlwaysDenied(int requestCode, List<String> alwaysDeniedPermissions) {
                AppUtils.showToast(getApplicationContext(), "请开启定位权限");
            }
        }, 127, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a vehicle added or an application made or cancelled shows.
        postJjzDk(4097, "https://jjz.jtgl.beijing.gov.cn/pro//applyRecordController/stateList",
                "sfzmhm", ConfigManager.getString("info_driver_license_num"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.area_zhengjian:
                showZhengjian();
                break;
            case R.id.area_car_manage:
                startActivity(new Intent(this, CarListActivity.class));
                break;
            case R.id.area_banzhengchu:
                startActivity(new Intent(this, BanZhengChuActivity.class));
                break;
            case R.id.area_history:
                startActivity(new Intent(this, HistoryApplyAllActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The e-permit of the shown vehicle's latest application: the permit screen when that
     * application has a permit (blzt 1, 6 or 7), otherwise the "no permit" screen.
     */
    private void showZhengjian() {
        int index = viewPager.getCurrentItem();
        if (index < mPages.size()) {
            JinjingInfoBean car = mPages.get(index);
            if (car.getBzxx() != null && car.getBzxx().size() > 0) {
                EnterbjApplyBean apply = car.getBzxx().get(0);
                if (apply.getBlzt() == 1 || apply.getBlzt() == 6 || apply.getBlzt() == 7) {
                    BanzhengJiluBean bean = new BanzhengJiluBean();
                    bean.setApply_id(apply.getApplyId());
                    bean.setSqsj(apply.getSqsj());
                    bean.setHphm(car.getHphm());
                    bean.setBlzt(apply.getBlzt());
                    bean.setJjzzl(apply.getJjzzl());
                    Intent intent = new Intent(this, DianziZhengjianActivity.class);
                    intent.putExtra(DianziZhengjianActivity.class.getSimpleName(), bean);
                    startActivity(intent);
                    return;
                }
            }
        }
        startActivity(new Intent(this, DianziZhengjianNoActivity.class));
    }

    /**
     * Notify 25 comes from a card's apply button, after CarPagerAdapter stored the vehicle with
     * JjzLogic.setCurrentBean. The application starts once location is allowed.
     */
    @Override
    public void updateUi(int what, Object... param) {
        if (what == InsideAction.CHECK_APPLY_JJZ && mShow) {
            ViewHelpUtils.startJinjingzhengActivity(this, false);
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        super.onSuccess(requestCode, response);
        if (requestCode != 4097) {
            return;
        }
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            return;
        }
        JSONObject pzxx = data.optJSONObject("pzxx");
        if (pzxx != null) {
            JjzLogic.JJZ_CONFIG = JSON.parseObject(pzxx.toString(), JjzConfigBean.class);
        }
        if (!TextUtils.isEmpty(data.optString("ylzqyms"))) {
            JjzLogic.ylzqyms = data.optString("ylzqyms");
        }
        if (!TextUtils.isEmpty(data.optString("elzqyms"))) {
            JjzLogic.elzqyms = data.optString("elzqyms");
        }
        List<JinjingInfoBean> cars = null;
        JSONArray bzclxx = data.optJSONArray("bzclxx");
        if (bzclxx != null && bzclxx.length() > 0) {
            cars = JSON.parseArray(bzclxx.toString(), JinjingInfoBean.class);
        }
        JjzLogic.CARS.clear();
        if (cars != null) {
            JjzLogic.CARS.addAll(cars);
        }
        mPages = new ArrayList<>(JjzLogic.CARS);
        if (mPages.size() < MAX_CARS) {
            // A bean without vId is drawn as the add card.
            mPages.add(new JinjingInfoBean());
        }
        viewPager.setAdapter(new CarPagerAdapter(this, mPages));
        viewPager.setCurrentItem(Math.min(Math.max(JjzLogic.CAR_CURRENT, 0), mPages.size() - 1));
    }
}
