/*
 * Lists service sites and lets the user start navigation to one of them in an outside map app.
 * getFirstPage posts one request tagged 4097 on first view, on pull-to-refresh and on a
 * brand-change notice. onSuccess parses the response's siteList into mDatas and setData binds it
 * to the ListView, while onFinish stops the refresh spinner. Tapping a row's navigate control
 * stores that row in mCurrentBean and shows the map-choice overlay. Picking a map opens a confirm
 * dialog, and confirming reads mCurrentBean to launch the chosen app, so the row tap must come
 * first.
 */
package com.lanleza.cheguansuo.fragemnt;

import com.common.util.InsideAction;
import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseFragment;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.ZhuoBiaoUtil;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.DepartmentDisBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.manager.MyApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有网点
 */
public class AllWangDianFragment extends BaseFragment {

    /**
     * Replaced only when a response carries a non-empty siteList; an empty or missing list keeps
     * the previous entries.
     */
    private List<DepartmentDisBean> mDatas;
    private Dialog dialog;
    private ListView listView;
    private DepartmentDisBean mCurrentBean;//当前点击的网点
    /**
     * Overlay holding the three map choices and a cancel control. A row's navigate tap shows it,
     * and tapping the overlay itself or cancel hides it.
     */
    private View areaNav;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.cheguansuo_fragment_all;
    }

    @Override
    public void initView(View view) {
        swipeRefreshLayout = getView(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light, android.R.color.holo_purple, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the spinner on until onFinish clears it after the request completes.
                swipeRefreshLayout.setRefreshing(true);
                getFirstPage();
            }
        });
        listView = getView(R.id.listView);
        // Registering the overlay itself for clicks lets a tap on its background dismiss it
        // through onClick.
        areaNav = iniClickView(R.id.area_nav);
        iniClickView(R.id.tv_baidu);
        iniClickView(R.id.tv_gaodei);
        iniClickView(R.id.tv_tengcent);
        iniClickView(R.id.tv_cancle);
        getFirstPage();
    }

    private void getFirstPage() {
        // The converted pair is read as [latitude, longitude]: index 1 is sent as longitude and
        // index 0 as latitude below.
        double[] gcj02Point = ZhuoBiaoUtil.bdToGd_bd09_To_Gcj02(MyApplication.application.Latitude, MyApplication.application.Longitude);
        // Arguments after the tag and URL alternate key, value. The tag 4097 is what onSuccess
        // matches, and page_number is always "1", so no later page is requested here.
        postCGS(4097, CheguansuoUrl.ALL_WANGDIAN, "site_code", CGSLogicUtils.WD_BRAND_TYPE, "brand_code", CGSLogicUtils.WD_BRAND_CODE, "business_id", CGSLogicUtils.BUSINESS_BEAN.getBusinessId(),
                "page_number", "1",
                "longitude", gcj02Point[1] + "", "latitude", gcj02Point[0] + "");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_baidu:
            case R.id.tv_gaodei:
            case R.id.tv_tengcent:
                // The overlay stays visible while the confirm dialog is open; the clicked view is
                // passed on so the dialog knows which map app was chosen.
                dialog(view);
                break;
            case R.id.area_nav://点击用于取消
            case R.id.tv_cancle:
                // Only the overlay is hidden; mCurrentBean keeps the last row until another row is
                // tapped.
                areaNav.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onSuccess(int method, JSONObject jsonObject) {
        super.onSuccess(method, jsonObject);
        // Responses with any other tag are left to the base class.
        if (4097 == method) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                JSONArray jsonArray = data.optJSONArray("siteList");
                String tip = data.optString("net_work_handle_tip");
                // An empty or absent tip hides the bottom message view; any text shows it with
                // that text.
                if (TextUtils.isEmpty(tip)) {
                    iniTextView(R.id.tv_bottom_msg, tip).setVisibility(View.GONE);
                } else {
                    iniTextView(R.id.tv_bottom_msg, tip).setVisibility(View.VISIBLE);
                }
                // A missing or empty siteList skips setData, so a refresh that returns no sites
                // leaves the earlier list on screen.
                if (jsonArray != null && jsonArray.length() > 0) {
                    mDatas = JSON.parseArray(jsonArray.toString(), DepartmentDisBean.class);
                    setData();
                }
            }
        }
    }

    @Override
    public void updateUi(int tag, Object... objects) {
        super.updateUi(tag, objects);
        // A brand change triggers a fresh load of page 1.
        if (InsideAction.CGS_BRAND_CHANGE == tag) {
            getFirstPage();
        }
    }

    @Override
    public void onFinish(int method) {
        super.onFinish(method);
        // Clears the refresh indicator for every finished request, whatever its tag.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 填充数据到listview
     */
    private void setData() {
        if (mDatas != null && mDatas.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            // A new adapter is built on each successful load, so the list redraws from the top
            // with the fresh data.
            listView.setAdapter(new CommonAdapter<DepartmentDisBean>(getActivity(), mDatas, R.layout.cheguansuo_item_wagndian) {
                @Override
                public void convert(ViewHolder holder, final DepartmentDisBean item) {
                    holder.initText(R.id.tv_name, item.getName());
                    holder.initText(R.id.tv_address, item.getAddress());
                    holder.initText(cn.calsanor.R.id.tv_time, item.getWork_time());
                    holder.initText(R.id.tv_distance, item.getDistance());
                    holder.getView(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dials the phone number of the row's own site.
                            AppUtils.startPhone(mActivity, item.getPhone_number());
                        }
                    });
                    holder.getView(R.id.tv_navigate).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Records the tapped site so the dialog's confirm handler knows the
                            // destination, then shows the map choices.
                            mCurrentBean = item;
                            areaNav.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * 第三方地图导航弹窗
     */
    private void dialog(final View tagView) {
        // A new dialog is built on each map choice and replaces the previous one in the field.
        dialog = new Dialog(mActivity);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.expose_hint_dialog);
        /*自定义XML中的控件*/
        TextView tvHint = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
        tvHint.setText("您确定要打开第三方应用图导航吗？");
        TextView buttonCancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        buttonCancel.setText("取消");

        TextView buttonConfirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
        buttonConfirm.setText("确定");
        /*dialog的取消与确定事件，各添加一个监听*/
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The map control that opened the dialog, not the confirm button, chooses the
                // branch.
                switch (tagView.getId()) {
                    case R.id.tv_baidu:
                        try {
                            // Site coordinates arrive as strings. For Baidu they are parsed and
                            // converted with gdToBd_gcj02_To_Bd09, and the result is read as
                            // [latitude, longitude]. A non-numeric value throws
                            // NumberFormatException, which is caught and logged, and no app opens.
                            double[] bd09Point = ZhuoBiaoUtil.gdToBd_gcj02_To_Bd09(Double.parseDouble(mCurrentBean.getLatitude()), Double.parseDouble(mCurrentBean.getLongitude()));

                            AppUtils.openBaiduMapPoint(mActivity, bd09Point[0] + "", bd09Point[1] + "", mCurrentBean.getAddress());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.tv_gaodei:
                        try {
                            // Gaode and Tencent receive the site's coordinate strings as they are,
                            // with no conversion.
                            AppUtils.openGaoDeMapPoint(mActivity, mCurrentBean.getLatitude(), mCurrentBean.getLongitude(), mCurrentBean.getAddress());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.tv_tengcent:
                        try {
                            AppUtils.openTencentPoint(mActivity, mCurrentBean.getLatitude(), mCurrentBean.getLongitude(), mCurrentBean.getAddress());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        });
   /* 在当前的界面弹出dialog*/
        dialog.show();
    }
}
