/*
 * Loads the service catalogue once and shows one tab and one ListBusinessFragment per business
 * type. Each entry of the response's data array gives a tab title and that type's business list.
 * Each business is stamped with its type name and also added to a flat list. The search button
 * serializes that flat list to JSON and hands it to ServiceSearchNewActivity. The pager adapter is
 * attached only after every group has been processed, and it reads the title and fragment lists by
 * the same index.
 */
package com.lanleza.cheguansuo.service;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.common.listener.NetBackImp;
import com.common.ui.BaseActivity;
import com.common.util.ApiUrlUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.BusinessBean;
import com.lanleza.cheguansuo.fragemnt.ListBusinessFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表
 */

public class ServiceListActivity extends BaseActivity {

    /**
     * Tab titles, kept index-aligned with mFragments.
     */
    private List<String> title_list = new ArrayList<>();
    private SlidingTabLayout mTabLayout;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Every business from every type, used only for the search page.
     */
    private List<BusinessBean> alldatas = new ArrayList<>();

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_service_list);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()){
            case R.id.area_serach:
                // The list is created with the field, so before the response arrives the search
                // page receives an empty JSON array.
                if (alldatas!=null) {
                    String json = JSON.toJSONString(alldatas);
                    Intent intent = new Intent(ServiceListActivity.this, ServiceSearchNewActivity.class);
                    intent.putExtra(ServiceSearchNewActivity.class.getSimpleName(), json);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void findViewById() {
        //ViewPager和Fragment组合
        viewPager = getView(R.id.fragment_news_viewPager);
        mTabLayout = getView(R.id.fragment_news_mTabLayout);
        showLoadingDialog();
        ApiUrlUtil.postCGSUrl(CheguansuoUrl.SERVICE_LIST, new NetBackImp() {

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs whatever the outcome of the request, so the dialog from findViewById is
                // always closed.
                hideLodingDialog();
            }

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONArray jsonArray = response.optJSONArray("data");
                // With a missing or empty data array no adapter is attached, so the page shows no
                // tabs.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for(int i=0; i<jsonArray.length(); i++){
                        try {
                            // The only call here that throws JSONException comes before any list
                            // is changed. A bad entry is therefore skipped completely, and titles
                            // and fragments stay aligned.
                            JSONObject objectLobby = jsonArray.getJSONObject(i);
                            String typeName = objectLobby.optString("businessTypeName");
                            title_list.add(typeName);
                            JSONArray dataArray = objectLobby.optJSONArray("businessList");
                            ListBusinessFragment fragment = new ListBusinessFragment();
                            if (dataArray != null && dataArray.length() > 0) {
                                List<BusinessBean> businessBeanList = JSON.parseArray(dataArray.toString(), BusinessBean.class);
                                for (BusinessBean businessBeanTemp : businessBeanList) {
                                    // Copies the group name onto each business so entries in the
                                    // flat search list still know their type.
                                    businessBeanTemp.setTypeName(typeName);
                                }
                                fragment.setData(businessBeanList);
                                alldatas.addAll(businessBeanList);
                            } else {
                                // A type with no businesses still gets its tab, backed by a
                                // fragment with null data.
                                fragment.setData(null);
                            }
                            mFragments.add(fragment);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // mViewPager
                    viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
                    // mTabLayout 与 viewPager 关联
                    mTabLayout.setViewPager(viewPager);
                    // Tapping a tab switches the pager to the matching page; reselecting a tab
                    // does nothing.
                    mTabLayout.setOnTabSelectListener(new OnTabSelectListener(){

                        @Override
                        public void onTabSelect(int position) {
                            viewPager.setCurrentItem(position);
                        }

                        @Override
                        public void onTabReselect(int position) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Serves the fragments built in onSuccess rather than creating new ones, so getItem simply
     * indexes mFragments.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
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
