/*
 * Lists certificate offices fetched by one request that sends the location and asks for up to 200
 * entries. Each change in the search box filters the fetched list in memory and builds a new
 * adapter over the result. Tapping a row opens BanZhengChuDetailActivity with that entry. area_def
 * and area_search swap visibility to enter and leave search mode.
 */
package com.lanleza.jinjingzheng.service;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.LogAppUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.bean.BanzhengchuBean;
import com.lanleza.manager.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BanZhengChuActivity extends BaseActivity {
    private EditText et_text;

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);

        setContentView(R.layout.jjz_activity_car_type);
    }

    ListView listView;

    @Override
    public void findViewById() {
        settTitle("办证处查询");
        iniTextView(R.id.tv_hint_float,"请输入办证处名称、电话或地址进行查询");
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
        listView = (ListView) findViewById(R.id.listView);
        et_text = (EditText) getView(R.id.et_text);
        et_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogAppUtil.ShowE("文字：" + s);
                // Keeps an entry when its name, address or phone contains the typed text; the
                // match is case-sensitive. Empty text restores the full list.
                if (!TextUtils.isEmpty(s)) {
                    List<BanzhengchuBean> arrayList = new ArrayList<>();
                    // Filters mDatas, which stays empty until the reply arrives, so typing earlier
                    // shows the no-data panel.
                    for (BanzhengchuBean mDatum : mDatas) {
                        if (mDatum.getBzcmc().contains(s) || mDatum.getBgdd().contains(s) || mDatum.getBgdh().contains(s)) {
                            arrayList.add(mDatum);
                        }
                    }
                    initAdapter(arrayList);
                } else {
                    initAdapter(mDatas);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Sends page 1 with a size of 200, the app-wide longitude and latitude as strings, and
        // type 3; the reply goes to onSuccess case 4097.
        postJjzDk(4097, "https://jjz.jtgl.beijing.gov.cn/pro//windowController/listNameInfo", "pageNum", mPage + "", "pageSize", "200", "jd",MyApplication.application.Longitude+"","wd",MyApplication.application.Latitude+"", "type", "3");

    }

    /**
     * Never changed in the shown code, so only the first page is ever requested.
     */
    private int mPage = 1;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.area_def:
                v.setVisibility(View.GONE);
                getView(R.id.area_search).setVisibility(View.VISIBLE);
                break;
            case R.id.tv_cancel:
                AppUtils.hideKeyboard(this);
                // Clearing the text calls onTextChanged with empty text, which puts the full list
                // back.
                et_text.setText(null);
                getView(R.id.area_search).setVisibility(View.GONE);
                getView(R.id.area_def).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Full result of the last reply; the filter reads this list and never changes it.
     */
    List<BanzhengchuBean> mDatas = new ArrayList<>();

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        JSONArray array = response.optJSONArray("data");
        switch (requestCode) {
            case 4097:
                // Cleared before refilling, so a reply replaces earlier data and a reply with no
                // data leaves the list empty.
                mDatas.clear();
                if (array != null && array.length() > 0) {
                    List<BanzhengchuBean> list = JSON.parseArray(array.toString(), BanzhengchuBean.class);
                    mDatas.addAll(list);


                }
                // Called even with an empty list, so the no-data panel shows.
                initAdapter(mDatas);
                break;
        }
    }


    /**
     * Builds a new adapter and click listener over the given list, so a tapped position maps to an
     * entry in the list on screen, filtered or not.
     */
    private void initAdapter(List<BanzhengchuBean> data) {
        CommonAdapter adapter;
        LogAppUtil.ShowE("长度：" + data.size());
        adapter = new CommonAdapter<BanzhengchuBean>(this, data, R.layout.jjz_item_banzhengchu) {
            @Override
            public void convert(ViewHolder holder, BanzhengchuBean s) {
                holder.initText(R.id.tv_title, s.getBzcmc());
                holder.initText(R.id.tv_distance, s.getBzcjl());
                holder.initText(R.id.tv_phone, "电话:" + s.getBgdh());
                holder.initText(R.id.tv_address, "地址:" + s.getBgdd());
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BanZhengChuActivity.this, BanZhengChuDetailActivity.class);
                // The extra key is the detail class's simple name, and the cast needs
                // BanzhengchuBean to be Serializable.
                intent.putExtra(BanZhengChuDetailActivity.class.getSimpleName(),(Serializable) data.get(position));
                startActivity(intent);
            }
        });
        // The no-data panel shows only when the list is empty, whether the fetch returned nothing
        // or the filter matched nothing.
        if(data.size()==0){
            getView(R.id.area_noData).setVisibility(View.VISIBLE);
        }else {
            getView(R.id.area_noData).setVisibility(View.GONE);

        }
    }

}
