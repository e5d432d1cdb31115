/*
 * Shows the dates, offices and half-day slots that can be booked for the business held in
 * CGSLogicUtils.BUSINESS_BEAN. getDatas posts request 4097 with that business id, the optional
 * device location and currentTime, and runs on every resume and pull-to-refresh. onSuccess builds
 * the horizontal date strip only once, while currentTime is still null. On later responses it only
 * rebinds the strip so the highlight follows currentTime. Each response rebuilds the vertical
 * office list, and each office row holds its own horizontal slot list. Tapping a date triggers a
 * new request. Tapping an open slot stores the slot, office and highlighted date in CGSLogicUtils
 * static fields, then opens SubmitYuyueActivity.
 */
package com.lanleza.cheguansuo.service;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.BaseRecyclerAdapter;
import com.common.ui.RecyclerViewHolder;
import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.ToastUtil;
import com.common.widget.RecyclerViewSpace;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.TimeModelBean;
import com.lanleza.cheguansuo.bean.TimeSelectBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.manager.MyApplication;

import java.util.List;

import org.json.JSONObject;

public class SelectTimeActivity extends BaseActivity {

    private RecyclerView recyclerViewTop,recyclerViewContent;
    /**
     * Null until the first successful response, so the first request sends a null time and the
     * server chooses the date. After that it holds either recentlyAvailableTime or the handleTime
     * of the tapped date.
     */
    private String currentTime;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void setContentView() {
        setContentView(R.layout.cheguansuo_activity_select_time);
    }

    @Override
    public void findViewById() {
        setColorStatus("#000000");
        setBgWhite();
        settTitle("选择办理时间及地点");
        getView(R.id.v_head_right_img).setVisibility(View.VISIBLE);
        ImageUrlUtils.setLocalImgData(getImageView(R.id.iv_head_right),R.mipmap.icon_map_grey);
        //日历
        recyclerViewTop=getView(R.id.recycleViewTop);
        // Horizontal strip of dates; the decoration passes AppUtils.dip2px(8) as its third spacing
        // argument.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewTop.setLayoutManager(manager);
        recyclerViewTop.addItemDecoration(new RecyclerViewSpace(0,0, AppUtils.dip2px(8),0));

        //营业所
        recyclerViewContent=getView(R.id.recycleViewContent);
        // Vertical list of offices for the current date.
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewContent.setLayoutManager(manager2);
        recyclerViewContent.addItemDecoration(new RecyclerViewSpace(0,AppUtils.dip2px(10),0,0));

        //刷新
        swipeRefreshLayout=getView(R.id.swipeRefreshLayout);
        swipeRefreshLayout = getView(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light, android.R.color.holo_purple, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until onFinish turns it off.
                swipeRefreshLayout.setRefreshing(true);
                getDatas(currentTime);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
         // Reloads each time the page comes back to the front, for example on return from the map
         // or submit page, so availability is fetched again for the same date.
         getDatas(currentTime);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.v_head_right_img:
                startActivity(new Intent(this,MapDepartActivity.class));
            break;
        }
    }

    private void getDatas(String time) {
        // Paired with hideLodingDialog in onFinish.
        showLoadingDialog();
        // Location is sent only when the latitude is positive; otherwise both coordinates are left
        // out of the request.
        if (MyApplication.application.Latitude>0) {
            // The location is already bd09ll, so it is sent as it is: latitude at index 0 and
            // longitude at index 1.
            double[] doubles = {MyApplication.application.Latitude, MyApplication.application.Longitude};
            postCGS(4097, "https://service.example/cgsfront/cgs/getCgsAppointment", "business_id", CGSLogicUtils.BUSINESS_BEAN.getBusinessId(), "longitude", "" + doubles[1], "latitude", "" + doubles[0], "data", time);
        }else {
            postCGS(4097, "https://service.example/cgsfront/cgs/getCgsAppointment", "business_id", CGSLogicUtils.BUSINESS_BEAN.getBusinessId(),"data", time);
        }

    }

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        super.onSuccess(requestCode, response);
        // 4097 is the request code used by both postCGS calls in getDatas.
        if (requestCode==4097) {
            JSONObject data = response.optJSONObject("data");
            if (data!=null){
                List<TimeSelectBean> beans = JSON.parseArray(data.optString("appointmentTimeList"), TimeSelectBean.class);
                List<TimeModelBean> beans2 = JSON.parseArray(data.optString("vehicleOfficeList"), TimeModelBean.class);
                //初始化日期列表
                if (currentTime==null) {
                    // optString gives an empty string when the key is missing, and an empty
                    // currentTime highlights no date in the strip.
                    currentTime = data.optString("recentlyAvailableTime");
                    setTopDatas(beans);
                }else {
                    //刷新状态
                    if (recyclerViewTop.getAdapter()!=null)
                        recyclerViewTop.getAdapter().notifyDataSetChanged();
                }
                //初始化列表数据
                setContentDatas(beans2);
                //每次更新数据
                CGSLogicUtils.addData(beans2);
                // No dates at all means the business has nothing to book; dates without offices
                // mean only the chosen date is full.
                if (beans==null||beans.size()==0){
                    iniTextView(R.id.tv_message,"当前业务不可预约,\n请选择其他业务预约～");
                }else {
                    iniTextView(R.id.tv_message,"当前日期没有可预约的地点，\n请选择其他日期~");
                }

            }else {
                ToastUtil.showToast("信息获取异常");
            }



        }
    }

    @Override
    public void onFinish(int i) {
        super.onFinish(i);
        // Clears both the dialog from getDatas and the spinner started by onRefresh.
        hideLodingDialog();
        swipeRefreshLayout.setRefreshing(false);
    }

//初始化日期列表
    private void setTopDatas(List<TimeSelectBean> timeSelectBeans) {
        // With a null list no adapter is set, so the strip stays empty for the life of the page,
        // because later responses take the notify branch.
        if (timeSelectBeans==null)return;
        recyclerViewTop.setAdapter(new BaseRecyclerAdapter<TimeSelectBean>(this,R.layout.cheguansuo_item_date,timeSelectBeans) {
            @Override
            public void convert(RecyclerViewHolder holder, final TimeSelectBean item, int position) {
                holder.getView(R.id.tv_1).setVisibility(View.GONE);
                holder.setText(R.id.tv_2,item.getWeek());
                // Drops the first five characters of handleTime; a handleTime shorter than five
                // characters makes substring throw.
                holder.setText(R.id.tv_3,item.getHandleTime().substring(5));
                // State 0 counts as bookable; any other value shows as full.
                final TextView tv_4 = holder.setText(R.id.tv_4, (item.getState() == 0) ? "可约" : "已约满");
                //调节尺寸
                final View area_1=holder.getView(R.id.area_1);
                LinearLayout.LayoutParams layoutParams1=(LinearLayout.LayoutParams)area_1.getLayoutParams();
                // Fixes every date cell at 55dp wide; the same item layout is also used for slots
                // with different sizing.
                layoutParams1.width=AppUtils.dip2px(55);
                area_1.setLayoutParams(layoutParams1);

                //选中与未选中颜色配置不同
                if (!TextUtils.isEmpty(currentTime)&&item.getHandleTime().contains(currentTime)) {
                    CGSLogicUtils.TIME_BEAN_TOP=item;
                    area_1.setBackgroundResource(R.drawable.common_appcorlor_5_round);
                    ((TextView)holder.getView(R.id.tv_2)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)holder.getView(R.id.tv_3)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView)holder.getView(R.id.tv_4)).setTextColor(getResources().getColor(R.color.white));

                }
                else {
                    area_1.setBackgroundResource(R.drawable.common_white_round);
                    ((TextView)holder.getView(R.id.tv_2)).setTextColor(getResources().getColor(R.color.color_666666));
                    ((TextView)holder.getView(R.id.tv_3)).setTextColor(getResources().getColor(R.color.color_333333));
                    ((TextView)holder.getView(R.id.tv_4)).setTextColor(getResources().getColor(R.color.color_666666));
                    // In unselected cells, only bookable dates get the main colour on their status
                    // text.
                    if (item.getState()==0)
                        tv_4.setTextColor(getResources().getColor(R.color.app_main_color));
                    else
                        tv_4.setTextColor(getResources().getColor(R.color.color_666666));
                }

                //点击切换日期

                holder.getView(R.id.area_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing for the date already selected or before the first response
                        // has set currentTime. Otherwise it stores the full handleTime, so
                        // containment still matches after the reload.
                        if (currentTime!=null&&!item.getHandleTime().contains(currentTime)){
                            currentTime=item.getHandleTime();
                            showLoadingDialog();
                            CGSLogicUtils.TIME_BEAN_TOP=item;
                            getDatas(currentTime);
                        }
                    }
                });
            }
        });
    }
//加载列表数据
    private void setContentDatas(List<TimeModelBean>  timeSelectBeans) {
        // A null or empty office list hides the list and shows area_no_data instead.
        if (timeSelectBeans!=null&&timeSelectBeans.size()!=0){
            recyclerViewContent.setVisibility(View.VISIBLE);
            getView(R.id.area_no_data).setVisibility(View.GONE);
        }else {
            recyclerViewContent.setVisibility(View.GONE);
            getView(R.id.area_no_data).setVisibility(View.VISIBLE);
        }
        recyclerViewContent.setAdapter(new BaseRecyclerAdapter<TimeModelBean>(this,R.layout.cheguansuo_item_department_20,timeSelectBeans) {
            @Override
            public void convert(RecyclerViewHolder holder, final TimeModelBean item, int position) {
            holder.setText(R.id.tv_name,item.getOfficeName());
                TextView tv_count = holder.setText(R.id.tv_count, item.getAppointmentDesc());

                // Offices with isAppointment 0 get the grey badge; any other value gets the
                // booking badge.
                if (item.getIsAppointment()==0){
                    tv_count.setBackgroundResource(R.drawable.common_greay_cgs_round);
                    tv_count.setTextColor(Color.parseColor("#666666"));
                }else {
                    tv_count.setBackgroundResource(R.drawable.common_cgs_bg_yuyue);
                    tv_count.setTextColor(Color.parseColor("#8C6500"));
                }

                holder.setText(R.id.tv_address,item.getOfficeAddress());
                holder.setText(R.id.tv_distance,item.getDistance());
                // Rebuilds the nested slot list each time an office row is bound, because rows are
                // recycled between offices.
                setItemDatas((RecyclerView) holder.getView(R.id.recycleView),item);
            }
        });
    }
    //加载列表数据
    private void setItemDatas(RecyclerView recycleView,final TimeModelBean modelBean) {
       // Slots for one office come from its appointmentHandleStageList.
       final List<TimeSelectBean> timeSelectBeans = modelBean.getAppointmentHandleStageList();
        if (timeSelectBeans!=null&&timeSelectBeans.size()!=0){
            recycleView.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycleView.setLayoutManager(manager);
            recycleView.setAdapter(new BaseRecyclerAdapter<TimeSelectBean>(this,R.layout.cheguansuo_item_date,timeSelectBeans) {
                @Override
                public void convert(RecyclerViewHolder holder, final TimeSelectBean item, int position) {
                    holder.getView(R.id.tv_1).setVisibility(View.GONE);
                    holder.setText(R.id.tv_2,item.getAmPm());
                    TextView tv_3 = holder.setText(R.id.tv_3, item.getHandleStage());
                    holder.setText(R.id.tv_4,item.getAppointmentDesc()).setTextColor(getResources().getColor(R.color.app_main_color));
                    // Slots that can't be booked show their stage text in a lighter grey.
                    if (item.getIsAllowAppointment()==0)
                        tv_3.setTextColor(getResources().getColor(R.color.color_999999));
                    else
                        tv_3.setTextColor(getResources().getColor(R.color.color_333333));
                    //调节尺寸
                    LinearLayout linearLayout=(LinearLayout) holder.getView(R.id.area_1);
                    LinearLayout.LayoutParams layoutParams1=( LinearLayout.LayoutParams)linearLayout.getLayoutParams();
                    // Overrides the spacing and alignment of the shared date-cell layout so slot
                    // cells sit left-aligned with 8dp between them.
                    layoutParams1.setMargins(0,0,AppUtils.dip2px(8),0);
                    // The two gravity flags share no bits, so adding them gives the same value as
                    // combining them with a bitwise OR.
                    linearLayout.setGravity(Gravity.LEFT + Gravity.CENTER_VERTICAL);
                    linearLayout.setPadding( AppUtils.dip2px(10),0,0,0);
                    linearLayout.setBackgroundResource(R.drawable.common_cgs_bg_date);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closed slots only show the reason returned for them.
                            if (item.getIsAllowAppointment()==0)
                                AppUtils.showToast(item.getRefuseReason());
                            else {
                                CGSLogicUtils.TIME_BEAN = item;
                                CGSLogicUtils.TIME_MODEL_BEAN=modelBean;
                                // The slot and office are always stored, but the submit page opens
                                // only if a date bean has been recorded. That happens when a
                                // highlighted date cell is bound or a date is tapped.
                                if (CGSLogicUtils.TIME_BEAN_TOP != null)
                                    startActivity(new Intent(SelectTimeActivity.this, SubmitYuyueActivity.class));
                            }
                        }
                    });
                }
            });
            // Returns early so the hide below applies only to offices without slots.
            return;
        }
        // Needed for recycled rows, which may still be visible from an office that had slots.
        recycleView.setVisibility(View.GONE);
    }

}
