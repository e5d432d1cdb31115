/*
 * Lists the user's vehicle licences from the server and lets the user tick rows into the shared
 * selection CGSLogicUtils.XSZ_DATAS. On open, the shared selection is copied into selectDatas.
 * onResume and pull-to-refresh both send request 4097, and its response replaces the adapter's
 * rows. Ticking a row sends check request 4098, and the row joins the shared selection only when
 * that request succeeds; unticking removes it at once. Leaving with back restores the copy unless
 * the confirm button set haveSave first.
 */
package com.lanleza.cheguansuo.service;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.ToastUtil;
import com.common.widget.LoadMoreListView;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.ZhengJianBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行驶证
 */
public class XingShiZhengListActivity extends BaseActivity {

    private LoadMoreListView listView;
    /**
     * Set only by the confirm button; onBackPressed reads it to decide whether to roll the shared
     * selection back.
     */
    private boolean haveSave;
    private CommonAdapter<ZhengJianBean> adapter;
    /**
     * Row whose check request is in flight; only one is tracked, so the 4098 reply always applies
     * to whichever row was tapped last.
     */
    private ZhengJianBean mCurrentBean;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Copy of the shared selection as it was on entry, used to undo ticks and unticks when the
     * user leaves without confirming.
     */
    private List<ZhengJianBean> selectDatas = new ArrayList<>();

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_sxz_list);
        setBgWhite();
        // Taken before any row can be ticked; it is a separate list, so later adds and removes on
        // XSZ_DATAS do not change it.
        selectDatas.addAll(CGSLogicUtils.XSZ_DATAS);
    }

    @Override
    public void findViewById() {
        settTitle("行驶证选择");
        listView = (LoadMoreListView) getView(R.id.lv_history);
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeRefreshLayout);

        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light,
                android.R.color.holo_purple, android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned on here and turned off in onFinish once the request
                // completes.
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });
        // Starts empty and is filled only by the 4097 response.
        adapter = new CommonAdapter<ZhengJianBean>(this, new ArrayList<ZhengJianBean>(), R.layout.cheguansuo_item_zhengjian) {

            @Override
            public void convert(ViewHolder helper, final ZhengJianBean item) {
                helper.getView(R.id.area_select).setVisibility(View.VISIBLE);
                helper.initText(R.id.tv_name, item.getLicenseNo());
                helper.initText(R.id.tv_message, "发动机号：" + item.getEngineNo());
                // contains relies on ZhengJianBean.equals, so whether rows parsed from a fresh
                // response count as already selected depends on how that class defines equality;
                // the flag is only ever raised here, never cleared.
                if (CGSLogicUtils.XSZ_DATAS.contains(item)) {
                    item.setSelect(true);
                }
                if (item.getSelect()) {
                    helper.getView(R.id.iv_pre).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_nor).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.iv_nor).setVisibility(View.VISIBLE);
                    helper.getView(R.id.iv_pre).setVisibility(View.GONE);
                }
                helper.getView(R.id.area_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unticking is local and immediate, while ticking waits for the server
                        // check and only shows up in the 4098 success handler.
                        if (item.getSelect()) {
                            CGSLogicUtils.XSZ_DATAS.remove(item);
                            item.setSelect(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            // 审核是否通过
                            showLoadingDialog();
                            checkData(item);
                        }
                    }
                });
                RelativeLayout area_content = (RelativeLayout) helper.getView(R.id.area_content);
                area_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the row body instead of the tick area opens the add/edit screen
                        // with this licence.
                        AddServiceXSZActivity.launch(item,XingShiZhengListActivity.this);
                    }
                });
                int padding = AppUtils.dip2px(16);
                area_content.setPadding(padding, 0, padding, 0);
            }
        };
        listView.setAdapter(adapter);
    }

    public void getData() {
        // Request code 4097 routes the reply to the list branch of onSuccess.
        postCGS(4097, CheguansuoUrl.GET_XSZ_LIST);
    }

    public void checkData(ZhengJianBean item) {
        mCurrentBean = item;
        // Sends the current business id and this licence id, so CGSLogicUtils.BUSINESS_BEAN must
        // be set before this screen is used.
        postCGS(4098, "https://api.example/cgsfront/business/checkCarLicenseNeedInfo",
                "business_id", CGSLogicUtils.BUSINESS_BEAN.getBusinessId() + "",
                "car_license_id", item.getId() + "");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_tianjia:
                // The limit counts loaded rows, not selected ones: with 3 licences listed, the add
                // button only shows the toast.
                if (adapter != null && adapter.getmDatas().size() >= 3) {
                    ToastUtil.showToast("您最多只能添加3个行驶证");
                } else {
                    AddServiceXSZActivity.launch(null, this);
                }
                break;
            case R.id.tv_sure:
                // Must be set before onBackPressed so the rollback there is skipped.
                haveSave = true;
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!haveSave) {
            // Clears and refills so the shared list returns to its entry state, e.g. entry [A],
            // tick B, back gives [A] again.
            CGSLogicUtils.XSZ_DATAS.clear();
            CGSLogicUtils.XSZ_DATAS.addAll(selectDatas);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns, e.g. after the add/edit screen, so new or changed
        // licences appear.
        getData();
    }

    @Override
    public void onSuccess(int requestCode, JSONObject resultString) {
        super.onSuccess(requestCode, resultString);
        switch (requestCode) {
            case 4097:
                JSONArray jsonArray = resultString.optJSONArray("data");
                // A missing array leaves the previous list on screen.
                if (jsonArray != null) {
                    List<ZhengJianBean> beans = JSON.parseArray(jsonArray.toString(), ZhengJianBean.class);
                    adapter.resetDatas(beans);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 4098:
                // 判断数据是否可选
                if (!CGSLogicUtils.XSZ_DATAS.contains(mCurrentBean)) {
                    mCurrentBean.setSelect(true);
                    CGSLogicUtils.XSZ_DATAS.add(mCurrentBean);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Runs for both request codes, so the spinner stops after a list load or a check alike.
        swipeRefreshLayout.setRefreshing(false);
    }
}
