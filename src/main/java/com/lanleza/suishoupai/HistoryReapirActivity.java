/*
 * Builds the repair-record screen as tabs whose titles and type codes come from the server.
 * findViewById binds the pager and tab bar and posts two requests, both with code 4097. onSuccess
 * turns each entry of a non-empty data array into one title and one BreakTrafficRepairFragment,
 * then attaches a fresh adapter and links the tab bar to the pager.
 */
package com.lanleza.suishoupai;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.bean.MsgSspBean;
import com.lanleza.suishoupai.fragment.BreakTrafficRepairFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 随手拍，报修，记录页面
 */
public class HistoryReapirActivity extends BaseActivity {
    private ViewPager viewPager;
    private SlidingTabLayout mTabLayout;
    /**
     * title_list and mFragments are parallel: index i holds the tab title and the fragment for the
     * same entry, and the adapter reads both by position.
     */
    private List<String> title_list = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();


    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.aty_tab_layout);
    }

    @Override
    public void findViewById() {
        setBgWhiteSSP();
        getView(R.id.v_head_aty_top_back).setVisibility(View.VISIBLE);
        settTitle("设施报修");
        viewPager = (ViewPager) getView(R.id.fragment_news_viewPager);
        mTabLayout = (SlidingTabLayout) getView(R.id.fragment_news_mTabLayout);
        postURL(4097, "https://app.example/bjjjfront/message/info/v2");
        title_list.clear();
        // Shares code 4097 with the request above, so either response that carries a non-empty
        // data array goes through the same tab-building branch.
        postSSP(4097, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/record/facilityRepairRecordTitleArr");


    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Page count comes from the titles while pages come from mFragments, so both lists
            // must grow together, as they do in onSuccess.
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

    @Override
    public void onSuccess(int what, JSONObject result) {
        super.onSuccess(what, result);
        switch (what) {
            case 4097:
                JSONArray data = result.optJSONArray("data");
                // With no data the adapter is never set and the pager stays empty.
                if (data == null || data.length() <= 0)
                    return;
                List<MsgSspBean> msgSspBeans = JSON.parseArray(data.toString(), MsgSspBean.class);
                for (MsgSspBean sspBean : msgSspBeans) {
                    title_list.add(sspBean.getTitle());
                    BreakTrafficRepairFragment f = new BreakTrafficRepairFragment();
                    // Each fragment receives its entry's type value before being added.
                    f.setTypeCdoe(sspBean.getType());
                    mFragments.add(f);
                }
                // The adapter is created only after both lists are filled, since its count and
                // items are read from them.
                viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
                mTabLayout.setViewPager(viewPager);
                mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        viewPager.setCurrentItem(position);
                    }

                    @Override
                    public void onTabReselect(int position) {
                    }
                });
                break;
        }
    }
}
