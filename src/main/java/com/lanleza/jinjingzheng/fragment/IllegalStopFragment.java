/*
 * Lists records parsed from a JSON array string, each shown as time, place and action rows, with a
 * placeholder when the status is not "200" or nothing parses. setData stores the text and status
 * and, once initView has found the views, redraws at once through initDatas; before that, initView
 * does the first draw. Both paths read the same fields, so the latest setData call wins.
 */
package com.lanleza.jinjingzheng.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseFragment;
import com.common.ui.BaseRecyclerAdapter;
import com.common.ui.RecyclerViewHolder;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.bean.WeifaKoujianBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class IllegalStopFragment extends BaseFragment {
    private RecyclerView recycleView;
    private View area_no_data;
    private String mDatas,mStatus;
    private List<WeifaKoujianBean> mList;

    public void setData(String s, String status) {
        this.mDatas=s;
        this.mStatus=status;
        // recycleView is set only in initView, so this check keeps initDatas away from views that
        // do not exist yet; data set earlier is drawn when initView runs.
        if (recycleView!=null)
            initDatas();
    }
    @Override
    public void initView(View view) {
        recycleView=(RecyclerView) this.getView(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        area_no_data=this.getView(R.id.area_no_data);
        initDatas();
    }

    private void initDatas() {
        if (!TextUtils.equals(mStatus,"200")){
            recycleView.setVisibility(View.GONE);
            area_no_data.setVisibility(View.VISIBLE);
            this.iniTextView(R.id.tv_status,"开发中");
            return;
        }
        // Clearing the list first means a failed or empty parse of new data shows the placeholder
        // instead of the previous records.
        mList = null;
        if (!TextUtils.isEmpty(mDatas)) {
            try {
                // org.json rejects anything that is not a JSON array with JSONException, which
                // skips the fastjson parse and leaves mList null.
                JSONArray arrayDatas=new JSONArray(mDatas);
                mList = JSON.parseArray(mDatas, WeifaKoujianBean.class);
                if (mList != null && mList.size() > 0)
                    recycleView.setAdapter(new BaseRecyclerAdapter<WeifaKoujianBean>(getContext(), R.layout.jinjingzheng_item_history, mList) {
                        @Override
                        public void convert(RecyclerViewHolder holder, final WeifaKoujianBean bean, int position) {
                            holder.setText(R.id.tv_1_left, "违法时间");
                            holder.setText(R.id.tv_1_right, bean.getWfsj());
                            holder.setText(R.id.tv_2_left, "违停地点");
                            holder.setText(R.id.tv_2_right, bean.getWfdd());
                            holder.setText(R.id.tv_3_left, "违法行为");
                            holder.setText(R.id.tv_3_right, bean.getWfxw());
                        }
                    });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An adapter set by an earlier call stays attached when the new list is empty; hiding the
        // RecyclerView keeps those rows out of view.
        if (mList!=null&&mList.size()>0){
            recycleView.setVisibility(View.VISIBLE);
            area_no_data.setVisibility(View.GONE);
        }
        else {
            recycleView.setVisibility(View.GONE);
            area_no_data.setVisibility(View.VISIBLE);
            this.iniTextView(R.id.tv_status,"暂无数据");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jinjingzheng_fragment_history;
    }
}
