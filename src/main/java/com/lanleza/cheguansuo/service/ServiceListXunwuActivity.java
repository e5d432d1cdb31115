/*
 * Builds a tabbed pager of business lists from a single server response. findViewById shows a
 * loading dialog and posts the service-list request, and onFinish hides the dialog again. On
 * success, each element of the data array becomes one tab entry and one fragment holding its
 * businessList, and every parsed entry is also gathered into alldatas. The search button later
 * serializes alldatas to JSON and passes it to the search screen.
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
import com.lanleza.cheguansuo.fragemnt.ListBusinessXunWuFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ServiceListXunwuActivity extends BaseActivity {
    private ViewPager viewPager;
    private SlidingTabLayout mTabLayout;
    /**
     * title_list and mFragments are filled in step, one entry per server category. The pager
     * adapter takes its page count from title_list and its pages from mFragments.
     */
    private List<String> title_list = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Collects the entries of every category, each tagged with its category name, for the search
     * screen.
     */
    private List<BusinessBean> alldatas = new ArrayList<>();

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_service_list);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.area_serach:
                if (alldatas != null) {
                    // The whole collected list is sent as a JSON string extra, keyed by the search
                    // activity's simple class name. Until the request succeeds the list is empty,
                    // so the extra is an empty JSON array.
                    String search = JSON.toJSONString(alldatas);
                    Intent intent = new Intent(ServiceListXunwuActivity.this, ServiceSearchNewActivity.class);
                    intent.putExtra(ServiceSearchNewActivity.class.getSimpleName(), search);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void findViewById() {
        viewPager = getView(R.id.fragment_news_viewPager);
        mTabLayout = getView(R.id.fragment_news_mTabLayout);

        showLoadingDialog();
        ApiUrlUtil.postCGSUrl(CheguansuoUrl.SERVICE_LIST, new NetBackImp() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLodingDialog();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);

                // A missing or empty data array leaves the pager without an adapter, so no tabs
                // appear.
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // This is the only call in the try block that can throw, and it runs
                            // before either list is added to. A bad element is therefore skipped
                            // entirely, and title_list and mFragments keep the same length.
                            JSONObject object = jsonArray.getJSONObject(i);
                            String typeName = object.optString("businessTypeName");
                            title_list.add(typeName);

                            JSONArray objectArray = object.optJSONArray("businessList");

                            ListBusinessXunWuFragment businessFragemnt = new ListBusinessXunWuFragment();
                            if (objectArray != null && objectArray.length() > 0) {
                                List<BusinessBean> datas = JSON.parseArray(objectArray.toString(), BusinessBean.class);
                                for (BusinessBean bean : datas) {
                                    // Each bean is stamped with its category name, so entries stay
                                    // identifiable after they are merged into alldatas.
                                    bean.setTypeName(typeName);
                                }
                                businessFragemnt.setData(datas);
                                alldatas.addAll(datas);
                            } else {
                                // A category without entries still gets a tab, and its fragment
                                // then shows the no-data message.
                                businessFragemnt.setData(null);
                            }
                            mFragments.add(businessFragemnt);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The adapter is attached only after all fragments exist, since getCount and
                    // getItem read the shared lists directly.
                    viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
                    mTabLayout.setViewPager(viewPager);
                    mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                        @Override
                        public void onTabSelect(int position) {
                            // Tapping a tab moves the pager to the matching page; reselecting a
                            // tab does nothing.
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

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return title_list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles ignore title_list. Page 0 gets the first fixed label and every later page
            // gets the second, so with three categories the tabs read first, second, second.
            if (position == 0) {
                return "寻物";
            } else {
                return "找失主";
            }
        }
    }
}
