/*
 * Pages a list of OrderListBean entries as banner images. instantiateItem inflates one banner per
 * position, loads the entry's image URL with a default drawable, and stores the entry on the
 * ImageView as a tag. The shared click listener reads that tag back and opens the entry's detail
 * URL in NoRefreshWebViewActivity. The list is held by reference, so a caller who changes it must
 * also notify the pager.
 */
package com.lanleza.cheguansuo.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.OrderListBean;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;

import java.util.List;

public class HomeTopAadpter extends PagerAdapter {

    private List<OrderListBean> datas;
    private Activity mAty;

    public HomeTopAadpter(Activity aty, List<OrderListBean> datas) {
        this.datas = datas;
        this.mAty = aty;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page's key object is its root view, because that is what instantiateItem returns.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OrderListBean entity = datas.get(position);
        View view = View.inflate(mAty, R.layout.jinjingzheng_item_banner, null);
        ImageView iv_1 = view.findViewById(R.id.iv_1);
        iv_1.setOnClickListener(listener);
        // The tag is keyed by the view's own id, so onClick can fetch the entry with that same key
        // without a holder object.
        iv_1.setTag(iv_1.getId(), entity);
        ImageUrlUtils.setImageUrl(entity.getImageUrl(), iv_1, R.drawable.bg_banner);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_1) {
                OrderListBean entity = (OrderListBean) v.getTag(v.getId());
                NoRefreshWebViewActivity.launch(mAty, entity.getDetailUrl());
            }
        }
    };
}
