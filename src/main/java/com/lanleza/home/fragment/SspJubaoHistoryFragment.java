/*
 * Builds a tab strip of illegal-report categories. It requests the category list, then for each
 * entry in the data array adds a tab title and a BreakLawFragment given that entry's type.
 * title_list and mFragments are filled side by side, so position i in the adapter gives a matching
 * title and page. Nothing is attached to the pager until a non-empty list arrives, so an empty or
 * failed answer leaves the page blank.
 */
package com.lanleza.home.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.baidu.ocr.ui.R;
import com.common.ui.BaseFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lanleza.suishoupai.bean.MsgSspBean;
import com.lanleza.suishoupai.fragment.BreakLawFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SspJubaoHistoryFragment extends BaseFragment {
    private SlidingTabLayout mTabLayout;
    private ViewPager viewPager;
    private List<String> title_list = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    public void initView(View contentView) {
        // The layout's own title bar is hidden because the tabs head this page.
        getView(R.id.title).setVisibility(View.GONE);
        // These ids are fully qualified because the imported R belongs to another package.
        viewPager = (ViewPager) getView(com.lanleza.bjjj_driving.R.id.fragment_news_viewPager);
        mTabLayout = (SlidingTabLayout) getView(com.lanleza.bjjj_driving.R.id.fragment_news_mTabLayout);

        postURL(4097, "https://app-server.example/bjjjfront/message/info/v2");
        // The lists are cleared before the category request so that only its entries become tabs.
        title_list.clear();
        mFragments.clear();
        postSSP(4097, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/record/illegalReportRecordTitleArr");
    }

    @Override
    public void onSuccess(int requestCode, JSONObject object) {
        super.onSuccess(requestCode, object);
        if (requestCode == 4097) {
            // A missing or empty array returns at once and leaves the pager without an adapter.
            JSONArray array = object.optJSONArray("data");
            if (array == null || array.length() <= 0)
                return;
            String jsonStr = array.toString();
            // fastjson turns each element into a MsgSspBean, and each bean becomes one tab and one
            // page.
            List<MsgSspBean> msgSspBeans = JSON.parseArray(jsonStr, MsgSspBean.class);
            if (msgSspBeans != null && msgSspBeans.size() > 0) {
                for (MsgSspBean bean : msgSspBeans) {
                    title_list.add(bean.getTitle());
                    BreakLawFragment breakLawFragment = new BreakLawFragment();
                    breakLawFragment.setTypeCdoe(bean.getType());
                    mFragments.add(breakLawFragment);
                }
                // The adapter uses the child fragment manager since these pages are nested in this
                // fragment.
                viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
                mTabLayout.setViewPager(viewPager);
                mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        // Selecting a tab moves the pager, and reselecting it does nothing.
                        viewPager.setCurrentItem(position);
                    }

                    @Override
                    public void onTabReselect(int position) {

                    }
                });
            }
        }
    }

    @Override
    public int getLayoutId() {
        return com.lanleza.bjjj_driving.R.layout.aty_tab_layout;
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from title_list, which matches mFragments in size because the loop
            // fills both.
            return title_list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title_list.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
