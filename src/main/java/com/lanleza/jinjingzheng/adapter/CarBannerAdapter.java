/*
 * Feeds a ViewPager one image page per banner bean. Each page's image loads from the bean's
 * picture URL. One shared click listener reads the bean back from the view tag and opens the
 * bean's URL in a web page.
 */
package com.lanleza.jinjingzheng.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.jinjingzheng.bean.JjzHomeBannerBean;

import java.util.List;

public class CarBannerAdapter extends PagerAdapter {
    private List<JjzHomeBannerBean> datas;
    private Activity mAty;

    public CarBannerAdapter(Activity mAty, List<JjzHomeBannerBean> datas) {
        this.datas = datas;
        this.mAty = mAty;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so the page count follows its current size; a null list
        // fails here.
        return datas.size();
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so a page matches by identity.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        JjzHomeBannerBean item = datas.get(position);
        // Inflated with no parent and then added to the container by hand below.
        View view = View.inflate(mAty, R.layout.jinjingzheng_item_banner, null);
        ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_1);
        iv_1.setOnClickListener(listener);
        // The bean is stored under the view's id as the tag key, so the shared listener can get it
        // back without a position.
        iv_1.setTag(iv_1.getId(), item);
        ImageUrlUtils.setImageUrl(item.getPicUrl(), iv_1);
        container.addView(view);
        return view;

    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_1) {
                JjzHomeBannerBean bean = (JjzHomeBannerBean) v.getTag(v.getId());
                // A banner with an empty or null URL does nothing when tapped.
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    NoRefreshWebViewActivity.launch(mAty, bean.getUrl(), bean.getTitle());
                }
            }
        }
    };

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
