/*
 * Shows one handling office passed in through the intent. The header text and star rating come
 * from the passed bean, and a request with code 4097 then fetches live detail for that office and
 * the current business. The response fills in the current head count and the update time, parses
 * today's and yesterday's time-slot counts, and adds one tag per car type to the flow layout. The
 * list draws each time slot as a bar whose width and colour follow its people count. The today and
 * yesterday tabs swap which of the two stored lists the single adapter shows.
 */
package com.lanleza.cheguansuo.service;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.TimeModelBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.driving_simple.util.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeparmentDetailActivity extends BaseActivity {

    private TimeModelBean timeModelBean;
    private List<TimeModelBean> todayCount;
    private List<TimeModelBean> yesterdayCount;
    private ListView listView;
    private TextView tv_jr;
    private FlowLayout flowLayout;
    private CommonAdapter<TimeModelBean> adapter;
    private TextView tv_zr;

    @Override
    public void setContentView() {
        setContentView(R.layout.cheguansuo_activity_detail_bldd);
        // The intent must carry a TimeModelBean under this class's simple name, because the header
        // fields below read from it straight away.
        timeModelBean = (TimeModelBean) getIntent().getSerializableExtra(getClass().getSimpleName());
        iniTextView(R.id.tv_name, timeModelBean.getOfficeName());
        iniTextView(R.id.tv_jl, timeModelBean.getDistance());
        iniTextView(R.id.tv_dz, timeModelBean.getOfficeAddress());
        LinearLayout linearLayout = (LinearLayout) getView(R.id.area_stars);
        // Five stars in total, with getStarNum of them filled and getStarDesc shown after them.
        updateStars(timeModelBean.getStarNum(), 5, timeModelBean.getStarDesc(), linearLayout);
        flowLayout = (FlowLayout) getView(R.id.v_fl);
        String url = "https://cgs.example/cgsfront/cgs/getOfficeDetail";
        // Needs CGSLogicUtils.BUSINESS_BEAN to have been set by an earlier screen.
        postCGS(4097, url, "officeId", timeModelBean.getOfficeId(), "businessId", CGSLogicUtils.BUSINESS_BEAN.getBusinessId());
    }

    @Override
    public void findViewById() {
        settTitle("办理地址详情");
        setBgWhite();
        setColorStatus(R.color.black);
        tv_jr = getTextView(R.id.tv_jr);
        tv_zr = getTextView(R.id.tv_zr);
        listView = (ListView) getView(R.id.nsl_listView);
        // Bar space is the screen width minus 156 dp. For example, a 1080 px screen at density 3
        // leaves 1080 - 468 = 612 px for a full bar.
        final int fullBarWidth = AppUtils.getScreenWidth(this) - AppUtils.dip2px(106 + 50);
        adapter = new CommonAdapter<TimeModelBean>(this, new ArrayList<TimeModelBean>(), R.layout.cheguansuo_item_rll) {
            @Override
            public void convert(ViewHolder holder, TimeModelBean item) {
                holder.initText(R.id.tv_1, item.getTimeDesc());
                View areaParent = holder.getView(R.id.area_parent);
                View vItem = holder.getView(R.id.v_item);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vItem.getLayoutParams();
                // The count is used as a fraction of a full bar, clamped to the range 0.05 to 1 so
                // that a near-empty slot still shows a sliver. For example, 0.02 draws 5% and 0.5
                // draws half, which is 306 px with the numbers above.
                float v = 1.0f;
                if (item.getPeopleCount() < 0.05f) {
                    v = 0.05f;
                } else if (item.getPeopleCount() >= 1) {
                    v = 1.0f;
                } else {
                    v = item.getPeopleCount();
                }
                layoutParams.width = (int) (fullBarWidth * v);
                // An everTime of exactly 1 picks the "ever" background, and any other value picks
                // the "future" one.
                if (item.getEverTime() == 1) {
                    areaParent.setBackgroundResource(R.drawable.cgs_rll_bg_ever);
                } else {
                    areaParent.setBackgroundResource(R.drawable.cgs_rll_bg_future);
                }
                // The colour bands use the unclamped count: above 0.66 is red, below 0.333 is
                // blue, and from 0.333 to 0.66 is yellow.
                if (item.getPeopleCount() > 0.66d) {
                    vItem.setBackgroundResource(R.drawable.cgs_rll_bg_red);
                } else if (item.getPeopleCount() < 0.333d) {
                    vItem.setBackgroundResource(R.drawable.cgs_rll_bg_blue);
                } else {
                    vItem.setBackgroundResource(R.drawable.cgs_rll_bg_yellow);
                }
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_jr:
                showJr();
                // Both tabs share one adapter. The clicked tab's list replaces its rows, and a
                // list that is still null before the response arrives empties it.
                setDatas(todayCount);
                break;
            case R.id.tv_zr:
                showZr();
                setDatas(yesterdayCount);
                break;
        }
    }

    private void showJr() {
        // showJr and showZr mirror each other: one label gets the blue colour and the line
        // drawable, and the other gets grey and has its drawable reset through updateLeftView with
        // -1.
        tv_jr.setTextColor(getResources().getColor(R.color.ccg_blue_text));
        AppUtils.updateTextDrawable(tv_jr, R.mipmap.cgs_rll_line, false, false, false, true);
        tv_zr.setTextColor(getResources().getColor(R.color.color_666666));
        AppUtils.updateLeftView(tv_zr, -1);
    }

    private void showZr() {
        tv_zr.setTextColor(getResources().getColor(R.color.ccg_blue_text));
        AppUtils.updateTextDrawable(tv_zr, R.mipmap.cgs_rll_line, false, false, false, true);
        tv_jr.setTextColor(getResources().getColor(R.color.color_666666));
        AppUtils.updateLeftView(tv_jr, -1);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject jsonObject) {
        switch (requestCode) {
            case 4097:
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    iniTextView(R.id.tv_office_name, "实时人数   " + data.optString("currentNum"));
                    iniTextView(R.id.tv_status, "更新时间" + data.optString("updateTime"));
                    // Both lists are kept so the tabs can switch without another request. Only
                    // today's list is shown at first, and only if it is non-empty.
                    todayCount = JSON.parseArray(data.optString("todayCount"), TimeModelBean.class);
                    yesterdayCount = JSON.parseArray(data.optString("yesterdayCount"), TimeModelBean.class);
                    if (todayCount != null && todayCount.size() > 0) {
                        setDatas(todayCount);
                    }
                    JSONArray jsonArray = data.optJSONArray("carTypeArr");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // Each car type becomes a rounded grey tag appended to the flow layout. An
                        // entry that fails to read as an object is logged and skipped.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String carTypeName = obj.optString("carTypeName");
                                TextView textViewF = getTextViewF(this, carTypeName, R.color.ccg_blue_text);
                                flowLayout.addView(textViewF);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }

    private void setDatas(List<TimeModelBean> list) {
        // A null or empty list clears the existing rows instead of being handed to resetDatas.
        if (list != null && list.size() > 0) {
            adapter.resetDatas(list);
        } else {
            adapter.getmDatas().clear();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the reputation label that follows the stars. The padding is 8 raw pixels on the left,
     * and the text size is 14 sp.
     */
    private TextView getTextView(Context context, String value, int colorId) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(8, 0, 0, 0);
        textView.setTextColor(context.getResources().getColor(colorId));
        textView.setTextSize(14);
        textView.setText(value);
        return textView;
    }

    private TextView getTextViewF(Context context, String value, int colorId) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        // The margins are set after setLayoutParams but on the same params object, so they still
        // apply. They leave 12 px to the right of and below each tag.
        layoutParams.setMargins(0, 0, 12, 12);
        textView.setPadding(4, 4, 4, 4);
        textView.setTextColor(context.getResources().getColor(colorId));
        textView.setTextSize(14);
        textView.setText(value);
        textView.setBackgroundResource(R.drawable.common_greay_round);
        return textView;
    }

    /**
     * Builds a square star icon, 12 dp on each side.
     */
    private ImageView getImageView(Context context, int imageId) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                AppUtils.dip2px(12), AppUtils.dip2px(12));
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundResource(imageId);
        return imageView;
    }

    /**
     * Draws starNum icons, the first starCount of them filled and the rest empty, then the
     * reputation text. For example, starCount 3 with starNum 5 gives three filled and two empty. A
     * count of 0 or less hides the area. Old views are removed first so that repeated calls do not
     * stack icons.
     */
    private void updateStars(int starCount, int starNum, String reputation, LinearLayout areaStars) {
        areaStars.removeAllViews();
        if (starCount > 0) {
            areaStars.setVisibility(View.VISIBLE);
            for (int i = 0; i < starNum; i++) {
                if (i < starCount) {
                    areaStars.addView(getImageView(this, R.mipmap.cgs_star_pre));
                } else {
                    areaStars.addView(getImageView(this, R.mipmap.cgs_star_nor));
                }
            }
            areaStars.addView(getTextView(this, reputation, R.color.color_666666));
        } else {
            areaStars.setVisibility(View.GONE);
        }
    }
}
