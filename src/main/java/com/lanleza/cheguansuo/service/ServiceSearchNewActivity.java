/*
 * Lets the user filter a list of business items, passed in as a JSON string, by typing part of a
 * name. Each non-empty text change builds a new filtered list and binds a fresh adapter that
 * highlights the typed text. Tapping a match stores it in the shared CGSLogicUtils.BUSINESS_BEAN
 * field, sends the CGS_SELECT_SERVICE notice and moves to HomeCgsActivty. The text watcher reads
 * mDatas, so the list must be parsed in setContentView before the user can type.
 */
package com.lanleza.cheguansuo.service;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.AtyManager;
import com.common.util.InsideAction;
import com.common.util.InsideUpdate;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.BusinessBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceSearchNewActivity extends BaseActivity {

    private EditText editText;
    private ListView listView;

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_search_newt);
        // The extra key is this class's simple name, so callers must put the JSON array under
        // "ServiceSearchNewActivity".
        mDatas = JSON.parseArray(getIntent().getStringExtra(getClass().getSimpleName()), BusinessBean.class);
        // The inline search bar is shown and the floating variant is hidden, so only one search
        // field appears.
        getView(R.id.area_search).setVisibility(View.VISIBLE);
        getView(R.id.area_search_float).setVisibility(View.GONE);
    }

    /**
     * This is the full, unfiltered list. It is never changed after parsing, because each search
     * builds its own copy in tempDatas.
     */
    List<BusinessBean> mDatas;

    @Override
    public void findViewById() {
        editText = (EditText) findViewById(R.id.et_serach);
        listView = (ListView) findViewById(R.id.listView);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                final String content = text.toString();
                // Empty text returns early. Clearing the field therefore leaves the previous
                // results and adapter on screen.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                final List<BusinessBean> tempDatas = new ArrayList<>();
                for (BusinessBean businessBean : mDatas) {
                    // Plain, case-sensitive substring match: typing "ab" keeps "xaby" but drops
                    // "xAby".
                    if (businessBean.getBusinessName().contains(content)) {
                        tempDatas.add(businessBean);
                    }
                }

                if (tempDatas.size() > 0) {
                    // A new adapter is built on each change. It captures this tempDatas and
                    // content, so the highlight and the click handler always match the rows shown.
                    CommonAdapter<BusinessBean> commonAdapter = new CommonAdapter<BusinessBean>(ServiceSearchNewActivity.this, tempDatas, R.layout.cheguansuo_item_serach) {

                        @Override
                        public void convert(ViewHolder holder, final BusinessBean item) {
                            TextView textView = holder.initText(R.id.tv_1, item.getBusinessName());
                            AppUtils.textKeyHight(textView, item.getBusinessName(), content);
                            textView.setTextSize(16);


                            TextView tv_2 = holder.initText(R.id.tv_2, item.getTypeName());
                            tv_2.setVisibility(View.VISIBLE);
                            tv_2.setBackgroundResource(R.drawable.common_greay_round);

                            // These padding values are raw pixels, unlike the dp-converted margin
                            // below.
                            tv_2.setPadding(30, 10, 30, 20);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_2.getLayoutParams();
                            layoutParams.setMargins(0, 0, AppUtils.dip2px(16), 0);
                            // The divider is hidden only under the last row. The else branch
                            // restores it because row views are recycled.
                            if (holder.getPosition() == tempDatas.size() - 1) {
                                holder.getView(R.id.v_line).setVisibility(View.GONE);
                            } else {
                                holder.getView(R.id.v_line).setVisibility(View.VISIBLE);
                            }

                        }
                    };

                    listView.setAdapter(commonAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The shared selection is set before the notice goes out, so listeners
                            // of CGS_SELECT_SERVICE read the new bean.
                            CGSLogicUtils.BUSINESS_BEAN = tempDatas.get(position);
                            InsideUpdate.sendNotify(InsideAction.CGS_SELECT_SERVICE);
                            AtyManager.getInstance().showTargetAty(ServiceSearchNewActivity.this, HomeCgsActivty.class);
                        }
                    });
                    listView.setVisibility(View.VISIBLE);
                    getView(R.id.tv_message).setVisibility(View.GONE);
                } else {
                    getView(R.id.tv_message).setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }


            }
        });

        // The keyboard opens on the search field right away, so typing can start without a tap.
        AppUtils.showKeyboard(editText);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_clear:
                // Setting null fires afterTextChanged with empty text. That call returns early, so
                // the last results stay visible.
                editText.setText(null);
                break;
            case R.id.tv_cancle:
                finish();
                break;
            default:
                break;
        }
    }
}
