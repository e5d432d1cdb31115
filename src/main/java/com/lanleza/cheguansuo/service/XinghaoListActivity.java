/*
 * Shows model entries parsed from AddServiceFJDCActivity.DATA_XINGHAO and a text search over them.
 * Tapping an entry in either the full list or the results stores it in CGSLogicUtils.FJD_XINGHAO
 * and closes the screen. The list, the search field and its watcher are all set up 250 ms after
 * findViewById through a posted runnable. The search bar click swaps the content area for the
 * search input and result list, and cancel swaps them back.
 */
package com.lanleza.cheguansuo.service;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.FeiJidongBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import java.util.ArrayList;
import java.util.List;

public class XinghaoListActivity extends BaseActivity {
    private ListView listViewContent, listSearch;
    private EditText editText;
    /**
     * Last typed query; kept in a field so the result rows can highlight it when they bind.
     */
    private String mSearchKey;
    public FeiJidongBean SELECT_VALUE;

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_changshang);
    }

    @Override
    public void findViewById() {
        listViewContent = (ListView) getView(R.id.listView);
        listSearch = (ListView) getView(R.id.listViewSerach);
        // Parsing and adapter setup are deferred by posting to the list view; the text watcher is
        // attached in the same call, so nothing filters before it runs.
        listSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                iniData();
            }
        }, 250);
    }

    /**
     * Backs the full-list adapter and is the source the search scans; filled once per iniData
     * call.
     */
    List<FeiJidongBean> dataContents = new ArrayList<>();

    public void iniData() {
        List<FeiJidongBean> beans = JSON.parseArray(AddServiceFJDCActivity.DATA_XINGHAO, FeiJidongBean.class);
        // On a null or empty parse result dataContents stays empty and the list shows no rows.
        if (beans != null && beans.size() > 0) {
            dataContents.addAll(beans);
        }
        listViewContent.setAdapter(new CommonAdapter<FeiJidongBean>(this, dataContents, R.layout.item_cartype) {
            @Override
            public void convert(ViewHolder helper, FeiJidongBean item) {
                TextView tv = helper.initText(R.id.tv_item, item.getModel_name());
                tv.setTextColor(Color.parseColor("#666666"));
                tv.setGravity(Gravity.LEFT);
                tv.setTextSize(15);
                tv.setPadding(30,30,30,30);
            }
        });
        listViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes dataContents directly because the adapter was built on that
                // same list.
                CGSLogicUtils.FJD_XINGHAO = dataContents.get(i);
                finish();
            }
        });

        editText = (EditText) getView(R.id.et_search);
        editText.setHint("搜索型号");
        iniTextView(R.id.tv_serach_title, "搜索型号");
        iniTextView(R.id.tv_nodata, "未搜索到该型号");
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mSearchKey = s.toString();
                // An empty query runs no filter, so clearing the box leaves the previous results
                // showing.
                if (!TextUtils.isEmpty(mSearchKey)) {
                    List<FeiJidongBean> datasSearch = new ArrayList<>();
                    for (FeiJidongBean bean : dataContents) {
                        // Case-sensitive substring match, e.g. query "A1" matches "XA100" but not
                        // "xa100".
                        if (bean.getModel_name().contains(mSearchKey)) {
                            datasSearch.add(bean);
                        }
                    }
                    // Every non-empty keystroke builds a new result list and a new adapter.
                    showSearchDatas(datasSearch);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.area_serach:
                getView(R.id.area_serach_input).setVisibility(View.VISIBLE);
                getView(R.id.area_serach).setVisibility(View.GONE);
                getView(R.id.listViewSerach).setVisibility(View.VISIBLE);
                getView(R.id.area_content).setVisibility(View.GONE);
                AppUtils.showKeyboard(this);
                break;
            case R.id.tv_cancel:
                getView(R.id.area_serach_input).setVisibility(View.GONE);
                getView(R.id.area_serach).setVisibility(View.VISIBLE);
                getView(R.id.listViewSerach).setVisibility(View.GONE);
                getView(R.id.area_content).setVisibility(View.VISIBLE);
                AppUtils.hideKeyboard(this);
                break;

        }
    }

    private void showSearchDatas(final List<FeiJidongBean> datasSearch) {
        // A null or empty result hides the list and shows the no-data text instead.
        if (datasSearch == null || (datasSearch != null && datasSearch.size() == 0)) {
            listSearch.setVisibility(View.GONE);
            getView(R.id.tv_nodata).setVisibility(View.VISIBLE);
        } else {
            listSearch.setVisibility(View.VISIBLE);
            getView(R.id.tv_nodata).setVisibility(View.GONE);
        }
        listSearch.setAdapter(new CommonAdapter<FeiJidongBean>(this, datasSearch, R.layout.item_cartype) {
            @Override
            public void convert(ViewHolder helper, final FeiJidongBean item) {

                TextView tv = helper.initText(R.id.tv_item, item.getModel_name());
                tv.setTextColor(Color.parseColor("#666666"));
                tv.setGravity(Gravity.LEFT);
                tv.setTextSize(15);
                tv.setPadding(30,30,30,30);
                // Reads mSearchKey at bind time, so the highlight follows the latest query.
                AppUtils.textKeyHight(tv, item.getModel_name(), mSearchKey);
            }
        });
        listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the captured result list, so the position maps to the filtered rows rather
                // than to dataContents.
                CGSLogicUtils.FJD_XINGHAO = datasSearch.get(i);
                finish();
            }
        });
    }

}
