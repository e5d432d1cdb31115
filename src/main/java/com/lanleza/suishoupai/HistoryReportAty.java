/*
 * Builds the complaint-record screen as server-defined tabs. findViewById binds the pager and tab
 * bar and posts two requests that both use code 4097. onSuccess maps each entry of a non-empty
 * data array to a tab title and a BreakLawFragment carrying the entry's type, then sets a new
 * adapter and ties the tab bar to the pager.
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
import com.lanleza.suishoupai.fragment.BreakLawFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 随手拍，投诉记录界面，
 */
public class HistoryReportAty extends BaseActivity {
    private ViewPager viewPager;
    private SlidingTabLayout mTabLayout;
    private List<String> title_list = new ArrayList<>();
    /**
     * Kept in step with title_list, so the same index gives a tab's title and its fragment.
     */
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
        settTitle("违法投诉");
        viewPager = (ViewPager) getView(R.id.fragment_news_viewPager);
        mTabLayout = (SlidingTabLayout) getView(R.id.fragment_news_mTabLayout);
        postURL(4097, "https://app.example/bjjjfront/message/info/v2");
        title_list.clear();
        // Same code as the postURL call, so both responses reach the one 4097 branch in onSuccess.
        postSSP(4097, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/record/illegalReportRecordTitleArr");


    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count follows title_list while getItem indexes mFragments, so every title needs
            // a fragment at the same position; onSuccess adds both in one loop for that reason.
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
                // Empty or missing data leaves the pager without an adapter.
                if (data == null || data.length() <= 0)
                    return;
                List<MsgSspBean> msgSspBeans = JSON.parseArray(data.toString(), MsgSspBean.class);
                for (MsgSspBean sspBean : msgSspBeans) {
                    title_list.add(sspBean.getTitle());
                    BreakLawFragment f = new BreakLawFragment();
                    f.setTypeCdoe(sspBean.getType());
                    mFragments.add(f);
                }
                viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
                mTabLayout.setViewPager(viewPager);
                // Tapping a tab moves the pager to that page, and tapping the current tab again
                // does nothing.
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
