/*
 * Builds a pickable manufacturer list from the JSON string in
 * AddServiceFJDCActivity.DATA_CHANGSAHNG, where each array element holds a category string and
 * that category's producer list. iniData fills the parallel lists mIndexDatas and dataContents and
 * then wires the side index, the main list and the search box. Tapping an index entry scrolls the
 * main list to that category's first row. Typing filters producers by substring, and onClick
 * switches between the browse and search panes. Choosing a row in either list stores the bean in
 * CGSLogicUtils.FJD_CAHNGSHANG and finishes the activity.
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

public class ChangShangListActivity extends BaseActivity{

    public FeiJidongBean SELECT_VALUE;

    private ListView listViewContent;

    private ListView listSlide;

    /**
     * One category per JSON element, in array order; it is added even when that element's producer
     * list fails to parse.
     */
    private List<String> mIndexDatas = new ArrayList<String>();
    /**
     * Flattened beans in array order, so each category's beans sit next to each other and a row
     * position here equals a row position in listViewContent.
     */
    List<FeiJidongBean> dataContents = new ArrayList<>();
    private String mSearchKey;

    private ListView listSearch;

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_changshang);
    }

    @Override
    public void findViewById() {
        listViewContent = (ListView) getView(R.id.listView);
        listSlide = (ListView) getView(R.id.listSlide);//左侧的侧滑索引列表
        listSearch = (ListView) getView(R.id.listViewSerach);

        // Loading is queued 250 ms later on the UI thread, so the lists have no adapters or
        // listeners when findViewById returns.
        listSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                iniData();
            }
        }, 250);
    }


    private EditText editText;
    public void iniData(){

        String string_data = AddServiceFJDCActivity.DATA_CHANGSAHNG;
        try{
            // On a JSONException the elements parsed before the failure are kept, and the adapters
            // below are still set with that partial data.
            JSONArray array = new JSONArray(string_data);

            for (int i = 0; i < array.length(); i++) {//遍历JSONArray
                JSONObject obj = array.getJSONObject(i);

                String szm = obj.optString("producer_category");//获得首字母
                mIndexDatas.add(szm);//首字母数据

                String str_list = obj.optString("producer_list");//获得某个首字母下的所有数据
                // A null result skips the element's beans, but its category is already in
                // mIndexDatas, so tapping that index entry finds no match and does not scroll.
                List<FeiJidongBean> data_two = JSON.parseArray(str_list, FeiJidongBean.class);
                if (data_two == null) {
                    continue;
                }

                //给每个Bean进行:首字母赋值
                for (FeiJidongBean bean: data_two) {
                    // Tagging each bean with its category lets the index click handler find the
                    // first row of a category by scanning dataContents.
                    bean.setShouzimu(szm);
                }

                dataContents.addAll(data_two);
            }

        }catch (JSONException e) {
            ToastUtil.showToast("服务端字典格式错误！");
            e.printStackTrace();
        }

        listSlide.setAdapter(new CommonAdapter<String>(this,mIndexDatas,R.layout.item_cartype) {
            @Override
            public void convert(ViewHolder holder, String s) {

                TextView tv_item = holder.initText(R.id.tv_item, s);
                tv_item.setTextSize(10);
                tv_item.setTextColor(Color.parseColor("#666666"));
                tv_item.setPadding(0,0,0,0);
            }
        });

        listViewContent.setAdapter(new CommonAdapter<FeiJidongBean>(this,dataContents,R.layout.item_cartype) {
            @Override
            public void convert(ViewHolder holder, FeiJidongBean o) {

                TextView tv_item = holder.initText(R.id.tv_item, o.getProducer_name());
                tv_item.setTextColor(Color.parseColor("#666666"));
                tv_item.setGravity(Gravity.LEFT);
                tv_item.setTextSize(15);
                tv_item.setPadding(30,30,30,30);
            }
        });

        listSlide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A linear scan selects the first bean whose category matches. For example, with
                // index ["A","B"] and three "A" beans, tapping "B" stops at num 3 and selects row
                // 3.
                String ok_szm = mIndexDatas.get(position);
                int num = 0;
                for (FeiJidongBean bean: dataContents) {
                    if (TextUtils.equals(ok_szm, bean.getShouzimu())){
                        listViewContent.setSelection(num);
                        break;
                    }
                    num++;
                }

            }
        });

        listViewContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is backed by dataContents itself, so the clicked position indexes it
                // directly.
                CGSLogicUtils.FJD_CAHNGSHANG = dataContents.get(position);
                finish();
            }
        });

        editText = (EditText) getView(R.id.et_search);
        editText.setHint("搜索厂商");

        iniTextView(R.id.tv_serach_title, "搜索厂商");
        iniTextView(R.id.tv_nodata, "未搜索到该制造厂商");

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The key is kept in a field because the search adapter's convert reads it later
                // for highlighting.
                mSearchKey = s.toString();
                // An empty box builds no new list, so the previous results stay on screen.
                if(!TextUtils.isEmpty(mSearchKey)){
                    List<FeiJidongBean> datasSearch = new ArrayList<>();
                    for(FeiJidongBean bean:dataContents){
                        // The match is a case-sensitive substring test against the producer name
                        // only.
                        if(bean.getProducer_name().contains(mSearchKey)){
                            datasSearch.add(bean);
                        }
                    }
                    // Each change rebuilds the search adapter and click listener from scratch.
                    showSearchDatas(datasSearch);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Search mode shows the input and search list and hides the browse area, and cancel
        // reverses all four visibilities.
        switch (v.getId()){
            case R.id.area_serach:
                getView(R.id.area_serach_input).setVisibility(View.VISIBLE);
                getView(R.id.area_serach).setVisibility(View.GONE);
                getView(R.id.listViewSerach).setVisibility(View.VISIBLE);
                getView(R.id.area_content).setVisibility(View.GONE);
                AppUtils.showKeyboard(this);//显示软键盘
                break;
            case R.id.tv_cancel:
                getView(R.id.area_serach_input).setVisibility(View.GONE);
                getView(R.id.area_serach).setVisibility(View.VISIBLE);
                getView(R.id.listViewSerach).setVisibility(View.GONE);
                getView(R.id.area_content).setVisibility(View.VISIBLE);
                AppUtils.hideKeyboard(this);//隐藏软键盘
                break;
        }
    }

    /***展示搜索数据*/
    private void showSearchDatas(final List<FeiJidongBean> datasSearch){

        // An empty result hides the list and shows the no-data label, but an adapter over the
        // empty list is still set below.
        if(datasSearch==null||datasSearch.size()==0){
            listSearch.setVisibility(View.GONE);
            getView(R.id.tv_nodata).setVisibility(View.VISIBLE);
        }else{
            listSearch.setVisibility(View.VISIBLE);
            getView(R.id.tv_nodata).setVisibility(View.GONE);
        }
        listSearch.setAdapter(new CommonAdapter<FeiJidongBean>(this,datasSearch,R.layout.item_cartype) {
            @Override
            public void convert(ViewHolder holder, FeiJidongBean o) {

                TextView tv_item = holder.initText(R.id.tv_item, o.getProducer_name());
                tv_item.setTextColor(Color.parseColor("#666666"));
                tv_item.setTextSize(15);
                tv_item.setGravity(Gravity.LEFT);
                tv_item.setPadding(30,30,30,30);

                String data_text = o.getProducer_name();
                // Highlights the current mSearchKey inside the producer name after the plain text
                // and style have been set.
                AppUtils.textKeyHight(tv_item, data_text, mSearchKey);
            }
        });

        listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The captured filtered list is indexed here, not dataContents, because row
                // positions refer to the search results.
                CGSLogicUtils.FJD_CAHNGSHANG = datasSearch.get(position);
                finish();
            }
        });
    }

}
