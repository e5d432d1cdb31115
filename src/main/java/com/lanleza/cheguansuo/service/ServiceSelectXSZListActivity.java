/*
 * Shows a read-only list of ZhengJianBean records passed in as a JSON array under this class's
 * simple name. Tapping a row opens GZTShowXSZinfoActivity for that record, along with the serialNo
 * extra. findViewById first binds an adapter to an empty list, then parses the extra. It replaces
 * the adapter's data only when the array has entries. Pull-to-refresh reloads nothing and only
 * stops the spinner.
 */
package com.lanleza.cheguansuo.service;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.widget.LoadMoreListView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.ZhengJianBean;
import com.lanleza.cheguansuo.gongzuotai.GZTShowXSZinfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ServiceSelectXSZListActivity extends BaseActivity {

        private LoadMoreListView listView;

        private SwipeRefreshLayout swipeRefreshLayout;
        private CommonAdapter<ZhengJianBean> adapter;
        /**
         * This value is read from the "serialNo" extra and passed unchanged to every detail
         * launch.
         */
        private String mSerialNo;

        @Override
        public void setContentView() {
                setColorStatus("#000000");
                setContentView(R.layout.cheguansuo_activity_sxz_list);
                setBgWhite();
        }

        @Override
        public void findViewById() {
                mSerialNo = getIntent().getStringExtra("serialNo");
                settTitle("行驶证");
                getView(R.id.area_bottom).setVisibility(View.GONE);
                listView = (LoadMoreListView) getView(R.id.lv_history);

                swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeRefreshLayout);
                swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light, android.R.color.holo_purple, android.R.color.holo_red_light);
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                                // No data is fetched here; the refresh gesture only clears the
                                // spinner.
                                swipeRefreshLayout.setRefreshing(false);
                        }
                });

                adapter = new CommonAdapter<ZhengJianBean>(ServiceSelectXSZListActivity.this, new ArrayList<ZhengJianBean>(), R.layout.cheguansuo_item_zhengjian) {

                        @Override
                        public void convert(ViewHolder holder, final ZhengJianBean item) {
                                // The selection control is hidden because this list only opens
                                // details.
                                holder.getView(R.id.area_select).setVisibility(View.GONE);
                                TextView tv_name = holder.initText(R.id.tv_name, item.getCar_number());

                                tv_name.setPadding(AppUtils.dip2px(5), 0, 0, 0);
                                String engin_no = item.getEngin_no();

                                // A missing engine number shows the label followed by nothing,
                                // instead of the text "null".
                                TextView tv_message = holder.initText(R.id.tv_message, "发动机号：" + (TextUtils.isEmpty(engin_no) ? "" : engin_no));
                                tv_message.setPadding(AppUtils.dip2px(26 + 1), 0, 0, 0);
                                holder.getView(R.id.area_content).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                GZTShowXSZinfoActivity.launch(item, ServiceSelectXSZListActivity.this, mSerialNo);
                                        }
                                });
                                RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.area_content);
                                // setOnClickListener keeps only the last listener set on a view,
                                // so this one handles row taps on area_content.
                                relativeLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                GZTShowXSZinfoActivity.launch(item, ServiceSelectXSZListActivity.this, mSerialNo);
                                        }
                                });
                                int dp = AppUtils.dip2px(16);
                                relativeLayout.setPadding(dp, 0, dp, 0);

                        }
                };

                listView.setAdapter(adapter);
                int dp = AppUtils.dip2px(16);
                // The list gets 16dp padding on all four sides, converted to pixels through
                // dip2px.
                listView.setPadding(dp, dp, dp, dp);
                String datas = getIntent().getStringExtra(getClass().getSimpleName());

                try {
                        // The org.json parse checks the extra. Malformed text throws
                        // JSONException, which is caught below, and the list stays empty.
                        JSONArray jsonArray= new JSONArray(datas);

                        if (jsonArray.length()>0){
                                // The array is turned back into text and parsed again by fastjson
                                // into typed beans.
                                List<ZhengJianBean>zhengJianBeens=     JSON.parseArray(jsonArray.toString(), ZhengJianBean.class);
                                // resetDatas swaps the data, and notifyDataSetChanged then redraws
                                // the rows.
                                adapter.resetDatas(zhengJianBeens);
                                adapter.notifyDataSetChanged();
                        }
                } catch (JSONException e) {
                        e.printStackTrace();
                }

        }
}
