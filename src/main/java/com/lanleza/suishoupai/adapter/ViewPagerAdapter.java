/*
 * Serves exactly two prebuilt views to a ViewPager: the view at the requested position is added to
 * the container and removed on destroy, and each view is its own page key.
 */
package com.lanleza.suishoupai.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> datas = new ArrayList<>();

    public ViewPagerAdapter(View view, View view1) {
        datas.add(view);
        datas.add(view1);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View instances are reused, so a view must be removed from the container before
        // it is added again, which destroyItem does.
        container.addView(datas.get(position));
        return datas.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
