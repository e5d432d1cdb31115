/*
 * Lists the user's vehicle licenses. getData sends request 4097 for GET_XSZ_LIST from
 * findViewById, on every onResume and on pull-to-refresh, and onSuccess replaces the adapter's
 * contents with the parsed array. onFinish stops the refresh spinner. Each row shows the plate and
 * engine number, and tapping it opens ShowXSZinfoActivity for that record.
 */
package com.lanleza.cheguansuo.mine;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.widget.LoadMoreListView;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.ZhengJianBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyXSZListActivity extends BaseActivity {

    private LoadMoreListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CommonAdapter<ZhengJianBean> adapter;
    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_sxz_list);
        setBgWhite();
    }

    @Override
    public void findViewById() {
        settTitle("行驶证");

        getView(R.id.area_bottom).setVisibility(View.GONE);
        listView = (LoadMoreListView) getView(R.id.lv_history);
        swipeRefreshLayout = (SwipeRefreshLayout)getView(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light, android.R.color.holo_purple, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true); // 改变加载状态
                getData();
            }
        });
        // The adapter starts with an empty list, and rows are filled only by resetDatas in
        // onSuccess.
        adapter = new CommonAdapter<ZhengJianBean>(this, new ArrayList<ZhengJianBean>(), R.layout.cheguansuo_item_zhengjian) {
            @Override
            public void convert(ViewHolder holder, final ZhengJianBean item) {
                // The row's selection area is hidden, and paddings are set in code from dp values
                // converted to pixels.
                holder.getView(R.id.area_select).setVisibility(View.GONE);
                holder.initText(R.id.tv_name, item.getLicenseNo()).setPadding(AppUtils.dip2px(5), 0, 0, 0);
                holder.initText(R.id.tv_message, "发动机号："+item.getEngineNo()).setPadding(AppUtils.dip2px(27), 0, 0, 0);
                RelativeLayout areaContent = (RelativeLayout) holder.getView(R.id.area_content);
                int paddingStart = AppUtils.dip2px(16);
                areaContent.setPadding(paddingStart, 0, paddingStart, 0);

                areaContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the tapped record and true to the detail screen.
                        ShowXSZinfoActivity.launch(item, true, MyXSZListActivity.this);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        int paddingLR = AppUtils.dip2px(16);
        listView.setPadding(paddingLR, paddingLR, paddingLR, paddingLR);

        getData();
    }

    public void getData() {

        // The same request code is used on every path, so each response goes through the single
        // 4097 branch of onSuccess.
        postCGS(4097, CheguansuoUrl.GET_XSZ_LIST);
    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public void onSuccess(int reqCode, JSONObject obj) {
        super.onSuccess(reqCode, obj);
        switch (reqCode) {
            case 4097:
                JSONArray array = obj.optJSONArray("data");
                // A missing array leaves the previously shown list unchanged rather than clearing
                // it.
                if (array != null) {
                    List<ZhengJianBean> list = JSON.parseArray(array.toString(), ZhengJianBean.class);
                    // The fetched list replaces the old rows rather than appending to them.
                    adapter.resetDatas(list);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onFinish(int reqCode) {
        super.onFinish(reqCode);
        swipeRefreshLayout.setRefreshing(false);
    }
}
