/*
 * Lists application records for one vehicle and one year, twenty per page, with pickers to change
 * either filter. getFitstDatas sends the first-page query as request 4097. The list's load-more
 * callback advances pageNum and sends each later page as 4098. parseData handles both, replacing
 * the list for the first page and appending otherwise. mBean, mYear and pageNum are the shared
 * query state, read by both requests and by the pickers for highlighting. Tapping a record opens
 * DetailJjzActivity with that record.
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
import com.common.util.AppUtils;
import com.common.util.ToastUtil;
import com.common.widget.LoadMoreListView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.jinjingzheng.bean.BanzhengJiluBean;
import com.lanleza.jinjingzheng.bean.JinjingInfoBean;
import com.lanleza.jinjingzheng.utils.JjzLogic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 申请记录
 */
public class HistoryApplyActivity extends BaseActivity {


    private LoadMoreListView listView;
    /**
     * Vehicle whose records are listed. It starts as the intent extra and is replaced by a choice
     * from JjzLogic.CARS.
     */
    private JinjingInfoBean mBean;
    /**
     * Query year. It starts at the current calendar year and changes only through the year picker.
     */
    private int mYear;
    private ListView listviewYear;
    private ListView listViewCar;
    private String mSFZ;

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jinjingzheng_aty_history);
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
    }

    @Override
    public void findViewById() {
        settTitle("申请记录");
        mSFZ = ConfigManager.getString("info_driver_license_num");
        listView = (LoadMoreListView) getView(R.id.listView);
        commonAdapter = new CommonAdapter<BanzhengJiluBean>(this, new ArrayList<BanzhengJiluBean>(), R.layout.jinjingzheng_item_history) {
            @Override
            public void convert(ViewHolder helper, BanzhengJiluBean item) {
                // jsrxm is passed through AppUtils.replaceWithSecret with argument 1 rather than
                // shown as received.
                helper.initText(R.id.tv_2_right, AppUtils.replaceWithSecret(item.getJsrxm(), 1));
                helper.initText(R.id.tv_3_right, item.getJjrq());
                helper.initText(R.id.tv_31_right, item.getJjzzlmc());
                TextView tv_4_right = helper.initText(R.id.tv_4_right, item.getBlztmc());
                // Status text colour by blzt: 1 and 6 share one colour, 2, 3, 4 and 7 another, and
                // 5 and 8 a third. Any other value gets #333333.
                switch (item.getBlzt()) {
                    case 1:
                    case 6:
                        tv_4_right.setTextColor(Color.parseColor("#139685"));
                        break;
                    case 2:
                    case 7:
                    case 4:
                    case 3:
                        tv_4_right.setTextColor(Color.parseColor("#E7792E"));
                        break;
                    case 5:
                    case 8:
                        tv_4_right.setTextColor(Color.parseColor("#4E86F7"));
                        break;
                    default:
                        tv_4_right.setTextColor(Color.parseColor("#333333"));
                        break;
                }
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), DetailJjzActivity.class);
                intent.putExtra("bean", commonAdapter.getItem(position));
                startActivity(intent);
            }
        });
        listView.setLoadListener(new LoadMoreListView.ILoadListener() {
            @Override
            public void onLoad() {
                // pageNum is advanced before the request, so the first load-more asks for page 2.
                // The 4098 code makes parseData append rather than replace.
                pageNum++;
                postJjzDk(4098, "https://jjz.jtgl.beijing.gov.cn/pro//"
                        + "applyRecordController/applyRecordList", "sfzmhm"
                        , mSFZ, "hphm", mBean.getHphm(), "hpzl", mBean.getHpzl(), "bznd", mYear + "", "pageNum", "" + pageNum, "pageSize", "20");
            }
        });

        // mBean must be read before initSaixuan and getFitstDatas, which both use it.
        mBean = (JinjingInfoBean) getIntent().getSerializableExtra(getClass().getSimpleName());
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        initSaixuan();
        getFitstDatas();
    }

    CommonAdapter<BanzhengJiluBean> commonAdapter;

    /**
     * Builds the two drop-down pickers. For a year Y the year list reads Y, Y-1, Y-2, Y-3, Y-4,
     * and the car list shows JjzLogic.CARS. Each picker highlights the entry matching the current
     * filter. Choosing an entry hides the list, updates the filter and reloads from page 1.
     */
    private void initSaixuan() {
        listViewCar = (ListView) getView(R.id.listview_car);
        listviewYear = (ListView) getView(R.id.listview_year);
        final List<String> years = new ArrayList<>();
        years.add(mYear + "");
        for (int i = 1; i < 5; i++) {
            years.add(String.valueOf(mYear - i));
        }
        CommonAdapter<String> commonAdapterYear = new CommonAdapter<String>(this, years, R.layout.jjz_item_text) {
            @Override
            public void convert(ViewHolder helper, String item) {
                TextView text = helper.initText(R.id.tv_1, item);
                text.setGravity(Gravity.CENTER);
                // The highlight follows mYear, so notifyDataSetChanged after a selection moves it
                // to the new year.
                if (TextUtils.equals(item, String.valueOf(mYear))) {
                    text.setTextColor(getResources().getColor(R.color.jjz_head_color));
                    text.setBackgroundColor(Color.parseColor("#E7ECF8"));
                } else {
                    text.setTextColor(getResources().getColor(R.color.color_333333));
                    text.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        };
        listviewYear.setAdapter(commonAdapterYear);


        CommonAdapter<JinjingInfoBean> commonAdapter1 = new CommonAdapter<JinjingInfoBean>(this, JjzLogic.CARS, R.layout.jjz_item_text) {
            @Override
            public void convert(ViewHolder helper, JinjingInfoBean item) {
                TextView text = helper.initText(R.id.tv_1, AppUtils.getSecretCarno(item.getHphm()));

                // Cars are matched by vId, not by plate, to decide the highlight.
                if (TextUtils.equals(item.getvId(), mBean.getvId())) {
                    text.setTextColor(getResources().getColor(R.color.jjz_head_color));
                    text.setBackgroundColor(Color.parseColor("#E7ECF8"));
                } else {
                    text.setTextColor(getResources().getColor(R.color.color_333333));
                    text.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        };
        listViewCar.setAdapter(commonAdapter1);

        listviewYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listviewYear.setVisibility(View.GONE);
                showLoadingDialog();
                // mYear must change before getFitstDatas, which reads it for both the label and
                // the query.
                mYear = Integer.parseInt(years.get(position));
                getFitstDatas();
                ((CommonAdapter) listviewYear.getAdapter()).notifyDataSetChanged();
            }
        });
        listViewCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listViewCar.setVisibility(View.GONE);
                showLoadingDialog();
                mBean = JjzLogic.CARS.get(position);
                getFitstDatas();
                ((CommonAdapter) listViewCar.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // tv_qiehuan and tv_time only toggle their picker's visibility. The query changes only
            // when an entry is picked.
            case R.id.tv_qiehuan:
                if (listViewCar.getVisibility() == View.VISIBLE) {
                    listViewCar.setVisibility(View.GONE);
                } else {
                    listViewCar.setVisibility(View.VISIBLE);
                }
                break;
            case cn.calsanor.R.id.tv_time:
                if (listviewYear.getVisibility() == View.VISIBLE) {
                    listviewYear.setVisibility(View.GONE);
                } else {
                    listviewYear.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Page last requested. getFitstDatas resets it to 1, and each load-more call increments it
     * before sending.
     */
    private int pageNum = 1;

    /**
     * Starts a new query for the current mBean and mYear. It refreshes the filter labels and
     * resets pageNum to 1. It calls openLoadMore so that paging can run again after an earlier
     * query ended with closeLoad. It then requests page 1 with pageSize 20 as 4097.
     */
    private void getFitstDatas() {
        iniTextView(cn.calsanor.R.id.tv_time, mYear + "年度");
        iniTextView(R.id.tv_carNo, AppUtils.getSecretCarno(mBean.getHphm()));
        pageNum = 1;
        listView.openLoadMore();
        postJjzDk(4097, "https://jjz.jtgl.beijing.gov.cn/pro//"
                + "applyRecordController/applyRecordList", "sfzmhm", mSFZ
                , "hphm", mBean.getHphm(), "hpzl", mBean.getHpzl(), "bznd", mYear + "", "pageNum", "" + pageNum, "pageSize", "20");
    }

    /**
     * Only the two list requests are handled: 4097 replaces the list and 4098 appends to it.
     */
    @Override
    public void onSuccess(int requestCode, JSONObject response) {

        switch (requestCode) {
            case 4097:
                parseData(response, true);

                break;
            case 4098:
                parseData(response, false);
                break;
            default:
                break;
        }
    }

    /**
     * Merges one page into the adapter. For example, a first page of 20 rows clears the old list
     * and shows 20, and a later page of 20 appends to make 40. A later page whose rows array is
     * empty closes load-more, shows a toast and leaves the list as it was.
     */
    private void parseData(JSONObject response, boolean isFirstPage) {
        // loadCompleted runs before any early return, so the list's loading state ends once a
        // response arrives.
        listView.loadCompleted();
        JSONObject jsonObject = response.optJSONObject("data");
        // A first-page load drops the previous filter's records first. A missing data or rows
        // field then only refreshes the empty-state area.
        if (isFirstPage) {
            commonAdapter.getmDatas().clear();
            commonAdapter.notifyDataSetChanged();
            listView.setVisibility(View.GONE);
        }
        if (jsonObject == null) {
            showNoData();
            return;
        }
        JSONObject tableDataInfo = jsonObject.optJSONObject("tableDataInfo");
        if (tableDataInfo == null || tableDataInfo.optJSONArray("rows") == null) {
            showNoData();
            return;
        }
        if (isFirstPage) {
            // The ybcs, kjts and sycs summary texts are taken only from the first page's response.
            iniTextView(R.id.tv_count, jsonObject.optString("ybcs"));
            iniTextView(R.id.tv_reduce, jsonObject.optString("kjts"));
            iniTextView(R.id.tv_leave, jsonObject.optString("sycs"));
        }
        JSONArray jsonArray = tableDataInfo.optJSONArray("rows");
        if (jsonArray != null) {
            List<BanzhengJiluBean> banzhengBeanList = JSON.parseArray(jsonArray.toString(), BanzhengJiluBean.class);
            if (isFirstPage) {
                commonAdapter.getmDatas().clear();
            }
            commonAdapter.getmDatas().addAll(banzhengBeanList);
            commonAdapter.notifyDataSetChanged();
            listView.loadCompleted();
        } else {
            listView.loadCompleted();
            listView.loadNOData();
        }
        // Only an empty later page ends paging. An empty first page just leaves the list hidden
        // and the no-data area shown.
        if (!isFirstPage && (jsonArray == null || jsonArray.length() == 0)) {
            listView.closeLoad();
            ToastUtil.showToast("暂无更多");
        }
        if (commonAdapter.getmDatas().size() == 0) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        showNoData();
    }

    /**
     * The no-data area is the inverse of the list: it is visible exactly when the adapter holds no
     * records. This also covers the early returns in parseData.
     */
    private void showNoData() {
        if (commonAdapter.getmDatas().size() == 0) {
            getView(R.id.area_noData).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.area_noData).setVisibility(View.GONE);
        }
    }
}
