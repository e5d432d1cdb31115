/*
 * Builds a tab strip of repair-record categories. It requests the category list, then for each
 * entry in the response's data array adds a tab title and a BreakTrafficRepairFragment set to that
 * entry's type. title_list and mFragments grow together in one loop, so index i of one matches
 * index i of the other, and the pager adapter reads both by position. The pager and tab layout are
 * attached only after a non-empty list arrives, so the page stays empty until then.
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
import com.lanleza.suishoupai.fragment.BreakTrafficRepairFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SspBaoxiuHistoryFragment extends BaseFragment {
    private SlidingTabLayout mTabLayout;
    private ViewPager viewPager;
    private List<String> title_list=new ArrayList<>();
    private ArrayList<Fragment> mFragments=new ArrayList<>();

    @Override
    public void initView(View contentView) {
        // Hides the layout's own title bar, since the tabs head this page.
        getView(R.id.title).setVisibility(View.GONE);
        // These ids are fully qualified because the imported R here belongs to another package.
        viewPager= (ViewPager) getView(com.lanleza.bjjj_driving.R.id.fragment_news_viewPager);
        mTabLayout = (SlidingTabLayout) getView(com.lanleza.bjjj_driving.R.id.fragment_news_mTabLayout);


        postURL(4097, "https://app-server.example/bjjjfront/message/info/v2");
        // Both lists are emptied before the category request so that its results start from
        // nothing.
        title_list.clear();
        mFragments.clear();
        postSSP(4097, "https://bjjj.jtgl.beijing.gov.cn/suishoupai/ssp_front/record/facilityRepairRecordTitleArr");
    }

    @Override
    public void onSuccess(int requestCode, JSONObject object) {
        super.onSuccess(requestCode, object);
        if (requestCode == 4097) {
            // A missing or empty data array returns early and leaves the tabs untouched.
            JSONArray array = object.optJSONArray("data");
            if (array == null || array.length() <= 0)
                return;
            String jsonStr = array.toString();
            // fastjson maps each array element to a MsgSspBean, one tab per bean.
            List<MsgSspBean> msgSspBeans = JSON.parseArray(jsonStr, MsgSspBean.class);
            if (msgSspBeans != null && msgSspBeans.size() > 0) {
                for (MsgSspBean bean : msgSspBeans) {
                    title_list.add(bean.getTitle());
                    BreakTrafficRepairFragment repairFragment = new BreakTrafficRepairFragment();
                    repairFragment.setTypeCdoe(bean.getType());
                    mFragments.add(repairFragment);
                }


                // The child fragment manager is used because the pages live inside this fragment.
                viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
                mTabLayout.setViewPager(viewPager);
                mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        // Tapping a tab moves the pager to it, and tapping the selected tab again
                        // does nothing.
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
            // The count follows title_list, which holds as many items as mFragments because the
            // loop adds to both.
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
