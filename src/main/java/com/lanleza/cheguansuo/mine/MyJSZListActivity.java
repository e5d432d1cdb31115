/*
 * Lists the user's driving licences from the server and, when launched in select mode, lets the
 * user pick one of them for the current business. onResume and pull-to-refresh both call getData,
 * and its response (request code 4097) replaces the adapter rows. onFinish then stops the refresh
 * spinner. Picking a row first posts checkData, and only its success response (4098) stores the
 * pending row in the static CGSLogicUtils.JSZ_SELECT and redraws the list, so the choice is kept
 * beyond this screen. Row taps open either the add/edit screen or a details screen, depending on
 * the mode.
 */
package com.lanleza.cheguansuo.mine;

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
import com.lanleza.cheguansuo.service.AddServiceJSZActivity;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyJSZListActivity extends BaseActivity {

    //驾驶证列表
    private LoadMoreListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True when the launching intent put a boolean extra under this class's simple name. It turns
     * on the bottom confirm area and the per-row select control, and makes row taps open the edit
     * screen.
     */
    private boolean mSelect = false;
    private CommonAdapter<ZhengJianBean> adapter;

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_sxz_list);
        setBgWhite();
        mSelect = getIntent().getBooleanExtra(getClass().getSimpleName(), false);
    }

    @Override
    public void findViewById() {
        settTitle("驾驶证");
        if (mSelect) {
            getView(R.id.area_bottom).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.area_bottom).setVisibility(View.GONE);
        }
        listView = (LoadMoreListView) getView(R.id.lv_history);
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor,
                android.R.color.holo_green_light, android.R.color.holo_purple, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is switched off again in onFinish once the request ends.
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });

        adapter = new CommonAdapter<ZhengJianBean>(this, new ArrayList<>(), R.layout.cheguansuo_item_zhengjian) {
            @Override
            public void convert(ViewHolder holder, final ZhengJianBean item) {
                // The selected id is read once per bind and captured by the click listener below,
                // so a tap compares against the selection as it stood when the row was last drawn.
                // The value -1 means nothing is selected.
                final int initialSelectedId;
                int initialSelectedId1 = -1;
                if (CGSLogicUtils.JSZ_SELECT == null) {
                    initialSelectedId1 = -1;
                } else {
                    initialSelectedId1 = CGSLogicUtils.JSZ_SELECT.getId();
                }
                initialSelectedId = initialSelectedId1;
                if (mSelect) {//驾驶证选择时
                    holder.getView(R.id.area_select).setVisibility(View.VISIBLE);
                    // Exactly one of the two icons is visible: the pressed one for the stored
                    // selection and the normal one for every other row.
                    if (initialSelectedId == item.getId()) {
                        holder.getView(R.id.iv_nor).setVisibility(View.GONE);
                        holder.getView(R.id.iv_pre).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.iv_nor).setVisibility(View.VISIBLE);
                        holder.getView(R.id.iv_pre).setVisibility(View.GONE);
                    }
                } else {
                    holder.getView(R.id.area_select).setVisibility(View.GONE);
                }
                holder.initText(R.id.tv_name, item.getName()).setPadding(AppUtils.dip2px(5), 0, 0, 0);
                // The licence number goes through AppUtils.getSecretID before it is displayed,
                // rather than being shown raw.
                holder.initText(R.id.tv_message, "驾驶证号：" + AppUtils.getSecretID(item.getIdCardNo()))
                        .setPadding(AppUtils.dip2px(27), 0, 0, 0);
                holder.getView(R.id.area_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the selected row clears the selection at once. Tapping another
                        // row is refused while any selection exists, which keeps the choice to one
                        // licence. If nothing is selected, the tapped row waits on the checkData
                        // request before it becomes the selection.
                        if (initialSelectedId == item.getId()) {
                            CGSLogicUtils.JSZ_SELECT = null;
                            adapter.notifyDataSetChanged();
                        } else {
                            if (CGSLogicUtils.JSZ_SELECT == null) {
                                showLoadingDialog();
                                checkData(item);
                            } else {
                                ToastUtil.showToast("您最多只能选择1个驾驶证");
                            }
                        }
                    }
                });
                holder.setImageView(R.id.iv_type, R.mipmap.icon_jsz_greenlarge);
                RelativeLayout areaContent = (RelativeLayout) holder.getView(R.id.area_content);
                int dp16 = AppUtils.dip2px(16);
                areaContent.setPadding(dp16, 0, dp16, 0);
                areaContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mSelect) {
                            // In select mode the licence id is passed as a string to the add/edit
                            // screen. Otherwise the whole bean goes to ShowJSZinfoActivity.
                            AddServiceJSZActivity.launch(item.getId() + "", MyJSZListActivity.this);
                        } else {
                            ShowJSZinfoActivity.launch(item,true,MyJSZListActivity.this);
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        int dp = AppUtils.dip2px(16);
        listView.setPadding(dp, dp, dp, dp);
    }

    /**
     * Row waiting on the 4098 check. onSuccess copies it into the shared selection, so it has to
     * be set before the request is posted.
     */
    private ZhengJianBean mCurrent;

    public void checkData(ZhengJianBean item) {
        mCurrent = item;
        String url = "https://cgs.example/cgsfront/business/checkDriverLicenseNeedInfo";
        // Sends the current business id together with the licence id. This reads
        // CGSLogicUtils.BUSINESS_BEAN, which must already be set by an earlier screen.
        postCGS(4098, url, "business_id", CGSLogicUtils.BUSINESS_BEAN.getBusinessId() + "",
                "driverLicenseId", item.getId() + "");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_tianjia:
                // Adding is refused once the list holds three licences. A null adapter skips the
                // check and opens the add screen.
                if (adapter != null && adapter.getmDatas().size() >= 3) {
                    ToastUtil.showToast("您最多只能添加3个驾驶证");
                } else {
                    AddServiceJSZActivity.launch(null, this);
                }
                break;
            case R.id.tv_sure://提交
                // Confirm only closes the screen, because a selection is already stored in
                // CGSLogicUtils.JSZ_SELECT at the moment it is made.
                finish();
                break;
        }
    }

    public void getData() {
        postCGS(4097, CheguansuoUrl.GET_JSZ_LIST);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up licences that were added or edited on screens
        // launched from here.
        getData();
    }

    @Override
    public void onSuccess(int requestCode, JSONObject jsonObject) {
        super.onSuccess(requestCode, jsonObject);
        switch (requestCode) {
            case 4097:
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // A missing "data" array leaves the previous rows on screen rather than clearing
                // them.
                if (jsonArray != null) {
                    List<ZhengJianBean> list = JSON.parseArray(jsonArray.toString(), ZhengJianBean.class);
                    adapter.resetDatas(list);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 4098://检测是否补全驾驶证资料，通过后选中该驾驶证
                // The pending row from checkData becomes the selection, and the redraw moves the
                // pressed icon to it.
                CGSLogicUtils.JSZ_SELECT = mCurrent;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFinish(int restCode) {
        super.onFinish(restCode);
        // Runs when any request ends, so the pull-to-refresh spinner is turned off whichever
        // request code finished.
        swipeRefreshLayout.setRefreshing(false);
    }

}
