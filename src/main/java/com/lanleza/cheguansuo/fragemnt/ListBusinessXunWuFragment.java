/*
 * Shows a read-only list of business entries in a rounded ListView, or a no-data message when
 * there are none. The owner must call setData before the view is built, because initView reads the
 * list only once and nothing here refreshes it. Pull-to-refresh is turned off.
 */
package com.lanleza.cheguansuo.fragemnt;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ui.BaseFragment;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.BusinessBean;

import java.util.List;

@Deprecated
public class ListBusinessXunWuFragment extends BaseFragment {
    private List<BusinessBean> mDatas;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private TextView tvNodata;

    /**
     * Only stores the reference, so it takes effect only when called before initView runs. Null is
     * allowed and leads to the no-data message.
     */
    public void setData(List<BusinessBean> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public void initView(View view) {
        swipeRefreshLayout = getView(R.id.swipeRefreshLayout);
        // Disabled so the user cannot start a refresh; the colour scheme set below is only
        // styling.
        swipeRefreshLayout.setEnabled(false);
        tvNodata = getView(R.id.tv_message);
        tvNodata.setText("暂无数据");
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light,
                android.R.color.holo_purple, android.R.color.holo_red_light);

        listView = getView(R.id.lv_history);
        listView.setBackground(getResources().getDrawable(R.drawable.common_white_round));

        // Both a null list and an empty list take the else branch, which hides the list and shows
        // the message.
        if (mDatas != null && mDatas.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            listView.setAdapter(new CommonAdapter<BusinessBean>(getActivity(), mDatas, R.layout.cheguansuo_item_xunwu) {
                @Override
                public void convert(ViewHolder holder, BusinessBean bean) {
                    // Row text comes from the row position, not from bean. Even positions (0, 2,
                    // ...) get the first fixed set of texts and odd positions get the second, so a
                    // three-item list shows first, second, first.
                    if (holder.getPosition() % 2 == 0) {
                        holder.initText(R.id.tv_1, "车钥匙丢了有人捡到必有重谢");
                        holder.initText(R.id.tv_2, "寻物");
                        holder.initText(R.id.tv_3, "示例区示例路1号园区…");
                        holder.initText(R.id.tv_4, "500米");
                        holder.initText(R.id.tv_5, "30分钟前");
                    } else {
                        holder.initText(R.id.tv_1, "捡到一个钱包里面有各类证件");
                        holder.initText(R.id.tv_2, "寻人");
                        holder.initText(R.id.tv_3, "中国石油大学东南校区198号科技楼…");
                        holder.initText(R.id.tv_4, "1.5km");
                        holder.initText(R.id.tv_5, "1小时前");
                    }
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cgs_fragment_search;
    }
}
