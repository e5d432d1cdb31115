/*
 * Pager adapter for an image banner that loops over a list of HomeToolsBean items. Each page
 * inflates one image view loaded from the item's URL and tagged with its item, and taps are routed
 * through ViewHelpUtils.gotoWhere. showDefBg decides whether later pages get a bg_banner
 * placeholder.
 */
package com.lanleza.home.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.home.bean.HomeToolsBean;
import com.lanleza.home.uitl.ViewHelpUtils;

import java.util.List;

public class HomeBannerAdapter extends PagerAdapter {
    private List<HomeToolsBean> datas;
    private Activity mAty;
    private boolean mShowBanner = true;

    public HomeBannerAdapter(Activity activity, List<HomeToolsBean> datas) {
        this.datas = datas;
        this.mAty = activity;
    }

    /**
     * Only affects pages instantiated after the call; existing pages keep their current image
     * setup.
     */
    public void showDefBg(boolean showBanner) {
        mShowBanner = showBanner;
    }

    @Override
    public int getCount() {
        // With two or more items the count is effectively endless, so the pager can keep swiping.
        // With zero or one item it is the real size, so an empty list never reaches the modulo in
        // instantiateItem.
        return datas.size() > 1 ? Integer.MAX_VALUE : datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual position onto the list; for example, 3 items and position 7 give index
        // 1.
        position = position % datas.size();
        HomeToolsBean dataBean = datas.get(position);
        View bannerView = View.inflate(mAty, R.layout.jinjingzheng_item_banner, null);
        ImageView iv_1 = (ImageView) bannerView.findViewById(R.id.iv_1);
        iv_1.setOnClickListener(listener);
        // Stores the item under the view's own id so the shared listener can read it back.
        iv_1.setTag(iv_1.getId(), dataBean);
        if (mShowBanner) {
            ImageUrlUtils.setImageUrl(dataBean.getImgUrl(), iv_1, R.drawable.bg_banner);
        } else {
            ImageUrlUtils.setImageUrl(dataBean.getImgUrl(), iv_1);
        }
        container.addView(bannerView);
        return bannerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


    /**
     * Assigned as a field initializer, so it exists before instantiateItem first runs.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_1) {
                HomeToolsBean tag = (HomeToolsBean) v.getTag(v.getId());
                ViewHelpUtils.gotoWhere(tag, mAty, v);
            }
        }
    };
}
