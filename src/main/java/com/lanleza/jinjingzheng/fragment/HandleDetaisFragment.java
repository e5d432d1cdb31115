/*
 * Shows records parsed from a JSON array string in a RecyclerView, or a placeholder area when
 * there is nothing to show. setData stores the raw text and a status string, and initView looks up
 * the views and then calls initDatas, which reads those fields. setData does not redraw, so it
 * must run before the view is created for its data to appear. Each record fills three label and
 * value rows of one item layout.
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
import com.common.util.AppUtils;
import com.common.util.LogAppUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.bean.BanzhengJiluBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HandleDetaisFragment extends BaseFragment {
   private RecyclerView recycleView;
   private View area_no_data;
   private String mDatas,mStatus;
    private List<BanzhengJiluBean> mList;

    /**
     * Only stores the values; a call made after initView has run changes nothing on screen, since
     * initDatas is reached only from initView.
     */
    public void setData(String s, String status) {
        LogAppUtil.Show("AA");
        this.mDatas=s;
        this.mStatus=status;
    }

    @Override
    public void initView(View view) {
       recycleView=(RecyclerView) this.getView(R.id.recycleView);
       recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
       area_no_data=this.getView(R.id.area_no_data);
        LogAppUtil.Show("BB");
       initDatas();
    }

    private void initDatas() {
        // Any status other than exactly "200", null included, shows the placeholder with its
        // in-development text and skips parsing.
        if (!TextUtils.equals(mStatus,"200")){
            recycleView.setVisibility(View.GONE);
            area_no_data.setVisibility(View.VISIBLE);
            this.iniTextView(R.id.tv_status,"开发中");
            return;
        }
        if (!TextUtils.isEmpty(mDatas)) {
            try {
                // Parsing with org.json first means text that is not a JSON array throws
                // JSONException and jumps to the catch, so fastjson never runs and mList keeps its
                // earlier value.
                JSONArray arrayDatas=new JSONArray(mDatas);
                mList = JSON.parseArray(mDatas, BanzhengJiluBean.class);
                // The adapter is set only when at least one record parsed; an empty array leaves
                // the RecyclerView as it was, and the check below shows the placeholder.
                if (mList != null && mList.size() > 0)
                    recycleView.setAdapter(new BaseRecyclerAdapter<BanzhengJiluBean>(getContext(), R.layout.jinjingzheng_item_history, mList) {
                @Override
                public void convert(RecyclerViewHolder holder, final BanzhengJiluBean bean, int position) {
                    holder.setText(R.id.tv_1_left, "办理地点");
                    holder.setText(R.id.tv_1_right, bean.getBzdd());
                    holder.setText(R.id.tv_2_left, "驾驶员姓名");
                    holder.setText(R.id.tv_2_right, AppUtils.replaceWithSecret(bean.getBzrxm(),1));
                    holder.setText(R.id.tv_3_left, "有效起止日期");
                    holder.setText(R.id.tv_3_right, bean.getYxqs()+"至"+bean.getYxqz());
                }
            });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Visibility depends on mList alone, so a null or empty data string, or a failed parse
        // with no earlier list, falls to the no-data branch.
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
