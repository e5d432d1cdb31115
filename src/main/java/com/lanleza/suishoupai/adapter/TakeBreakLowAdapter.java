/*
 * Shows a list of image URLs in a ViewPager, one center-cropped ImageView per URL, with each URL
 * stored as the view's tag under the view's own id. showDefBg chooses whether images load with
 * bg_banner as placeholder, and it only affects pages created after the call. Tapping a page opens
 * PhotoPreviewActivity with at most the first two URLs and an index for the tapped one.
 */
package com.lanleza.suishoupai.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.PhotoPreviewActivity;

import java.util.List;

public class TakeBreakLowAdapter extends PagerAdapter {
    private List<String> datas;
    private Activity mAty;
    private boolean mShowBanner = true;

    public void showDefBg(boolean showBanner) {
        mShowBanner = showBanner;
    }

    public TakeBreakLowAdapter(Activity aty, List<String> datas) {
        this.datas = datas;
        mAty = aty;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String t = datas.get(position);
        View v = View.inflate(mAty, R.layout.jinjingzheng_item_banner, null);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_1);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setOnClickListener(listener);
        iv.setTag(iv.getId(), t);
        if (mShowBanner) {
            ImageUrlUtils.setImageUrl(t, iv, R.drawable.bg_banner);
        } else {
            ImageUrlUtils.setImageUrl(t, iv);
        }
        container.addView(v);
        return v;
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_1) {
                String tappedPicture = (String) v.getTag(v.getId());
                // With one URL the preview gets index 0 and null as the second picture. Otherwise
                // only the first two URLs are passed, and any tap not matching the first URL maps
                // to index 1, so a third page also opens at index 1.
                if (datas.size() == 1) {
                    PhotoPreviewActivity.launch(mAty, 0, tappedPicture, null);
                } else {
                    String firstPicture = datas.get(0);
                    String secondPicture = datas.get(1);
                    // The comparison is by string content, so if the first two URLs are equal, a
                    // tap on either page opens index 0.
                    if (TextUtils.equals(firstPicture, tappedPicture)) {
                        PhotoPreviewActivity.launch(mAty, 0, firstPicture, secondPicture);
                    } else {
                        PhotoPreviewActivity.launch(mAty, 1, firstPicture, secondPicture);
                    }
                }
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
