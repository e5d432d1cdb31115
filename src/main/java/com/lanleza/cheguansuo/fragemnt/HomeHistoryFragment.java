/*
 * Shows the signed-in user's handling records in a pull-to-refresh list that loads more pages when
 * scrolled. getFirstData posts request 4097 for page 1, and onSuccess replaces the adapter rows
 * with the result. getNextData posts request 4098 for the page after pageIndex, and onSuccess
 * appends those rows and advances pageIndex. Both requests do nothing while no CGS_USER_TOKEN is
 * stored. onFinish stops the refresh spinner and ends the load-more state whether the request
 * succeeded or not.
 */
package com.lanleza.cheguansuo.fragemnt;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseFragment;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.widget.LoadMoreListView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.OrderListBean;
import com.lanleza.cheguansuo.service.DetailCarService15Activity;
import com.lanleza.cheguansuo.service.DetailYHActivity;
import com.lanleza.driving_simple.util.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeHistoryFragment extends BaseFragment {

    /**
     * Typed as LoadMoreListView so scrolling to the end can call onLoad, which fetches the next
     * page.
     */
    private LoadMoreListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String type = "0";

    @Override
    public int getLayoutId() {
        return R.layout.cheguansuo_fragment_history;
    }

    private CommonAdapter<OrderListBean> adapter;

    private View area_no_data;

    @Override
    public void initView(View view) {
        getView(R.id.tv_che_guansuo).setVisibility(View.VISIBLE);
        ((ImageView) getView(R.id.iv_no_data)).setImageResource(R.mipmap.cgs_img_record);
        listView = (LoadMoreListView) getView(R.id.lv_history);
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor,
                android.R.color.holo_green_light, android.R.color.holo_purple,
                android.R.color.holo_red_light);
        area_no_data = getView(R.id.area_no_data);


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                getFirstData();
            }
        });
        // Starts with an empty list that the 4097 and 4098 responses fill; each row shows the
        // record's name, status, type, office and date.
        adapter = new CommonAdapter<OrderListBean>(getActivity(), new ArrayList<OrderListBean>(), R.layout.cheguansuo_item_history_new) {
            @Override
            public void convert(ViewHolder holder, OrderListBean bean) {
                holder.initText(R.id.tv_title, bean.getBusiness_name());
                holder.initText(R.id.tv_status, bean.getHandingStatus());
                holder.initText(R.id.tv_type, bean.getHandleType());
                holder.initText(R.id.tv_local, bean.getOfficeName());
                holder.initText(R.id.tv_time, bean.getDate());
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TextUtils.equals treats null as unequal to "2", so a record without a recordType
                // opens DetailCarService15Activity.
                if (TextUtils.equals(adapter.getItem(position).getRecordType(), "2")) {
                    DetailYHActivity.launch(adapter.getItem(position).getAppointment_id(), getActivity());

                } else {
                    DetailCarService15Activity.launch(adapter.getItem(position).getAppointment_id(), getActivity());
                }

            }
        });
        listView.setLoadListener(new LoadMoreListView.ILoadListener() {
            @Override
            public void onLoad() {
                getNextData();

            }
        });
        // mHideTop is read only here, so hideTop must be called before initView for the header to
        // be hidden.
        if (mHideTop){
            getView(R.id.tv_che_guansuo).setVisibility(View.GONE);
        }
        getFirstData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the top back view is handled; it closes the whole host activity.
        if (id == R.id.v_head_aty_top_back) {
            getActivity().finish();

        }
    }

    /**
     * Because pageIndex is reset to 1 here, a refresh always starts paging again from the first
     * page.
     */
    public void getFirstData() {
        if (ConfigManager.getString("CGS_USER_TOKEN") == null) {
            return;
        }
        pageIndex = 1;

        // 4097 marks a first-page request; onSuccess and onFinish branch on this code.
        postCGS(4097, "https://api.example/cgsfront/appointment/getHandlingRecord/v2", "pageIndex", pageIndex + "");

    }

    /**
     * The last page that has been loaded; it is sent as 1 on refresh and as pageIndex + 1 on
     * load-more.
     */
    private int pageIndex = 1;

    public void getNextData() {
        if (ConfigManager.getString("CGS_USER_TOKEN") == null) {
            return;
        }
        // The next page number is sent, and pageIndex goes up once that page arrives. For example,
        // after a refresh (page 1), the first load-more sends "2".
        postCGS(4098, "https://api.example/cgsfront/appointment/getHandlingRecord/v2", "pageIndex", (pageIndex + 1) + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page each time the fragment resumes, so returning from a detail screen
        // shows current records.
        getFirstData();
    }

    @Override
    public void onSuccess(int requestCode, JSONObject json) {
        super.onSuccess(requestCode, json);
        switch (requestCode) {
            case 4097:
                // optJSONArray gives null when "data" is missing or not an array, and that case is
                // treated the same as an empty list.
                JSONArray arrayS = json.optJSONArray("data");
                if (arrayS != null && arrayS.length() > 0) {
                    area_no_data.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    List<OrderListBean> list = JSON.parseArray(arrayS.toString(), OrderListBean.class);
                    // The list is cleared before adding, so a refresh replaces the rows rather
                    // than appending them.
                    adapter.getmDatas().clear();
                    adapter.getmDatas().addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty first page shows the no-data area; the adapter keeps its old rows
                    // but the list is hidden.
                    area_no_data.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

                break;
            case 4098:
                // Advances on every successful 4098 response, even when it has no rows. For
                // example, after page 2 arrives pageIndex becomes 2, and the next load-more sends
                // "3".
                pageIndex += 1;
                JSONArray arrayN = json.optJSONArray("data");
                if (arrayN != null && arrayN.length() > 0) {
                    List<OrderListBean> listN = JSON.parseArray(arrayN.toString(), OrderListBean.class);
                    adapter.getmDatas().addAll(listN);
                    adapter.notifyDataSetChanged();
                    listView.loadCompleted();
                } else {
                    listView.loadCompleted();
                }
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Runs after success or failure, so the spinner always stops, even when a request started
        // by onResume had no pull gesture.
        swipeRefreshLayout.setRefreshing(false);
        if (requestCode == 4098) {
            // Ends the load-more state again after a failed page request, where onSuccess never
            // ran.
            listView.loadCompleted();
        }
    }

    /**
     * Stores type, which no request in this class sends.
     */
    public void setType(String type) {
        this.type = type;
    }
    private boolean mHideTop;

    public void hideTop() {
        mHideTop = true;
    }

}
