/*
 * Shows a fixed list of appointment records given through setData, or a "no handling records"
 * message when the list is null or empty. Nothing is fetched or paged here: pull-to-refresh is
 * turned off and no load listener or row click handler is set. Each row shows the title,
 * appointment id, office, date, type and state, and the QR view is hidden. setData must come
 * before initView, because the list is read only there.
 */
package com.lanleza.cheguansuo.fragemnt;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.common.ui.BaseFragment;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.widget.LoadMoreListView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.OrderListBean;

import java.util.List;

public class ListOrderFragment extends BaseFragment {

    private LoadMoreListView listView;
    private List<OrderListBean> mDatas;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvNodata;

    /**
     * Only takes effect if called before initView, since mDatas is read once there.
     */
    public void setData(List<OrderListBean> mData) {
        this.mDatas = mData;
    }

    @Override
    public void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setEnabled(false);
        tvNodata = (TextView) getView(R.id.tv_message);
        tvNodata.setText("暂无办理记录");
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor,
                android.R.color.holo_green_light, android.R.color.holo_purple,
                android.R.color.holo_red_light);
        // Cast to LoadMoreListView to match the layout, but no load listener is attached, so
        // scrolling to the end fetches nothing.
        listView = (LoadMoreListView) getView(R.id.lv_history);
        if (mDatas != null && mDatas.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            listView.setAdapter(new CommonAdapter<OrderListBean>(getActivity(), mDatas, R.layout.cheguansuo_item_history) {
                @Override
                public void convert(ViewHolder holder, OrderListBean bean) {
                    holder.initText(R.id.tv_title, bean.getHandleTitle());
                    holder.initText(R.id.tv_no, bean.getAppointmentId());
                    holder.initText(R.id.tv_local, bean.getOfficeName());
                    holder.initText(R.id.tv_time, bean.getAppointmentDate());
                    holder.initText(R.id.tv_type_name, bean.getAppointmentType());
                    holder.initText(R.id.tv_status, bean.getHandleState());
                    // The row layout has a QR view that this list always hides.
                    holder.getView(R.id.tv_qr).setVisibility(View.GONE);
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        // The layout must contain swipeRefreshLayout, tv_message and lv_history, since initView
        // casts and uses all three.
        return R.layout.home_fragment_message_content;
    }
}
