/*
 * Loads the full feature-module list from a service and shows it as titled groups, each holding a
 * grid of icon-and-title tiles. The request posted during setup comes back through onSuccess,
 * which parses the "data" array into AllToolsBean groups with fastjson. Nested adapters then bind
 * each group's HomeToolsBean modules. Each tile stores its module bean as its view tag, and the
 * activity's single click handler passes that bean to ViewHelpUtils.gotoWhere for navigation.
 */
package com.lanleza.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.ImageUrlUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.NoScrollGridView;
import com.lanleza.home.bean.AllToolsBean;
import com.lanleza.home.bean.HomeToolsBean;
import com.lanleza.home.uitl.ViewHelpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllFunctionActivity extends BaseActivity {


    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.home_activity_main_all_menu);
        settTitle("全部功能");

    }

    private ListView listView;

    @Override
    public void findViewById() {
        listView = (ListView) getView(R.id.listView);
        // Request code 0x1001 must match the value checked in onSuccess, or the response is
        // ignored.
        postURL(0x1001, "https://service.example/front/module/v3/list");
    }

    @Override
    public void onSuccess(int url, JSONObject object) {
        if (url == 0x1001) {
            JSONArray array = object.optJSONArray("data");
            // A missing or empty array leaves the list with no adapter, so the screen stays blank
            // without an error.
            if (array != null && array.length() > 0) {
                List<AllToolsBean> list = JSON.parseArray(array.toString(), AllToolsBean.class);
                listView.setAdapter(new CommonAdapter<AllToolsBean>(this, list,
                        R.layout.home_item_all_menu) {
                    @Override
                    public void convert(ViewHolder helper, AllToolsBean item) {
                        NoScrollGridView gridView = (NoScrollGridView) helper.getView(R.id.gv_data);
                        helper.initText(R.id.tv_title, item.getTitle());
                        // A fresh inner adapter is built every time a group row is bound, using
                        // that group's module list.
                        gridView.setAdapter(new CommonAdapter<HomeToolsBean>(AllFunctionActivity.this, item.getModule(), R.layout.item_image_text) {
                            @Override
                            public void convert(ViewHolder helper, HomeToolsBean item) {
                                ImageUrlUtils.setImageUrl(item.getIconUrl(), (ImageView) helper.getView(R.id.iv_1), R.drawable.common_greay_round);
                                helper.initText(R.id.tv_1, item.getTitle());
                                // The tag carries the bean to onClick, so no position lookup is
                                // needed. Every tile shares the activity as its listener.
                                helper.getView(R.id.area_itemm).setTag(item);
                                helper.getView(R.id.area_itemm).setOnClickListener(AllFunctionActivity.this);
                            }
                        });
                    }

                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.area_itemm) {
            // The cast relies on the tag set in the grid's convert. Only area_itemm views reach
            // this branch.
            ViewHelpUtils.gotoWhere((HomeToolsBean) v.getTag(), this, v);
        }

    }
}
