/*
 * Lets the user pick a violation type from a JSON array stored under BREACHTYPELIST in
 * ConfigManager. initView parses the array into parallel names and codes lists and shows the
 * names. A tap returns the chosen name as expose_Type and its code as index, with result code 1.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择违法类型（举报首页存下的 BREACHTYPELIST）：以结果码 1 交回类型名 expose_Type 与编码 index。
 */
public class ExposeTypeAcivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * names and codes are filled in step, so one position indexes both lists.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<String> codes = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds10_expose_type_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(this);
        ListView lv = (ListView) findViewById(R.id.lv_expose_type);
        lv.setOnItemClickListener(this);
        try {
            // The "[]" default makes a missing config show an empty list instead of failing.
            JSONArray types = new JSONArray(ConfigManager.getString(mActivity, "BREACHTYPELIST", "[]"));
            for (int i = 0; i < types.length(); i++) {
                JSONObject type = types.getJSONObject(i);
                names.add(type.optString("name"));
                // An entry without a code falls back to its array position as text; for example,
                // the third entry gives "2".
                codes.add(type.optString("code", String.valueOf(i)));
            }
        } catch (JSONException e) {
            // A parse error is only logged; entries read before the bad one stay in both lists,
            // still paired.
            e.printStackTrace();
        }
        lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, names));
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("expose_Type", names.get(position));
        intent.putExtra("index", codes.get(position));
        setResult(1, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_return) {
            // Return closes the screen without a result, so the caller sees no selected type.
            finish();
        }
    }
}
