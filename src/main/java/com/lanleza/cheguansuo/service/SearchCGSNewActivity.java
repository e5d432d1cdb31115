/*
 * Presents a searchable picker of offices. setContentView requests the list with id 4097,
 * onSuccess parses the response's "data" into mDatas, and setAdapter shows either that list or a
 * "not found" message. Typing filters mDatas by office name and highlights the typed text. Tapping
 * an office sends it through InsideUpdate.sendNotify under InsideAction.SELECT_DEPARTMENT and
 * closes the screen, so the choice leaves as a notification rather than an activity result.
 */
package com.lanleza.cheguansuo.service;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.common.util.InsideAction;
import com.common.util.InsideUpdate;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.DepartmentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索车管所页面
 */
public class SearchCGSNewActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_search_newt);
        // The id 4097 ties this request to the branch in onSuccess that fills mDatas.
        postCGS(4097, "https://service.example/cgsfront/window/businessSiteList");
    }

    private EditText editText;
    private ListView listView;
    @Override
    public void findViewById() {
        iniTextView(R.id.tv_message,"未搜索到该车管所");
        editText = (EditText) findViewById(R.id.et_serach);
        listView = (ListView) findViewById(R.id.listView);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Non-empty text is ignored until mDatas has loaded. Empty text always restores
                // the full list, which shows the message if mDatas is still null.
                if (!TextUtils.isEmpty(content) && mDatas!=null){
                    List<DepartmentBean> departmentBeans = new ArrayList<>();
                    for (DepartmentBean bean: mDatas){
                        if (bean.getOfficeName().contains(content)){
                            departmentBeans.add(bean);
                        }
                    }

                    setAdapter(content,departmentBeans);
                } else if (TextUtils.isEmpty(content)) {
                    setAdapter(null, mDatas);
                }
            }
        });

        AppUtils.showKeyboard(this);
        // If the response has not arrived yet, mDatas is null and this call shows the message view
        // instead of the list.
        setAdapter(null, mDatas);
    }

    private void setAdapter(final String content, final List<DepartmentBean> tempDatas) {
        // A null or empty list shows tv_message and hides the list; otherwise a new adapter
        // replaces the old one.
        if (tempDatas!=null && tempDatas.size()>0){
            listView.setAdapter(new CommonAdapter<DepartmentBean>(this,tempDatas,R.layout.cheguansuo_item_serach) {
                @Override
                public void convert(ViewHolder helper, DepartmentBean item) {
                    TextView tv_1 = helper.initText(R.id.tv_1, item.getOfficeName());
                    if (!TextUtils.isEmpty(content)){
                        AppUtils.textKeyHight(tv_1,item.getOfficeName(),content);
                    }

                    tv_1.setTextSize(16);

                    // Only the last row loses its divider; recycled rows need the other branch to
                    // make it visible again.
                    if (helper.getPosition() == tempDatas.size() - 1) {
                        helper.getView(R.id.v_line).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.v_line).setVisibility(View.VISIBLE);
                    }
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Sends the bean from tempDatas, the filtered list behind this adapter, so the
                    // position matches the visible row; the screen closes right after.
                    InsideUpdate.sendNotify(InsideAction.SELECT_DEPARTMENT, tempDatas.get(position));
                    SearchCGSNewActivity.this.finish();
                }
            });
            listView.setVisibility(View.VISIBLE);
            getView(R.id.tv_message).setVisibility(View.GONE);
        }else {
            getView(R.id.tv_message).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id){
            case R.id.area_search_float:
                getView(R.id.area_search_float).setVisibility(View.GONE);
                getView(R.id.area_search).setVisibility(View.VISIBLE);
                AppUtils.showKeyboard(editText);
                break;
            case R.id.iv_clear:
                // Clearing the text fires the watcher, which takes its empty-text branch and
                // restores the full list.
                editText.setText(null);
                break;
            case R.id.tv_cancle:
                getView(R.id.area_search_float).setVisibility(View.VISIBLE);
                getView(R.id.area_search).setVisibility(View.GONE);
                // Cancel shows the full list again, while the typed text stays in the field.
                setAdapter(null, mDatas);

                AppUtils.hideKeyboard(this);
                break;
        }
    }

    List<DepartmentBean> mDatas;
    @Override
    public void onSuccess(int id, JSONObject result) {
        super.onSuccess(id, result);
        if (id == 4097){
            String asJsonArray = result.optString("data");
            // mDatas is replaced and redrawn without a highlight, even if text is already typed.
            mDatas = JSON.parseArray(asJsonArray, DepartmentBean.class);
            setAdapter(null, mDatas);
        }
    }
}
