/*
 * Shows a paged history of submitted feedback. The first page is requested with code 4097 when the
 * screen opens, and later pages with code 4098 when the LoadMoreListView asks for more. Both
 * responses go through parseData, which adds entries to the adapter's data, ends or closes
 * load-more, and switches between the list and the empty-state view. page holds the index of the
 * next page to request and is advanced after each successful response.
 */
package com.lanleza.suishoupai;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.widget.LoadMoreListView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.suishoupai.bean.FeedBackBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSPFeedListAty extends BaseActivity {
    private LoadMoreListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    CommonAdapter<FeedBackBean> adapter;
    /**
     * Opening the screen requests page 1, and success sets page to 2; a scroll then requests page
     * 2, and success sets it to 3.
     */
    private int page = 1;
    private List<FeedBackBean> mDatas = new ArrayList();

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.ssp_aty_message);
    }

    @Override
    public void findViewById() {
        settTitle("提交记录");
        iniTextView(R.id.tv_message, "暂无提交记录～");
        ((ImageView) getView(R.id.iv_nodata)).setImageResource(R.mipmap.icon_records);
        setBgWhite();
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.bg_layout));
        setColorStatus("#000000");
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeRefreshLayout);
        // Pull gestures are disabled, so the user cannot start a refresh; onFinish still clears
        // the indicator after every request.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor,
                android.R.color.holo_green_light,
                android.R.color.holo_purple,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        listView = (LoadMoreListView) getView(R.id.lv_history);
        listView.setLoadListener(new LoadMoreListView.ILoadListener() {
            @Override
            public void onLoad() {
                // Same endpoint as the first page, but code 4098 makes onSuccess append the
                // results instead of resetting the list.
                postSSP(4098, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/feedbackList",
                        "token", ConfigManager.getString("ssp_user_token"),
                        "pageIndex", String.valueOf(page));
            }
        });

        adapter = new CommonAdapter<FeedBackBean>(SSPFeedListAty.this, mDatas, R.layout.ssp_item_feed) {
            @Override
            public void convert(ViewHolder holder, FeedBackBean s) {
                holder.initText(R.id.tv_no, s.getUserName() + "    " + s.getPhoneNumber());
                holder.initText(R.id.tv_status, s.getTypeDesc());
                holder.initText(cn.calsanor.R.id.tv_time, s.getDateTime());
                holder.initText(R.id.tv_type, s.getTypeDesc()).setVisibility(View.GONE);
                // Content is a JSON string with "question" and an optional "answer"; the reply
                // area appears only when the answer is not empty. If parsing fails, the exception
                // is printed and the question and reply views are left as they were.
                try {
                    JSONObject jsonObject = new JSONObject(s.getContent());
                    holder.initText(R.id.tv_question, jsonObject.optString("question"));
                    if (!TextUtils.isEmpty(jsonObject.optString("answer"))) {
                        holder.getView(R.id.area_replay).setVisibility(View.VISIBLE);
                        holder.initText(R.id.tv_question_reply, jsonObject.optString("answer"));
                    } else {
                        holder.getView(R.id.area_replay).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        listView.setAdapter(adapter);
        showLoadingDialog();
        getFirstPage();
    }

    private void getFirstPage() {
        postSSP(4097, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/feedbackList",
                "token", ConfigManager.getString("ssp_user_token"),
                "pageIndex", String.valueOf(page));
    }

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        switch (requestCode) {
            case 4097:
                // First page: clear the old rows and reopen load-more, so a list that was closed
                // when it ran out can page again.
                mDatas.clear();
                listView.openLoadMore();
                parseData(response, true);
                break;
            case 4098:
                parseData(response, false);
                // For later pages the counter advances here, while parseData advances it for the
                // first page.
                page++;
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void parseData(JSONObject response, boolean isFisrt) {
        JSONArray jsonArray = response.optJSONArray("data");
        // A non-empty page is added to the rows, replacing them on the first page. An empty page
        // stops the footer and closes load-more, so no further pages are requested.
        if (jsonArray != null && jsonArray.length() > 0) {
            List<FeedBackBean> tmpList = JSON.parseArray(jsonArray.toString(), FeedBackBean.class); // 加载过程的临时保存的数组
            if (isFisrt) {
                adapter.getmDatas().clear();
            }
            adapter.getmDatas().addAll(tmpList);
            adapter.notifyDataSetChanged();
            listView.loadCompleted();
        } else {
            listView.loadCompleted();
            listView.loadNOData();
            listView.closeLoad();
        }
        // The empty-state check uses the whole list, so an empty later page keeps the rows already
        // shown visible.
        if (adapter.getmDatas().size() == 0) {
            listView.setVisibility(View.GONE);
            getView(R.id.area_no_data).setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            getView(R.id.area_no_data).setVisibility(View.GONE);
        }

        if (isFisrt) {
            page++; // 下一页
        }
    }
}
