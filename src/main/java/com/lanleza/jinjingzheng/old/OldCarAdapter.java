/*
 * Pager adapter that builds one card per car from the list it is given, showing the masked plate,
 * a label for the current year and a scrolling list of application entries. instantiateItem
 * inflates a fresh view each time and adds it to the container, destroyItem removes it, and
 * isViewFromObject matches them by identity because the view itself is the page key. The add-car
 * area is hidden and the content area shown on every card.
 */
package com.lanleza.jinjingzheng.old;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.bean.EnterbjApplyBean;
import com.lanleza.jinjingzheng.bean.JinjingInfoBean;
import com.lanleza.jinjingzheng.utils.ScrollTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OldCarAdapter extends PagerAdapter {
    private JjzOldHomeActivity mAty;
    private List<JinjingInfoBean> datas;

    public OldCarAdapter(JjzOldHomeActivity Aty, List<JinjingInfoBean> datas) {
        this.datas = datas;
        this.mAty = Aty;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list reference kept by the constructor, so changing
        // that list needs notifyDataSetChanged before the pager sees it; a null list throws here.
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final JinjingInfoBean bean = datas.get(position);
        View carBannerView = View.inflate(mAty, R.layout.jinjingzheng_item_car_old, null);
        final View add_car = carBannerView.findViewById(R.id.area_add_car);
        View area_content = carBannerView.findViewById(R.id.area_content);
        TextView tv_carNo = (TextView) carBannerView.findViewById(R.id.tv_carNo);
        TextView tv_applyJJZ = (TextView) carBannerView.findViewById(R.id.tv_applyJJZ);
        TextView tv_year_status = (TextView) carBannerView.findViewById(R.id.tv_year_status);
        // The year comes from the device clock when the page is built, so a page built after New
        // Year shows the new year.
        tv_year_status.setText(formatYear(new Date(System.currentTimeMillis()))+"年办理情况");
        ScrollTextView stv_View = (ScrollTextView) carBannerView.findViewById(R.id.stv_View);
        add_car.setVisibility(View.GONE);
        area_content.setVisibility(View.VISIBLE);
        // Only a clickFlag of exactly "1" gets the pressed-style background; the text colour is
        // white either way.
        if (TextUtils.equals(bean.getClickFlag(), "1")) {
            tv_applyJJZ.setTextColor(mAty.getResources().getColor(R.color.white));
            tv_applyJJZ.setBackground(mAty.getResources().getDrawable(R.drawable.common_line_applye_jjz_pre));

        } else {
            tv_applyJJZ.setTextColor(mAty.getResources().getColor(R.color.white));
            tv_applyJJZ.setBackground(mAty.getResources().getDrawable(R.drawable.common_line_applye_jjz_normal));
        }
        String carNo = AppUtils.getSecretCarno(bean.getLicenseNo());
        tv_carNo.setText(carNo);
        // With at least one entry, the bean's own list is scrolled whatever its size.
        if (bean.getEnterbjApply() != null && bean.getEnterbjApply().size() > 0) {
            if (bean.getEnterbjApply().size() >= 2) {
                stv_View.setList(bean.getEnterbjApply());
                stv_View.startScroll();
            } else {
                stv_View.setList(bean.getEnterbjApply());
                stv_View.startScroll();
            }
        } else {
            // With no entries, one placeholder entry carries applyDesc; when applyFlag is "1" it
            // also gets status "-1", otherwise its status stays unset.
            if (TextUtils.equals(bean.getApplyFlag(), "1")) {
                EnterbjApplyBean enterbjApplyBean = new EnterbjApplyBean();
                enterbjApplyBean.setStatusDesc(bean.getApplyDesc());
                enterbjApplyBean.setStatus("-1");
                List<EnterbjApplyBean> list = new ArrayList<EnterbjApplyBean>();
                list.add(enterbjApplyBean);
                stv_View.setList(list);
                stv_View.startScroll();
            } else {
                EnterbjApplyBean enterbjApplyBean = new EnterbjApplyBean();
                enterbjApplyBean.setStatusDesc(bean.getApplyDesc());
                List<EnterbjApplyBean> list = new ArrayList<EnterbjApplyBean>();
                list.add(enterbjApplyBean);
                stv_View.setList(list);
                stv_View.startScroll();
            }
        }
        // The apply button is hidden after it is styled, so it does not show on these cards.
        tv_applyJJZ.setVisibility(View.GONE);
        //添加到viewpager
        container.addView(carBannerView);

        return carBannerView;
    }
    /**
     * 获取年
     */
    public String formatYear(Date d) {
        // Builds a new formatter on each call, so no formatter state is shared between pages.
        return new SimpleDateFormat("yyyy", Locale.getDefault()).format(d);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem added, so removing it undoes that add.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are keyed by the inflated view that instantiateItem returns, so an identity
        // comparison is enough.
        return view == o;
    }
}
