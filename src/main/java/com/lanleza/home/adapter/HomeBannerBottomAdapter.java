/*
 * Looping pager adapter for message cards built from HomeToolsBean items. Each page shows the
 * item's image when it has a URL, or a fallback background view when it does not, along with its
 * title and publish time. The whole card is clickable and passes its item to
 * ViewHelpUtils.gotoWhere.
 */
package com.lanleza.home.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.home.bean.HomeToolsBean;
import com.lanleza.home.uitl.ViewHelpUtils;

import java.util.List;

public class HomeBannerBottomAdapter extends PagerAdapter {
    private List<HomeToolsBean> datas;
    private Activity mAty;

    public HomeBannerBottomAdapter(Activity activity, List<HomeToolsBean> datas) {
        this.datas = datas;
        this.mAty = activity;
    }

    @Override
    public int getCount() {
        // Two or more items give an effectively endless count for looping. Zero or one item uses
        // the real size, so an empty list never reaches the modulo below.
        return datas.size() > 1 ? Integer.MAX_VALUE : datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the virtual position; for example, 4 items and position 10 give index 2.
        position = position % datas.size();
        HomeToolsBean dataBean = datas.get(position);
        View bannerView = View.inflate(mAty, R.layout.home_item_msg_content, null);
        ImageView iv_1 = (ImageView) bannerView.findViewById(R.id.iv_1);
        // Either the remote image or iv_bg is visible, never both.
        if (TextUtils.isEmpty(dataBean.getImgUrl())) {
            iv_1.setVisibility(View.GONE);
            bannerView.findViewById(R.id.iv_bg).setVisibility(View.VISIBLE);

        } else {
            iv_1.setVisibility(View.VISIBLE);
            bannerView.findViewById(R.id.iv_bg).setVisibility(View.GONE);
            ImageUrlUtils.setImageUrl(dataBean.getImgUrl(), iv_1);
        }
        ((TextView) bannerView.findViewById(R.id.tv_title)).setText(dataBean.getTitle());
        ((TextView) bannerView.findViewById(cn.calsanor.R.id.tv_time)).setText(dataBean.getPublishTime());
        bannerView.setOnClickListener(listener);
        // Keyed by the layout id, which is the same key the click listener reads back.
        bannerView.setTag(R.layout.home_item_msg_content, dataBean);
        container.addView(bannerView);
        return bannerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }


    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHelpUtils.gotoWhere((HomeToolsBean) v.getTag(R.layout.home_item_msg_content), mAty, v);
        }
    };
}
