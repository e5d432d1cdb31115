/*
 * Lets the user search the list of licence plate types and pick one. findViewById loads the
 * dictionary JSON, preferring a copy kept in SharedPreferences and falling back to the bundled
 * carNo.json asset, and parses its licensePlateType array into mDatas. Each text change filters
 * mDatas and calls setAdapter, which builds a fresh adapter over the result with the typed text
 * highlighted. Tapping a result sends it out through InsideUpdate with code 36 and closes the
 * screen.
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
import com.common.util.FileCacheUtil;
import com.common.util.InsideUpdate;
import com.common.util.SharedPreferencesUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.NeedMsgBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHPZlActivity extends BaseActivity {

    private EditText editText;
    private ListView listView;
    /**
     * Full plate-type list from the dictionary. It stays null if the JSON has no data object, and
     * typed text then filters nothing.
     */
    List<NeedMsgBean> mDatas;

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_search_newt);
    }

    @Override
    public void findViewById() {
        iniTextView(R.id.tv_message, "未搜索到号牌种类");
        iniTextView(R.id.tv_float_tv, "搜索号牌种类");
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
                String text = s.toString();
                // Matching is a case-sensitive substring test on getValue(). Clearing the text
                // restores the full list.
                if (!TextUtils.isEmpty(text) && mDatas != null) {
                    List<NeedMsgBean> list = new ArrayList<>();
                    for (NeedMsgBean item : mDatas) {
                        if (item.getValue().contains(text)) {
                            list.add(item);
                        }
                    }
                    setAdapter(text, list);
                } else if (TextUtils.isEmpty(text)) {
                    setAdapter(null, mDatas);
                }
            }
        });
        AppUtils.showKeyboard(this);


        // A non-empty stored dictionary takes precedence. The asset is read only when the
        // preference is missing or empty.
        String ccg_dictionary = SharedPreferencesUtil.getStringData("cgs_dictionary_20210225", null);
        String jsonResult = null;
        if (!TextUtils.isEmpty(ccg_dictionary)) {
            jsonResult = ccg_dictionary;
        } else {
            jsonResult = FileCacheUtil.getAssetValue(this, "carNo.json");
        }
        JSONObject data = null;
        try {
            // Malformed JSON is logged and leaves mDatas null, with the list left as laid out.
            data = new JSONObject(jsonResult).optJSONObject("data");
            if (data != null) {
                mDatas = JSON.parseArray(data.optJSONArray("licensePlateType").toString(), NeedMsgBean.class);
                setAdapter(null, mDatas);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAdapter(final String content, final List<NeedMsgBean> tempDatas) {
        if (tempDatas != null && tempDatas.size() > 0) {
            // A new adapter is built on each call and captures content and tempDatas.
            // Highlighting, the last-row check and the click lookup therefore all work on the list
            // being shown.
            listView.setAdapter(new CommonAdapter<NeedMsgBean>(SearchHPZlActivity.this, tempDatas, R.layout.cheguansuo_item_serach) {
                @Override
                public void convert(ViewHolder holder, NeedMsgBean item) {
                    TextView tv_1 = holder.initText(R.id.tv_1, item.getValue());
                    if (!TextUtils.isEmpty(content)) {
                        // Only the typed substring is highlighted. With no search text the value
                        // is shown plain.
                        AppUtils.textKeyHight(tv_1, item.getValue(), content);
                    }
                    tv_1.setTextSize(16);
                    // The divider is hidden under the last row only. It is set both ways so that
                    // each bind decides it afresh.
                    if (holder.getPosition() == tempDatas.size() - 1) {
                        holder.getView(R.id.v_line).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.v_line).setVisibility(View.VISIBLE);
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the filtered list rather than mDatas, so the tapped
                    // item is the one sent even after filtering.
                    NeedMsgBean item = tempDatas.get(position);
                    InsideUpdate.sendNotify(36, item);
                    SearchHPZlActivity.this.finish();
                }
            });
            listView.setVisibility(View.VISIBLE);
            getView(R.id.tv_message).setVisibility(View.GONE);
        } else {
            getView(R.id.tv_message).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_clear:
                // Clearing the text triggers afterTextChanged with empty text, which restores the
                // full list.
                editText.setText(null);
                break;
            case R.id.tv_cancle:
                // Cancel returns to the collapsed search bar and shows every plate type, but
                // leaves the typed text in the field.
                getView(R.id.area_search_float).setVisibility(View.VISIBLE);
                getView(R.id.area_search).setVisibility(View.GONE);
                setAdapter(null, mDatas);
                AppUtils.hideKeyboard(this);
                break;
            case R.id.area_search_float:
                getView(R.id.area_search_float).setVisibility(View.GONE);
                getView(R.id.area_search).setVisibility(View.VISIBLE);
                // Expanding the search bar opens the keyboard on the input field.
                AppUtils.showKeyboard(editText);
                break;
        }
    }

}
