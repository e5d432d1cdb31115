/*
 * Shows the user's message list with pull-to-refresh and paging. getFirstData requests page 1
 * under request code 4097, and the list's load-more callback requests the next page under 4098.
 * onSuccess clears mDatas only for 4097, and both codes go through analyse, which appends parsed
 * MsgSspBean rows to mDatas, the list the adapter reads. An empty data array closes load-more, and
 * the no-data area is shown whenever mDatas holds no rows.
 */
package com.lanleza.suishoupai;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.widget.LoadMoreListView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.suishoupai.bean.MsgSspBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表--
 */
public class MessageAty extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    CommonAdapter<MsgSspBean> adapter;

    private LoadMoreListView listView;
    private TextView tv_message;//暂无消息

    /**
     * Last page requested; getFirstData resets it to 1 and each load-more increments it before
     * sending its request.
     */
    private int page = 1;

    /**
     * The adapter's backing list, changed in place and then redrawn through notifyDataSetChanged.
     */
    private List<MsgSspBean> mDatas = new ArrayList<>();

    @Override
    public void setContentView() {
        setColorStatus("#333333");
        setContentView(R.layout.ssp_aty_message);
    }

    @Override
    public void findViewById() {
        setBgWhite();
        settTitle("消息通知");

        tv_message = iniTextView(R.id.tv_message, "暂无消息～");
        AppUtils.updateTextDrawable(tv_message, R.mipmap.icon_msg, false, false, false, false);

        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light,
                android.R.color.holo_purple, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                getFirstData();
            }
        });

        listView = (LoadMoreListView) getView(R.id.lv_history);
        adapter = new CommonAdapter<MsgSspBean>(this, mDatas, R.layout.ssp_item_message) {
            @Override
            public void convert(ViewHolder viewHolder, MsgSspBean info) {
                viewHolder.initText(cn.calsanor.R.id.tv_time, info.getDateTime());
                viewHolder.initText(R.id.tv_type_repair, info.getBusinessName());//业务名称

                // A business type of "0" shows the report views and labels the id 投诉编号; any other
                // value, including null, shows the repair views and labels it 报修编号.
                if (TextUtils.equals(info.getBusinessType(), "0")) {//0:投诉
                    viewHolder.getView(R.id.tv_type_report).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.iv_report).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.tv_type_repair).setVisibility(View.GONE);
                    viewHolder.getView(R.id.iv_repair).setVisibility(View.GONE);

                    viewHolder.initText(R.id.tv_carNumber, "投诉编号    " + info.getReportId());
                } else {
                    viewHolder.getView(R.id.tv_type_report).setVisibility(View.GONE);
                    viewHolder.getView(R.id.iv_report).setVisibility(View.GONE);
                    viewHolder.getView(R.id.tv_type_repair).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.iv_repair).setVisibility(View.VISIBLE);

                    viewHolder.initText(R.id.tv_carNumber, "报修编号    " + info.getReportId());
                }

                viewHolder.initText(R.id.tv_content, info.getDetail());//详情


                viewHolder.initText(R.id.tv_status, info.getTitle());
            }
        };
        listView.setAdapter(adapter);

        listView.setLoadListener(new LoadMoreListView.ILoadListener() {
            @Override
            public void onLoad() {
                page = page + 1;
                // Each page request carries the user token saved in ConfigManager and the page
                // number as a string.
                postSSP(4098, "https://api.example/ssp_front/user/messageList", "token", ConfigManager.getString("ssp_user_token"), "page", String.valueOf(page));
            }
        });

        ((ImageView) getView(R.id.iv_nodata)).setImageResource(R.mipmap.icon_msg);
        getFirstData();
    }


    private void getFirstData() {
        page = 1;
        postSSP(4097, "https://api.example/ssp_front/user/messageList", "token", ConfigManager.getString("ssp_user_token"), "page", String.valueOf(page));
    }

    @Override
    public void onSuccess(int what, JSONObject jsonObject) {
        switch (what) {
            // Code 4097 is a fresh first page: it drops the old rows and reopens load-more, which
            // an earlier empty page may have closed.
            case 4097:
                mDatas.clear();
                listView.openLoadMore();
                mDatas.clear();
                analyse(jsonObject);
                break;

            // Code 4098 is a next page: its rows are appended to those already held.
            case 4098:
                analyse(jsonObject);
                break;

        }
    }

    /**
     * Stops the pull-to-refresh spinner once a request finishes.
     */
    @Override
    public void onFinish(int what) {
        super.onFinish(what);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * A missing or empty data array is treated as the end of the pages and closes load-more. Both
     * branches call loadCompleted to end the current load state.
     */
    private void analyse(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray != null && jsonArray.length() > 0) {
            List<MsgSspBean> infos = JSON.parseArray(jsonArray.toString(), MsgSspBean.class);
            mDatas.addAll(infos);
            adapter.notifyDataSetChanged();

            listView.loadCompleted();
        } else {
            //没有更多了
            listView.closeLoad();
            listView.loadCompleted();

        }

        // Visibility depends on the total rows held, so an empty later page keeps the list visible
        // while an empty first page shows the no-data area.
        if (mDatas.size() == 0) {
            listView.setVisibility(View.GONE);
            getView(R.id.area_no_data).setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            getView(R.id.area_no_data).setVisibility(View.GONE);
        }
    }

}
