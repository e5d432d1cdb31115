/*
 * Pages through a driver's past permit records, filtered by year and by permit type, in a
 * LoadMoreListView. getFitstDatas resets pageNum to 1 and sends request 4097. Each load-more
 * raises pageNum and sends request 4098 with the same filters and a page size of 20. parseData
 * replaces the rows for 4097, appends them for 4098, and closes load-more when a later page comes
 * back empty. The type list is fetched on the first tap of tv_type (request 4099), and a "全部类型"
 * entry with no code is added to the end. The area_float overlay appears with either dropdown, and
 * tapping it hides both.
 */
package com.lanleza.jinjingzheng.service;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.ToastUtil;
import com.common.widget.LoadMoreListView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.jinjingzheng.bean.BanzhengJiluBean;
import com.lanleza.jinjingzheng.bean.CarTypeBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryZhengjianActivity extends BaseActivity {

    CommonAdapter<BanzhengJiluBean> commonAdapter;
    private LoadMoreListView listView;
    /**
     * This is the list handed to the adapter. parseData changes the rows through
     * commonAdapter.getmDatas().
     */
    private List<BanzhengJiluBean> mdatas;
    /**
     * It stays null until a type is picked, and it is sent as "jjzzl" with every page request, so
     * the first loads pass null.
     */
    private String mType = null;
    private String mSFZ;
    private int mYear;
    /**
     * This field is assigned in initSaixuan, but it gets its adapter only after the type list
     * arrives in onSuccess.
     */
    private ListView listViewType;
    private ListView listviewYear;
    private List<CarTypeBean> mJjzTypeDatas;
    /**
     * Page numbers start at 1. getFitstDatas resets the value, and each load-more raises it by one
     * before sending.
     */
    private int pageNum = 1;

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jjz_activity_zhengjian);

        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
    }

    @Override
    public void findViewById() {
        settTitle("历史证件");
        listView = (LoadMoreListView) getView(R.id.listView);
        mdatas = new ArrayList<>();
        commonAdapter = new CommonAdapter<BanzhengJiluBean>(this, mdatas, R.layout.jjz_item_history_zhengjian) {
            @Override
            public void convert(ViewHolder holder, BanzhengJiluBean item) {
                holder.initText(R.id.tv_1_left, item.getYxqs() + " 至 " + item.getYxqz() + "\n车牌号：" + item.getHphm());
                TextView textView = holder.initText(R.id.tv_1_right, item.getJjzzlmc());
                // Only the type code "01" gets the first colour; any other code, including null,
                // gets the second.
                if (TextUtils.equals("01", item.getJjzzl())) {
                    textView.setTextColor(Color.parseColor("#EE425B"));
                } else {
                    textView.setTextColor(Color.parseColor("#41B12A"));
                }
            }
        };
        listView.setAdapter(commonAdapter);

        //listview的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {

                Intent intent = new Intent(getApplicationContext(), DetailJjzActivity.class);

                BanzhengJiluBean zjLocal = commonAdapter.getItem(postion);
                intent.putExtra("bean", zjLocal);
                startActivity(intent);
            }
        });

        //加载更多
        listView.setLoadListener(new LoadMoreListView.ILoadListener() {

            @Override
            public void onLoad() {
                pageNum++;
                // The parameters match getFitstDatas, but code 4098 makes parseData append this
                // page instead of replacing the rows.
                postJjzDk(4098, "https://jjz.jtgl.beijing.gov.cn/pro//applyRecordController/historyCardInfo", "sfzmhm", mSFZ, "bznd",
                        String.valueOf(mYear), "pageNum", String.valueOf(pageNum), "pageSize", "20", "jjzzl", mType);
            }
        });

        // This is read before getFitstDatas below sends it, and the same value is reused for every
        // page and filter change.
        mSFZ = ConfigManager.getString("info_driver_license_num");

        //初始化筛选条件
        mYear = Calendar.getInstance().get(Calendar.YEAR);
        iniTextView(cn.calsanor.R.id.tv_time, String.valueOf(mYear));
        initSaixuan();

        //获取第一页数据.
        getFitstDatas();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case cn.calsanor.R.id.tv_time:
                if (listviewYear.getVisibility() == View.VISIBLE) {
                    listviewYear.setVisibility(View.GONE);
                    getView(R.id.area_float).setVisibility(View.GONE);
                } else {
                    listviewYear.setVisibility(View.VISIBLE);
                    getView(R.id.area_float).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_type:
                // The first tap fetches the types instead of toggling a list. If that reply is
                // empty, mJjzTypeDatas stays null, so the next tap fetches again.
                if (mJjzTypeDatas == null) {
                    showLoadingDialog();
                    postJjzDk(4099, "https://jjz.jtgl.beijing.gov.cn/pro//ucDicController/queryDic", "type", "JJZZL");
                } else if (listViewType.getVisibility() == View.VISIBLE) {
                    listViewType.setVisibility(View.GONE);
                    getView(R.id.area_float).setVisibility(View.GONE);
                } else {
                    listViewType.setVisibility(View.VISIBLE);
                    getView(R.id.area_float).setVisibility(View.VISIBLE);
                }
                break;
            // Tapping the overlay closes whichever dropdown is open, since both are hidden
            // together.
            case R.id.area_float:
                v.setVisibility(View.GONE);
                listViewType.setVisibility(View.GONE);
                listviewYear.setVisibility(View.GONE);
                break;
        }
    }

    private void initSaixuan() {
        listViewType = (ListView) getView(R.id.listViewType);
        listviewYear = (ListView) getView(R.id.listview_year);
        final List<String> years = new ArrayList<>();
        years.add(mYear + "");
        // i runs from 1 to 4, so the list holds five years from mYear down to mYear - 4, newest
        // first.
        for (int i = 1; i < 5; i++) {
            years.add(String.valueOf(mYear - i));
        }

        listviewYear.setAdapter(new CommonAdapter<String>(this, years, R.layout.jjz_item_text) {
            @Override
            public void convert(ViewHolder holder, String item) {
                TextView textView = holder.initText(R.id.tv_1, item);
                textView.setGravity(Gravity.CENTER);
                // The selected year is found by comparing strings with the current mYear.
                if (TextUtils.equals(item, String.valueOf(mYear))) {
                    textView.setTextColor(getResources().getColor(R.color.jjz_head_color));
                    textView.setBackgroundColor(Color.parseColor("#E7ECF8"));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.color_333333));
                    textView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        });
        listviewYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listviewYear.setVisibility(View.GONE);
                getView(R.id.area_float).setVisibility(View.GONE);
                showLoadingDialog();
                // mYear must be updated before getFitstDatas, which reads it, and before the
                // refresh of this adapter, so that the highlight moves to the new year.
                mYear = Integer.parseInt(years.get(position));
                iniTextView(cn.calsanor.R.id.tv_time, String.valueOf(mYear));
                getFitstDatas();
                ((CommonAdapter) listviewYear.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    private void getFitstDatas() {
        // openLoadMore turns paging back on after closeLoad switched it off when an earlier filter
        // ran out of rows.
        pageNum = 1;
        listView.openLoadMore();
        postJjzDk(4097, "https://jjz.jtgl.beijing.gov.cn/pro//applyRecordController/historyCardInfo", "sfzmhm", mSFZ, "bznd",
                String.valueOf(mYear), "pageNum", String.valueOf(pageNum), "pageSize", "20", "jjzzl", mType);
    }

    private void initJjzZhonglei() {
        listViewType.setAdapter(new CommonAdapter<CarTypeBean>(this, mJjzTypeDatas, R.layout.jjz_item_text) {
            @Override
            public void convert(ViewHolder holder, CarTypeBean item) {
                TextView textView = holder.initText(R.id.tv_1, item.getZdz());
                // TextUtils.equals treats two nulls as equal, so the "全部类型" entry, which has no
                // code, is highlighted while mType is null, including before any choice.
                if (TextUtils.equals(item.getZdbm(), mType)) {
                    textView.setTextColor(getResources().getColor(R.color.jjz_head_color));
                    textView.setBackgroundColor(Color.parseColor("#E7ECF8"));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.color_333333));
                    textView.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        });
        listViewType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listViewType.setVisibility(View.GONE);
                getView(R.id.area_float).setVisibility(View.GONE);
                showLoadingDialog();
                // Picking "全部类型" sets mType back to the entry's unset code, so the next requests
                // send no type filter.
                mType = mJjzTypeDatas.get(position).getZdbm();
                iniTextView(R.id.tv_type, mJjzTypeDatas.get(position).getZdz());
                getFitstDatas();
                ((CommonAdapter) listViewType.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        switch (requestCode) {
            case 4097:
                parseData(response, true);
                break;
            case 4098:
                parseData(response, false);
                break;
            case 4099:
                JSONArray data = response.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    mJjzTypeDatas = JSON.parseArray(data.toString(), CarTypeBean.class);
                    CarTypeBean bean = new CarTypeBean();
                    bean.setZdz("全部类型");
                    // This entry is added last and is given only a display name, so selecting it
                    // clears the type filter.
                    mJjzTypeDatas.add(bean);
                    initJjzZhonglei();
                    listViewType.setVisibility(View.VISIBLE);
                } else {
                    // The toast replaces the dropdown, and mJjzTypeDatas stays null.
                    ToastUtil.showToast("目前办证人数过多，请稍后再试");
                }
                break;
        }
    }

    private void parseData(JSONObject response, boolean isFirstPage) {
        JSONObject data = response.optJSONObject("data");
        if (data != null && data.optJSONArray("rows") != null) {
            JSONArray bzjl = data.optJSONArray("rows");
            // A first page is accepted even when empty, so the old rows are cleared. A later page
            // is kept only if it has rows. For example, if page 1 holds 20 rows and page 2 holds
            // 0, the else branch closes load-more until a new filter runs getFitstDatas.
            if (bzjl != null && (isFirstPage || bzjl.length() > 0)) {
                List<BanzhengJiluBean> banzhengJiluBeans = JSON.parseArray(bzjl.toString(), BanzhengJiluBean.class);
                if (isFirstPage) {
                    commonAdapter.getmDatas().clear();
                }
                commonAdapter.getmDatas().addAll(banzhengJiluBeans);
                commonAdapter.notifyDataSetChanged();
                listView.loadCompleted();
            } else {
                listView.loadCompleted();
                listView.loadNOData();
                listView.closeLoad();
            }
            // An empty result hides the list and shows area_noData instead; the two checks always
            // set opposite states.
            if (commonAdapter.getmDatas().size() == 0) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
            }

            if (commonAdapter.getmDatas().size() == 0) {
                getView(R.id.area_noData).setVisibility(View.VISIBLE);
            } else {
                getView(R.id.area_noData).setVisibility(View.GONE);
            }
        } else {
            // A response with no "data" object or no "rows" array leaves the current rows as they
            // are and only ends the loading state.
            listView.loadCompleted();
            ToastUtil.showToast("服务端数据异常");
        }
    }

}
