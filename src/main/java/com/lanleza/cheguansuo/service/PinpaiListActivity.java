/*
 * Lets the user pick a brand from the JSON held in AddServiceFJDCActivity.DATA_PINPAI, by browsing
 * or by searching. After a 250 ms delay, iniData parses that array into category labels and a flat
 * brand list in which each brand carries its category. It then binds the index list, the content
 * list and the search field. Tapping a category scrolls to the first brand with that label, and
 * tapping a brand in the content or search list stores it in CGSLogicUtils.FJD_PINPAI and
 * finishes. onClick swaps between the browse and search panes.
 */
package com.lanleza.cheguansuo.service;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.FeiJidongBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌选择列表
 */
public class PinpaiListActivity extends BaseActivity {

    private ListView listSlide, listViewContent, listSearch;
    private EditText editText;

    public FeiJidongBean SELECT_VALUE;
    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_changshang);
    }

    /**
     * 品牌类别首字母
     */
    private List<String> mIndexDatas = new ArrayList<>();
    /**
     * 详细品牌列表
     */
    List<FeiJidongBean> dataContents = new ArrayList<>();
    @Override
    public void findViewById() {
        listViewContent = (ListView) getView(R.id.listView);
        listSlide = (ListView) getView(R.id.listSlide);
        listSearch = (ListView) getView(R.id.listViewSerach);
        // Parsing and adapter setup run 250 ms after the views are found, posted on the search
        // list view.
        listSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                iniData();
            }
        },250);
    }

    /**
     * Each array element supplies a brand_category label and a brand_list array. The label is
     * stored once per element and copied onto each of its brands, which is how the index list
     * later finds where a category starts.
     */
    public void iniData(){
        String jsonString = AddServiceFJDCActivity.DATA_PINPAI;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for(int i=0;i< jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String shouzimu = jsonObject.optString("brand_category");
                // The label is added before brand_list is checked, so a category with no parsable
                // brands still appears in the index, but tapping it finds no brand and does not
                // scroll.
                mIndexDatas.add(shouzimu);

                List<FeiJidongBean> values = JSON.parseArray(jsonObject.optString("brand_list"), FeiJidongBean.class);
                if (values == null) {
                    continue;
                }
                for (FeiJidongBean itemBena: values){
                    itemBena.setShouzimu(shouzimu);
                }
                // Example: element A with 2 brands and element B with 3 give mIndexDatas [A, B]
                // and a dataContents of 5 brands, with B's first brand at position 2.
                dataContents.addAll(values);
            }
        } catch (JSONException e) {
            // A malformed element stops parsing at that point and shows the toast, but the
            // adapters below still bind whatever was collected before it.
            ToastUtil.showToast("服务端字典格式错误！");
            e.printStackTrace();
        }

        listSlide.setAdapter(new CommonAdapter<String>(PinpaiListActivity.this, mIndexDatas, R.layout.item_cartype) {
            @Override
            public void convert(ViewHolder helper, String item) {
                TextView textView = helper.initText(R.id.tv_item, item);
                textView.setTextSize(10);
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setPadding(0, 0, 0, 0);
            }
        });

        listViewContent.setAdapter(new CommonAdapter<FeiJidongBean>(PinpaiListActivity.this, dataContents, R.layout.item_cartype) {
            @Override
            public void convert(ViewHolder helper, FeiJidongBean item) {
                TextView textView = helper.initText(R.id.tv_item, item.getBrand_name());
                textView.setTextSize(15);
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setGravity(Gravity.LEFT);
                textView.setPadding(30,30,30,30);
            }
        });

        listSlide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int posi, long arg3) {
                String brand_category = mIndexDatas.get(posi);

                // Linear scan for the first brand tagged with the tapped label; index counts
                // positions in dataContents, matching the content adapter's positions. In the
                // example above, tapping B stops at index 2.
                int index = 0;
                for(FeiJidongBean itemBean :dataContents){
                    if (TextUtils.equals(brand_category, itemBean.getShouzimu())){
                        listViewContent.setSelection(index);
                        break;
                    }
                    index++;
                }
            }
        });

        listViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is returned through a static field on CGSLogicUtils, not through an
                // activity result.
                CGSLogicUtils.FJD_PINPAI = dataContents.get(position);
                finish();
            }
        });


        editText = (EditText) getView(R.id.et_search);
        editText.setHint("搜索品牌");
        iniTextView(R.id.tv_serach_title,"搜索品牌");
        iniTextView(R.id.tv_nodata,"未搜索到该品牌");

        //内容监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept in a field because the search adapter reads it at bind time to highlight
                // matches.
                mSearchKey = s.toString();
                // Clearing the field does nothing here, so the previous search results stay on
                // screen.
                if (!TextUtils.isEmpty(mSearchKey)) {
                    List<FeiJidongBean> mSearchData = new ArrayList<FeiJidongBean>();
                    for (FeiJidongBean tempBean : dataContents) {
                        String pingying = tempBean.getBrand_name();
                        // Case-sensitive substring match on the brand name, run over the whole
                        // flat list rather than one category.
                        if (pingying.contains(mSearchKey)) {
                            mSearchData.add(tempBean);
                        }
                    }
                    showSearchDatas(mSearchData);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id){
            // Opening search shows the input row and the search list and hides the browse area;
            // tv_cancel reverses each of these visibility changes and hides the keyboard.
            case R.id.area_serach:
                getView(R.id.area_serach_input).setVisibility(View.VISIBLE);
                getView(R.id.area_serach).setVisibility(View.GONE);

                getView(R.id.listViewSerach).setVisibility(View.VISIBLE);
                getView(R.id.area_content).setVisibility(View.GONE);
                AppUtils.showKeyboard(this);
                break;
            case R.id.tv_cancel:
                getView(R.id.area_serach_input).setVisibility(View.GONE);
                getView(R.id.area_serach).setVisibility(View.VISIBLE);

                getView(R.id.listViewSerach).setVisibility(View.GONE);
                getView(R.id.area_content).setVisibility(View.VISIBLE);
                AppUtils.hideKeyboard(this);
                break;
        }
    }

    /**
     * 搜索内容
     */
    private String mSearchKey;
    /**
     * 搜索列表
     */
    private void showSearchDatas(final List<FeiJidongBean> datasSearch) {
        // An empty result shows tv_nodata in place of the list; the adapter below is still
        // replaced, holding the empty list.
        if ((datasSearch == null) || (datasSearch.size() == 0)) {
            listSearch.setVisibility(View.GONE);
            getView(R.id.tv_nodata).setVisibility(View.VISIBLE);
        } else {
            listSearch.setVisibility(View.VISIBLE);
            getView(R.id.tv_nodata).setVisibility(View.GONE);
        }

        listSearch.setAdapter(new CommonAdapter<FeiJidongBean>(this, datasSearch, R.layout.item_cartype) {
                    @Override
                    public void convert(ViewHolder helper, FeiJidongBean item) {
                        TextView textView = helper.initText(R.id.tv_item, item.getBrand_name());
                        textView.setTextColor(Color.parseColor("#666666"));
                        textView.setGravity(Gravity.LEFT);
                        textView.setTextSize(15);
                        textView.setPadding(30,30,30,30);

                        //高亮搜索关键字
                        AppUtils.textKeyHight(textView, item.getBrand_name(), mSearchKey);
                    }
                });

        listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // datasSearch is the filtered list, so the position maps to the brand shown in the
                // tapped search row.
                CGSLogicUtils.FJD_PINPAI = datasSearch.get(position);
                finish();
            }
        });
    }
}
