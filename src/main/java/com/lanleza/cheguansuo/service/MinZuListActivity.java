/*
 * Shows a two-pane picker built from the JSON object returned for "minzu.json": a narrow index
 * list of group titles and a long list of every entry. A task posted to the title view parses that
 * object into mIndexDatas and dataContents. A second task, delayed 500 ms, binds both lists to
 * adapters over those same two lists. Tapping an index title scrolls the entry list to that
 * group's first entry, and tapping an entry stores it in SELECT_VALUE and closes the screen.
 */
package com.lanleza.cheguansuo.service;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.FileCacheUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.TimeSelectBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 民族选择列表
 */
public class MinZuListActivity extends BaseActivity {

    private ListView listSlide, listViewContent;

    /**
     * Static slot holding the tapped entry after the screen finishes; nothing here resets it, so
     * it keeps the previous pick until a new tap overwrites it.
     */
    public static String SELECT_VALUE;
    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_minzu);
    }

    /**
     * One bean per group: its title is the JSON key, and its state is the index in dataContents
     * where that group's entries begin.
     */
    private List<TimeSelectBean> mIndexDatas = new ArrayList<>();
    /**
     * Flat list of every group's entries in key order, so group boundaries are known only through
     * the state values in mIndexDatas.
     */
    List<String> dataContents = new ArrayList<>();
    @Override
    public void findViewById() {
        listViewContent = (ListView) getView(R.id.listView);
        listSlide = (ListView) getView(R.id.listSlide);
        getView(com.baidu.ocr.ui.R.id.title).post(new Runnable() {
            @Override
            public void run() {
                String jsonString = FileCacheUtil.getAssetValue(MinZuListActivity.this, "minzu.json");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonString);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String state = iterator.next();
                        String contentValue = jsonObject.getString(state);
                        // A value of two characters or fewer, such as an empty array "[]", is
                        // skipped, so that key gets no index title.
                        if (contentValue != null && contentValue.length() > 2) {
                            List<String> values = JSON.parseArray(contentValue, String.class);

                            TimeSelectBean timeSelectBean = new TimeSelectBean();
                            timeSelectBean.setTitle(state);
                            // The start offset is taken before addAll. With key A holding 3
                            // entries and key B holding 2, A gets 0, B gets 3, and dataContents
                            // ends with 5 items.
                            timeSelectBean.setState(dataContents.size());
                            dataContents.addAll(values);

                            mIndexDatas.add(timeSelectBean);
                        }
                        hideLodingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Binds the adapters 500 ms later, over the two lists that the task posted above fills.
        listSlide.postDelayed(new Runnable() {
            @Override
            public void run() {
                listSlide.setAdapter(new CommonAdapter<TimeSelectBean>(MinZuListActivity.this, mIndexDatas, R.layout.item_cartype) {
                    @Override
                    public void convert(ViewHolder helper, TimeSelectBean item) {
                        TextView textView = helper.initText(R.id.tv_item, item.getTitle());
                        textView.setTextSize(10);
                        textView.setTextColor(Color.parseColor("#666666"));
                        textView.setPadding(0, 0, 0, 0);
                    }
                });

                listViewContent.setAdapter(new CommonAdapter<String>(MinZuListActivity.this, dataContents, R.layout.item_cartype) {
                    @Override
                    public void convert(ViewHolder helper, String item) {
                        helper.initText(R.id.tv_item, item);
                        TextView textView = helper.initText(R.id.tv_item, item);
                        textView.setTextColor(Color.parseColor("#666666"));
                        textView.setGravity(Gravity.LEFT);
                        textView.setPadding(30,30,30,30);
                    }
                });

                listSlide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int posi, long arg3) {
                        TimeSelectBean timeSelectBean = mIndexDatas.get(posi);
                        // The stored start offset is used directly as the content list position of
                        // the group's first entry.
                        int position = timeSelectBean.getState();
                        listViewContent.setSelection(position);
                    }
                });

                listViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SELECT_VALUE = dataContents.get(position);
                        finish();
                    }
                });
            }
        }, 500);
    }
}
