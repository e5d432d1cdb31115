/*
 * Shows one traffic violation picked from a list the caller already holds. The caller passes the
 * whole response JSON as "jsonStr", the item's index as "position" and an optional "title".
 * initData parses the "list" field with Gson into BreakRuleInfo objects, picks the one at that
 * index and copies its detail fields into six text views. Those views come from initView, so it
 * must run before initData. JSON errors are printed and leave the views as laid out.
 */
package com.lanleza.driving_simple.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.BreakRuleInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 违章详情
 *
 */
public class BreakRuleDetailActivity extends BaseActivity {
    private ImageView iv_return;

    private BreakRuleInfo breakRuleInfo;

    private TextView tv_title; // 界面抬头
    private TextView app_tv_place; // 地点
    private TextView app_tv_content; // 违章内容
    private TextView app_tv_date;// 时间
    private TextView app_tv_state; // 处理状态
    private TextView app_tv_money; // 应缴纳罚款
    private TextView app_tv_score; // 扣分情况

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.breakrule_detail_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        try {
            String jsonstr = getIntent().getStringExtra("jsonStr");
            // A missing position falls back to 0, the first violation in the list.
            int position = getIntent().getIntExtra("position", 0);
            JSONObject json = new JSONObject(jsonstr);
            String jsonlist = json.optString("list");

            // The anonymous TypeToken subclass keeps the generic type ArrayList<BreakRuleInfo>,
            // which Gson needs in order to build BreakRuleInfo elements instead of maps.
            ArrayList<BreakRuleInfo> listMore = new Gson().fromJson(jsonlist, new TypeToken<ArrayList<BreakRuleInfo>>() {
            }.getType());

            String title = getIntent().getStringExtra("title");
            // With no title extra, the heading keeps the text from the layout.
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
            }

            // position is an index into the parsed list; for example, 2 selects the third
            // violation.
            breakRuleInfo = listMore.get(position);
            if (breakRuleInfo != null) {
                BreakRuleInfo.BreakRuleDetailInfo detailInfo = breakRuleInfo.detail;

                app_tv_place.setText(detailInfo.illegaladdress);
                app_tv_content.setText(detailInfo.illegalbehavior);
                app_tv_date.setText(detailInfo.illegaldate);
                app_tv_state.setText(detailInfo.status);
                app_tv_money.setText(detailInfo.fine);
                app_tv_score.setText(detailInfo.point);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_title); // 界面抬头

        // The return icon gets an anonymous listener because this class does not implement
        // OnClickListener itself.
        iv_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        app_tv_place = (TextView) findViewById(R.id.app_tv_place); // 地点
        app_tv_content = (TextView) findViewById(R.id.app_tv_content); // 违章内容
        app_tv_date = (TextView) findViewById(R.id.app_tv_date); // 时间
        app_tv_state = (TextView) findViewById(R.id.app_tv_state); // 处理状态
        app_tv_money = (TextView) findViewById(R.id.app_tv_money); // 应缴纳罚款
        app_tv_score = (TextView) findViewById(R.id.app_tv_score); // 扣分情况
    }
}
