/*
 * Shows a searchable list of inspection vehicle types and returns the one the user taps. launch
 * passes a model string as an extra. findViewById reads that extra, loads a JSON dictionary from
 * shared preferences or a bundled asset, and parses either the new-car or the used-car array into
 * mDatas. A text watcher narrows mDatas by substring and rebuilds the list. Tapping a row sends
 * notification 35 with the chosen bean and closes the screen.
 */
package com.lanleza.cheguansuo.service;

import android.app.Activity;
import android.content.Intent;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchJCCXActivity extends BaseActivity {
    private EditText editText;
    private ListView listView;
    /**
     * Full parsed list. It stays null when the dictionary lacks data or CheckCarType, and
     * afterTextChanged then skips filtering.
     */
    List<NeedMsgBean> mDatas;

    /**
     * The extra key is the class's simple name, which findViewById reads back through
     * getClass().getSimpleName(), so both sides must resolve to the same name.
     */
    public static void launch(Activity activity, String model) {
        Intent intent = new Intent(activity, SearchJCCXActivity.class);
        intent.putExtra(SearchJCCXActivity.class.getSimpleName(), model);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_search_newt);
    }

    @Override
    public void findViewById() {
        iniTextView(R.id.tv_message, "未搜索到检测车型");
        iniTextView(R.id.tv_float_tv, "搜索检测车型");
        editText = findViewById(R.id.et_serach);
        listView = findViewById(R.id.listView);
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
                // Empty text returns without touching the list, so clearing the box leaves the
                // last filtered rows on screen; only the cancel button restores the full list.
                if (TextUtils.isEmpty(text) || mDatas == null) {
                    return;
                }
                List<NeedMsgBean> dataTemp = new ArrayList<>();
                for (NeedMsgBean needMsgBean : mDatas) {
                    // Case-sensitive substring match: typing "A" keeps "A1" and "BA" but not "a1".
                    if (needMsgBean.getValue().contains(text)) {
                        dataTemp.add(needMsgBean);
                    }
                }
                // The typed text goes along so each row can highlight the match.
                setAdapter(text, dataTemp);
            }
        });
        AppUtils.showKeyboard(this);
        String model = getIntent().getStringExtra(getClass().getSimpleName());

        // Cached dictionary first, bundled asset as fallback
        String content = SharedPreferencesUtil.getStringData("cgs_dictionary_20210225", null);
        if (TextUtils.isEmpty(content)) {
            content = FileCacheUtil.getAssetValue(this, "carNo.json");
        }
        try {
            JSONObject object = new JSONObject(content);
            JSONObject dataTemp = object.optJSONObject("data");
            if (dataTemp != null) {
                JSONObject checkCarTypeObj = dataTemp.optJSONObject("CheckCarType");
                if (checkCarTypeObj != null) {
                    // Only an exact "新车" selects the new-car array; any other model, null
                    // included, gets the used-car array.
                    if (TextUtils.equals("新车", model)) {

                        JSONArray checkTypes = checkCarTypeObj.optJSONArray("checkNewCarType");
                        mDatas = JSON.parseArray(checkTypes.toString(), NeedMsgBean.class);
                    } else {
                        JSONArray checkTypes = checkCarTypeObj.optJSONArray("checkUseCarType");
                        mDatas = JSON.parseArray(checkTypes.toString(), NeedMsgBean.class);
                    }
                    // Null text means the rows are shown without highlighting.
                    setAdapter(null, mDatas);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh adapter and click listener over the given list on each call. A null or empty
     * list hides the list and shows the "none found" message instead.
     */
    private void setAdapter(final String text, final List<NeedMsgBean> tempDatas) {
        if (tempDatas != null && tempDatas.size() > 0) {
            listView.setAdapter(new CommonAdapter<NeedMsgBean>(this, tempDatas, R.layout.cheguansuo_item_serach) {
                @Override
                public void convert(ViewHolder holder, NeedMsgBean item) {
                    TextView textView = holder.initText(R.id.tv_1, item.getValue());
                    if (!TextUtils.isEmpty(text))
                        AppUtils.textKeyHight(textView, item.getValue(), text);
                    textView.setTextSize(16);
                    // The last row hides its divider; the size compared is that of the list bound
                    // to this adapter, not mDatas.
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
                    // position indexes tempDatas, the list actually shown, so a pick from filtered
                    // results maps to the right bean.
                    InsideUpdate.sendNotify(35, tempDatas.get(position));
                    finish();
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_clear:
                // The resulting empty text hits the early return in afterTextChanged, so the rows
                // are not reset here.
                editText.setText(null);
                break;
            case R.id.tv_cancle:
                // Cancel swaps back to the floating search bar and restores the unfiltered list.
                getView(R.id.area_search_float).setVisibility(View.VISIBLE);
                getView(R.id.area_search).setVisibility(View.GONE);
                setAdapter(null, mDatas);
                AppUtils.hideKeyboard(this);
                break;
            case R.id.area_search_float:
                getView(R.id.area_search_float).setVisibility(View.GONE);
                getView(R.id.area_search).setVisibility(View.VISIBLE);
                AppUtils.showKeyboard(editText);
                break;
        }
    }
}
