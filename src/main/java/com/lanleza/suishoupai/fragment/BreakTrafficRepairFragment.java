/*
 * Shows a paged list of facility-repair records fetched from a remote endpoint. Pulling to refresh
 * reloads page one, and reaching the list's end asks for the next page. lazyLoad starts the first
 * load only once. Requests from getFirstData are tagged 4097 and load-more requests are tagged
 * 4098. onSuccess passes each response to parseData, which replaces or appends rows in the adapter
 * list and switches between the list, the message text and the empty view. Here the page counter
 * is advanced just before a load-more request is sent, not after its response arrives.
 */
package com.lanleza.suishoupai.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseFragment;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.widget.LoadMoreListView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.suishoupai.DetailSspSendAty;
import com.lanleza.suishoupai.bean.MsgSspBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设施维修记录列表
 */
public class BreakTrafficRepairFragment extends BaseFragment {
    CommonAdapter<MsgSspBean> adapter;
    private TextView tv_message;
    /**
     * Page most recently requested. It is reset to 1 by getFirstData and raised by one in onLoad
     * before each load-more request.
     */
    private int page = 1;
    private List<MsgSspBean> mDatas = new ArrayList<>();
    private LoadMoreListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sent as the "type" parameter on every request, so it must be set before the first load is
     * built.
     */
    private String typeCdoe;

    public void setTypeCdoe(String typeCdoe) {
        this.typeCdoe = typeCdoe;
    }

    @Override
    public void initView(View view) {
        tv_message = iniTextView(R.id.tv_message, "暂无记录～");
        ((ImageView) getView(R.id.iv_no_data)).setImageResource(R.mipmap.icon_records);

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
        listView.setLoadListener(new LoadMoreListView.ILoadListener() {
            @Override
            public void onLoad() {
                // Advanced before the request is sent, so after the first page the first load-more
                // asks for page 2. The counter stays raised even if that request fails.
                page += 1;
                postSSP(4098,
                        "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front//record/facilityRepairRecord",
                        "token", ConfigManager.getString("ssp_user_token"),
                        "page", String.valueOf(page),"type",typeCdoe);
            }
        });

        adapter = new CommonAdapter<MsgSspBean>(getActivity(), mDatas, R.layout.ssp_item_history) {
            @Override
            public void convert(ViewHolder helper, MsgSspBean item) {
                helper.initText(R.id.tv_no, item.getAjbh());// ajbh编号
                helper.initText(cn.calsanor.R.id.tv_time, item.getTime());// 时间
                helper.initText(R.id.tv_content, item.getDz());// 地址
                helper.initText(R.id.tv_status, item.getTjzt());//状态
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailSspSendAty.class);
                // Passes the tapped record to the detail screen as an extra keyed by that
                // activity's simple class name. This means MsgSspBean must be Serializable or
                // Parcelable for this putExtra overload.
                intent.putExtra(DetailSspSendAty.class.getSimpleName(), adapter.getItem(position));
                getActivity().startActivity(intent);
            }
        });
    }


    @Override
    protected void lazyLoad() {
        // The mRequestNetData flag is set before the request, so a later change in visibility
        // cannot start a second initial load.
        if (mInitView && mVisiable && !mRequestNetData) {
            mRequestNetData = true;
            getFirstData();
        }
    }

    void getFirstData() {
        // Resets paging and reopens load-more, so a refresh also works after an earlier page
        // returned no data and closed loading.
        page = 1;
        listView.openLoadMore();
        postSSP(4097,
                "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front//record/facilityRepairRecord",
                "token", ConfigManager.getString("ssp_user_token"),
                "page", String.valueOf(page), "type",typeCdoe);
    }

    @Override
    public void onSuccess(int request, JSONObject json) {
        // 4097 marks a first-page or refresh response and 4098 marks a load-more response. Neither
        // case changes page, because onLoad has already advanced it.
        switch (request) {
            case 4097:
                mDatas.clear();
                listView.openLoadMore();
                parseData(json, true);
                break;
            case 4098:
                parseData(json, false);
                break;
        }
    }

    @Override
    public void onFinish(int request) {
        super.onFinish(request);
        // Runs for both request tags, so the refresh spinner stops after either a refresh or a
        // load-more.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cheguansuo_fragment_history;
    }

    private void parseData(JSONObject json, boolean isFrist) {
        JSONArray array = json.optJSONArray("data");
        // A missing or empty "data" array goes to the else branch, which ends loading and marks
        // the list as having no more data.
        if (null != array && array.length() > 0) {
            List<MsgSspBean> listReportInfos = JSON.parseArray(array.toString(), MsgSspBean.class);
            // On a first-page response the existing rows are dropped, so a refresh replaces the
            // list instead of appending to it.
            if (isFrist) adapter.getmDatas().clear();
            adapter.getmDatas().addAll(listReportInfos);
            adapter.notifyDataSetChanged();
            listView.loadCompleted();
        } else {//没数据
            listView.loadCompleted();
            listView.loadNOData();
            listView.closeLoad();
        }
        //判断是否包含数据
        if (adapter.getmDatas().size() == 0) {
            // With no rows, the list is hidden and the message text set in initView is shown
            // instead. Both switch back once rows exist.
            listView.setVisibility(View.GONE);
            tv_message.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            tv_message.setVisibility(View.GONE);
        }

        // Shows the no-data area only when the adapter has no rows after this response.
        if (adapter == null || adapter.getCount() == 0) {
            getView(R.id.area_no_data).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.area_no_data).setVisibility(View.GONE);
        }
    }
}
