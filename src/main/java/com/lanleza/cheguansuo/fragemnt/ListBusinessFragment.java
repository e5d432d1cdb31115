/*
 * Shows a fixed list of businesses given through setData, or a no-data message when the list is
 * null or empty. Nothing is fetched here and pull-to-refresh is turned off. Tapping a row stores
 * that business in CGSLogicUtils.BUSINESS_BEAN. It then sends CGS_SELECT_SERVICE and brings
 * HomeCgsActivty to the front. setData must be called before initView, because the list is read
 * only once there.
 */
package com.lanleza.cheguansuo.fragemnt;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ui.BaseFragment;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AtyManager;
import com.common.util.InsideAction;
import com.common.util.InsideUpdate;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.BusinessBean;
import com.lanleza.cheguansuo.service.HomeCgsActivty;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import java.util.List;

public class ListBusinessFragment extends BaseFragment {

    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvNodata;
    private List<BusinessBean> mDatas;

    /**
     * Only takes effect if called before initView, since the adapter is built from mDatas there.
     */
    public void setData(List<BusinessBean> mData) {
        this.mDatas = mData;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cgs_fragment_search;
    }

    @Override
    public void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeRefreshLayout);
        // Turned off so the swipe gesture does nothing; the color scheme below only matters if it
        // is turned on again.
        swipeRefreshLayout.setEnabled(false);
tvNodata=(TextView)getView(R.id.tv_message);
        tvNodata.setText("暂无数据");
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor,
                android.R.color.holo_green_light, android.R.color.holo_purple,
                android.R.color.holo_red_light);
        listView = (ListView) getView(R.id.lv_history);


        // getDrawable(int) on Resources is the older overload without a theme argument.
        listView.setBackground(getResources().getDrawable(R.drawable.common_white_round));
        if (mDatas != null && mDatas.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            listView.setAdapter(new CommonAdapter<BusinessBean>(getActivity(), mDatas, R.layout.cheguansuo_item_serach) {
                @Override
                public void convert(ViewHolder holder, BusinessBean bean) {
                    TextView tv1 = holder.initText(R.id.tv_1, bean.getBusinessName());
                    holder.getView(R.id.tv_2).setVisibility(View.GONE);
                    tv1.setTextColor(Color.parseColor("#13133B"));
                    // Hides the divider under the last row only. For example, with 3 items,
                    // position 2 hides v_line and positions 0 and 1 show it.
                    if (holder.getPosition() == (mDatas.size() - 1)) {
                        holder.getView(R.id.v_line).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.v_line).setVisibility(View.VISIBLE);
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The selection is stored before the notification, so receivers of
                    // CGS_SELECT_SERVICE can read BUSINESS_BEAN.
                    CGSLogicUtils.BUSINESS_BEAN = mDatas.get(position);
                    InsideUpdate.sendNotify(InsideAction.CGS_SELECT_SERVICE);
                    // Brings the existing HomeCgsActivty forward through AtyManager instead of
                    // starting it with an Intent.
                    AtyManager.getInstance().showTargetAty(getActivity(), HomeCgsActivty.class);
                }
            });

        } else {
            listView.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }

    }
}
