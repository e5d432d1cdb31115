/*
 * Lists the vehicles returned for the driver's licence number stored under
 * "info_driver_license_num", with each row summarising its counts and its first application
 * record. findViewById builds the adapter and sends the first request, and a pull-to-refresh sends
 * the same request again. onSuccess parses the "bzclxx" array into JinjingInfoBean rows, refills
 * the static JjzLogic.CARS list and the adapter, and toggles the no-data view. onFinish stops the
 * refresh spinner. A row's top area opens HistoryApplyActivity with the whole bean, and its record
 * area opens DetailJjzActivity with a bean built from the first record.
 */
package com.lanleza.jinjingzheng.service;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.jinjingzheng.bean.BanzhengJiluBean;
import com.lanleza.jinjingzheng.bean.EnterbjApplyBean;
import com.lanleza.jinjingzheng.bean.JinjingInfoBean;
import com.lanleza.jinjingzheng.utils.JjzLogic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进京证 安全服务--进京证 历史申请数据
 */
public class HistoryApplyAllActivity extends BaseActivity {

    /**
     * Its rows are replaced as a whole on each successful response with at least one vehicle;
     * nothing appends to them.
     */
    CommonAdapter<JinjingInfoBean> commonAdapter;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private JinjingInfoBean mBean;
    private int mYear;
    /**
     * Read once in findViewById, so every refresh sends the same value until the activity is
     * recreated.
     */
    private String mSFZ;

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jinjingzheng_aty_history_all);

        // Tints the title bar with the same colour resource used for the status bar just above.
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
    }

    @Override
    public void findViewById() {
        settTitle("申请记录");

        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.sr_refresh);

        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light,
                android.R.color.holo_purple, android.R.color.holo_red_light);
        // A swipe only resends the request; onFinish is what turns the spinner off again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCarInfo();
            }
        });

        // This must be assigned before getCarInfo at the end of this method, because that request
        // sends it as "sfzmhm".
        mSFZ = ConfigManager.getString("info_driver_license_num");
        listView = (ListView) getView(R.id.listView);
        commonAdapter = new CommonAdapter<JinjingInfoBean>(this, new ArrayList(), R.layout.jinjingzheng_item_history_all) {
            @Override
            public void convert(ViewHolder holder, JinjingInfoBean bean) {
                //剩余 已办 抵扣天数
                holder.setText(R.id.tv_count, bean.getYbcs());
                holder.setText(R.id.tv_reduce, bean.getKjts());
                holder.setText(R.id.tv_leave, bean.getSycs());

                // Shows the plate string that AppUtils.getSecretCarno returns instead of the raw
                // hphm value.
                holder.setText(R.id.tv_carNo, AppUtils.getSecretCarno(bean.getHphm()));
                //点击顶部 进入 进京申请记录列表
                holder.getView(R.id.area_top).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), HistoryApplyActivity.class);
                        intent.putExtra(HistoryApplyActivity.class.getSimpleName(), bean);
                        startActivity(intent);
                    }
                });

                //点击item 进入详情
                holder.getView(R.id.area_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), DetailJjzActivity.class);
                        // Only the apply id, plate and application time are copied into the bean
                        // passed under key "bean". This click can only come from area_item, which
                        // updateBzjl makes visible only when bzxx has at least one entry, so
                        // get(0) has a record to read.
                        BanzhengJiluBean banzhengJiluBean = new BanzhengJiluBean();
                        EnterbjApplyBean enterbjApplyBean = bean.getBzxx().get(0);
                        banzhengJiluBean.setApply_id(enterbjApplyBean.getApplyId());
                        banzhengJiluBean.setHphm(bean.getHphm());
                        banzhengJiluBean.setSqsj(enterbjApplyBean.getSqsj());
                        intent.putExtra("bean", banzhengJiluBean);

                        startActivity(intent);
                    }
                });

                //更新 进京申请数据
                updateBzjl(bean.getBzxx(), holder);
            }
        };
        listView.setAdapter(commonAdapter);

        getCarInfo();
    }

    /**
     * 更新 进京申请数据
     *
     * @param holder
     */
    private void updateBzjl(List<EnterbjApplyBean> bzjl, ViewHolder holder) {
        // With a null or empty list the whole record block is hidden rather than left with the
        // previous row's texts.
        if (bzjl == null || bzjl.size() == 0) {
            holder.getView(R.id.area_item).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.area_item).setVisibility(View.VISIBLE);
            // Only the first record of the list is shown, the same one the detail click uses.
            EnterbjApplyBean bean = bzjl.get(0);
            holder.initText(R.id.tv_2_right, bean.getJsrxm());
            holder.initText(R.id.tv_3_right, bean.getYxqs());
            holder.initText(R.id.tv_31_right, bean.getJjzzlmc());

            TextView tvBlzt = holder.initText(R.id.tv_4_right, bean.getBlztmc());
            // 按办理状态设置文字颜色
            switch (bean.getBlzt()) {
                case 1:
                case 6:
                    tvBlzt.setTextColor(Color.parseColor("#139685"));
                    break;
                case 2:
                case 3:
                case 4:
                case 7:
                    tvBlzt.setTextColor(Color.parseColor("#E7792E"));
                    break;
                case 5:
                case 8:
                    tvBlzt.setTextColor(Color.parseColor("#4E86F7"));
                    break;
                default:
                    tvBlzt.setTextColor(Color.parseColor("#333333"));
                    break;
            }
        }
    }


    //获取申请列表
    private void getCarInfo() {
        String url = "https://jjz.jtgl.beijing.gov.cn/pro//applyRecordController/stateList";
        // Request code 4097 is what routes the reply into the matching case of onSuccess.
        postJjzDk(4097, url, "sfzmhm", mSFZ);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        super.onSuccess(requestCode, response);
        switch (requestCode) {
            case 4097:
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    // If "data" is missing, nothing on screen changes. An empty "bzclxx" shows the
                    // no-data area but keeps the previous rows in the adapter.
                    JSONArray jjz_car_Info = data.optJSONArray("bzclxx");
                    if (jjz_car_Info != null && jjz_car_Info.length() > 0) {
                        //解析数据,更新UI
                        List<JinjingInfoBean> jjz_car_list = JSON.parseArray(jjz_car_Info.toString(), JinjingInfoBean.class);
                        // JjzLogic.CARS is a static list, so it is emptied and refilled here to
                        // mirror the rows shown.
                        JjzLogic.CARS.clear();
                        if (jjz_car_list != null && jjz_car_list.size() > 0) {
                            JjzLogic.CARS.addAll(jjz_car_list);
                        }
                        commonAdapter.resetDatas(jjz_car_list);
                        commonAdapter.notifyDataSetChanged();
                        getView(R.id.area_noData).setVisibility(View.GONE);
                    } else {
                        getView(R.id.area_noData).setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Runs after each request finishes, so the spinner also stops when the request did not
        // succeed.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
