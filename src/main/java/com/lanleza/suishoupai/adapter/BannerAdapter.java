/*
 * Feeds a ViewPager with one page per HomeToolsBean in the supplied list. Each page inflates the
 * banner item layout and loads the bean's image URL with bg_banner as placeholder. It also stores
 * the bean on the ImageView, so the shared listener can open the bean's page URL in
 * NoRefreshWebViewActivity. Each page's root view serves as its own key object.
 */
package com.lanleza.suishoupai.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.home.bean.HomeToolsBean;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private List<HomeToolsBean> datas;
    private Activity mAty;


    public BannerAdapter(Activity aty, List<HomeToolsBean> datas) {
        this.datas = datas;
        mAty = aty;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HomeToolsBean t = datas.get(position);
        View v = View.inflate(mAty, R.layout.jinjingzheng_item_banner, null);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_1);
        iv.setOnClickListener(listener);
        // The bean is stored under the ImageView's own id as tag key, and onClick reads it back
        // with that same key; changing the key on one side only leaves the listener with null.
        iv.setTag(iv.getId(), t);
        ImageUrlUtils.setImageUrl(t.getImgUrl(), iv, R.drawable.bg_banner);
        container.addView(v);
        return v;
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_1) {
                HomeToolsBean t = (HomeToolsBean) v.getTag(v.getId());
                NoRefreshWebViewActivity.launch(mAty, t.getPageUrl());
            }
        }
    };

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
