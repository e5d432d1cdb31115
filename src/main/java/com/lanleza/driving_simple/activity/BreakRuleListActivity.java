/*
 * Shows one vehicle's violation records. initData parses the list array inside the jsonStr extra
 * into BreakRuleInfo objects and shows each one as its date and behaviour in a plain ListView.
 * Tapping a row passes the same raw JSON, the row position and the title to
 * BreakRuleDetailActivity. The detail screen therefore indexes the list by that position, so the
 * rows here must keep the JSON array order.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.BreakRuleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一辆车的违法记录列表（extra jsonStr 的 list，标题为 extra title 的车牌）；点一条看详情。
 */
public class BreakRuleListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ImageView iv_return;
    private TextView tv_title;
    private TextView tv_breakrule_empty;
    private ListView lv_breakrule;
    private String jsonStr;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature to be called before setContentView, so this order
        // cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds10_breakrule_list_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_breakrule_empty = (TextView) findViewById(R.id.tv_breakrule_empty);
        lv_breakrule = (ListView) findViewById(R.id.lv_breakrule);
        iv_return.setOnClickListener(this);
        lv_breakrule.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        jsonStr = getIntent().getStringExtra("jsonStr");
        title = getIntent().getStringExtra("title");
        // An empty or missing title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        List<String> rows = new ArrayList<String>();
        try {
            // The list key is read with optString, so a missing key gives an empty string rather
            // than an exception; the null check below covers a list that Gson could not produce.
            List<BreakRuleInfo> list = new Gson().fromJson(new JSONObject(jsonStr).optString("list"),
                    new TypeToken<ArrayList<BreakRuleInfo>>() {
                    }.getType());
            if (list != null) {
                for (BreakRuleInfo info : list) {
                    // A record with date D and behaviour B appears as "D  B", with two spaces
                    // between them.
                    rows.add(info.detail.illegaldate + "  " + info.detail.illegalbehavior);
                }
            }
        } catch (JSONException e) {
            // A malformed jsonStr is only logged; rows stays empty, so the empty-list message is
            // shown.
            e.printStackTrace();
        }
        // The empty message is visible only when no row was parsed, and the list is hidden in that
        // case.
        tv_breakrule_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        lv_breakrule.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                android.R.id.text1, rows));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, BreakRuleDetailActivity.class);
        intent.putExtra("jsonStr", jsonStr);
        // The position is only meaningful together with the same jsonStr, because the detail
        // screen re-parses it in the same order.
        intent.putExtra("position", position);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_return) {
            finish();
        }
    }
}
