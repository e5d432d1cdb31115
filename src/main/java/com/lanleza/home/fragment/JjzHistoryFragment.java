/*
 * Lists the user's vehicles with their counters and latest application. The list comes from
 * request 4097, which sends the value stored under info_driver_license_num as sfzmhm. getCarInfo
 * runs at the end of initView and on each pull-to-refresh. onSuccess parses data.bzclxx into
 * JinjingInfoBean items and replaces both the adapter's list and JjzLogic.CARS, then onFinish
 * stops the spinner. Tapping a row's header opens HistoryApplyActivity with the whole item.
 * Tapping its application area opens DetailJjzActivity with a bean built from the item's first
 * application.
 */
package com.lanleza.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.ocr.ui.R;
import com.common.ui.BaseFragment;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.jinjingzheng.bean.BanzhengJiluBean;
import com.lanleza.jinjingzheng.bean.EnterbjApplyBean;
import com.lanleza.jinjingzheng.bean.JinjingInfoBean;
import com.lanleza.jinjingzheng.service.DetailJjzActivity;
import com.lanleza.jinjingzheng.service.HistoryApplyActivity;
import com.lanleza.jinjingzheng.utils.JjzLogic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JjzHistoryFragment extends BaseFragment {
    private ListView listView;
    CommonAdapter<JinjingInfoBean> commonAdapter;
    private String mSFZ;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public int getLayoutId() {
        return com.lanleza.bjjj_driving.R.layout.jinjingzheng_aty_history_all;
    }

    @Override
    public void initView(View view) {
        // Hides the shared layout's own title bar on this screen.
        getView(R.id.title).setVisibility(View.GONE);
        swipeRefreshLayout = (SwipeRefreshLayout) getView(com.lanleza.bjjj_driving.R.id.sr_refresh);
        swipeRefreshLayout.setColorSchemeResources(com.lanleza.bjjj_driving.R.color.titleColor, android.R.color.holo_green_light,
                android.R.color.holo_purple, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCarInfo();
            }
        });
        // Read once here, so later refreshes keep sending the value from initView.
        mSFZ = ConfigManager.getString("info_driver_license_num");
        listView = (ListView) getView(com.lanleza.bjjj_driving.R.id.listView);
        // The adapter starts with an empty list and receives data only in onSuccess.
        commonAdapter = new CommonAdapter<JinjingInfoBean>(getActivity(), 
        		new ArrayList<JinjingInfoBean>(), 
        		com.lanleza.bjjj_driving.R.layout.jinjingzheng_item_history_all) {
            @Override
            public void convert(ViewHolder holder, final JinjingInfoBean item) {
                //已用次数, 可减天数, 剩余次数
                holder.setText(com.lanleza.bjjj_driving.R.id.tv_count, item.getYbcs());
                holder.setText(com.lanleza.bjjj_driving.R.id.tv_reduce, item.getKjts());
                holder.setText(com.lanleza.bjjj_driving.R.id.tv_leave, item.getSycs());

                //车牌号--
                holder.setText(com.lanleza.bjjj_driving.R.id.tv_carNo, AppUtils.getSecretCarno(item.getHphm()));
                //选择点击--
                holder.getView(com.lanleza.bjjj_driving.R.id.area_top).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HistoryApplyActivity.class);
                        // The extra key is the target class's simple name, so the activity can
                        // read the item back with the same key.
                        intent.putExtra(HistoryApplyActivity.class.getSimpleName(), item);
                        startActivity(intent);
                    }
                });
                //办证申请记录--
                holder.getView(com.lanleza.bjjj_driving.R.id.area_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DetailJjzActivity.class);
                        // Only the apply id, the plate and the getSqsj value of the first
                        // application are copied into the bean passed as the "bean" extra.
                        BanzhengJiluBean banzhengJiluBean = new BanzhengJiluBean();
                        EnterbjApplyBean enterbjApplyBean = item.getBzxx().get(0);
                        banzhengJiluBean.setApply_id(enterbjApplyBean.getApplyId());
                        banzhengJiluBean.setHphm(item.getHphm());
                        banzhengJiluBean.setSqsj(enterbjApplyBean.getSqsj());
                        intent.putExtra("bean", banzhengJiluBean);
                        startActivity(intent);

                    }
                });

                // Runs on every bind and sets visibility both ways, because list rows are recycled
                // between vehicles.
                updateBzjl(item.getBzxx(), holder);

            }
        };
        listView.setAdapter(commonAdapter);
        getCarInfo();

    }

    /**
     * Shows the first application of a vehicle, or hides the whole area when the list is null or
     * empty.
     */
    private void updateBzjl(List<EnterbjApplyBean> bzjlxx, ViewHolder holder) {
        if (bzjlxx == null || bzjlxx.size() == 0) {
            holder.getView(com.lanleza.bjjj_driving.R.id.area_item).setVisibility(View.GONE);
            return;
        }
        holder.getView(com.lanleza.bjjj_driving.R.id.area_item).setVisibility(View.VISIBLE);

        EnterbjApplyBean enterbjApplyBean = bzjlxx.get(0);
        holder.initText(com.lanleza.bjjj_driving.R.id.tv_2_right, enterbjApplyBean.getJsrxm());
        holder.initText(com.lanleza.bjjj_driving.R.id.tv_3_right, enterbjApplyBean.getYxqs());
        holder.initText(com.lanleza.bjjj_driving.R.id.tv_31_right, enterbjApplyBean.getJjzzlmc());
        TextView statusView = holder.initText(com.lanleza.bjjj_driving.R.id.tv_4_right, enterbjApplyBean.getBlztmc());

        // 按办理状态设置文字颜色
        switch (enterbjApplyBean.getBlzt()) {
            case 1:
            case 6:
                statusView.setTextColor(Color.parseColor("#139685"));
                break;
            case 2:
            case 3:
            case 4:
            case 7:
                statusView.setTextColor(Color.parseColor("#E7792E"));
                break;
            case 5:
            case 8:
                statusView.setTextColor(Color.parseColor("#4E86F7"));
                break;
            default:
                statusView.setTextColor(Color.parseColor("#333333"));
                break;
        }
    }

    private void getCarInfo() {
        postJjzDk(4097, "https://jjz.jtgl.beijing.gov.cn/pro//applyRecordController/stateList", "sfzmhm", mSFZ);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject json) {
        super.onSuccess(requestCode, json);
        switch (requestCode) {
            case 4097:
                //刷新历史申请数据
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    //解析车辆数据
                    JSONArray bzclxx = data.optJSONArray("bzclxx");
                    // An empty or missing bzclxx only shows the no-data view, and the adapter and
                    // JjzLogic.CARS keep their earlier contents. A missing data object changes
                    // nothing.
                    if (bzclxx != null && bzclxx.length() > 0) {
                        List<JinjingInfoBean> jinjingInfoBeen = JSON.parseArray(bzclxx.toString(), JinjingInfoBean.class);
                        // JjzLogic.CARS is a static list. It is cleared and refilled here so that
                        // other code reading it sees the vehicles from this response.
                        JjzLogic.CARS.clear();
                        getView(com.lanleza.bjjj_driving.R.id.area_noData).setVisibility(View.GONE);
                        if (jinjingInfoBeen != null && jinjingInfoBeen.size() > 0) {
                            JjzLogic.CARS.addAll(jinjingInfoBeen);
                        }
                        commonAdapter.resetDatas(jinjingInfoBeen);
                        commonAdapter.notifyDataSetChanged();
                    }else {
                        getView(com.lanleza.bjjj_driving.R.id.area_noData).setVisibility(View.VISIBLE);
                    }

                }


                break;
        }

    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // The isRefreshing check leaves the spinner alone when the load came from initView rather
        // than from a pull.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

}
