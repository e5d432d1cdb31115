/*
 * Shows the detail of one submitted report, which is fetched by the number passed to launch.
 * findViewById reads that number into mId and sends request 4097 through getData. onSuccess fills
 * the text fields and the picture grid from the response's data object. Pull-to-refresh sends the
 * same request again, and onFinish stops the refresh indicator. A scroll listener allows the
 * refresh gesture only while the scroll view sits at its top.
 */
package com.lanleza.cheguansuo.service;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.ImageUrlUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.home.ShowBigActivity;

import java.util.List;

import org.json.JSONObject;

public class DetailYHActivity extends BaseActivity {

    private GridView gridView;
    private ScrollView scrollView;
    /**
     * Business number taken from the last successful response, used by the copy action; it stays
     * null until data has loaded.
     */
    private String mSerialNo;
    /**
     * Number passed in through the intent and sent as the serial_no parameter on every load and
     * refresh.
     */
    private String mId;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stores the number under the "appointmentNo" extra, which findViewById reads back into mId.
     */
    public static void launch(String mSerialNo, Activity context){
        Intent intent = new Intent(context, DetailYHActivity.class);
        intent.putExtra("appointmentNo",mSerialNo);
        context.startActivity(intent);
    }
    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_detail_yh);
        setBgWhite();
    }

    @Override
    public void findViewById() {
        settTitle("详情");
        mId = getIntent().getStringExtra("appointmentNo");
        showLoadingDialog();
        getData();
        gridView = (GridView) getView(R.id.gridView);
        swipeRefreshLayout = (SwipeRefreshLayout) getView(R.id.swipeRefreshLayout);
        //设定下拉圆圈的颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor, android.R.color.holo_green_light,
                 android.R.color.holo_purple, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });
        scrollView = (ScrollView) getView(R.id.sl_view);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                //当ScrollView位于顶部时才可刷新
                if (swipeRefreshLayout != null){
                    // With scrollY 0 the refresh gesture is enabled; with scrollY 120 it is
                    // disabled, so a downward drag scrolls the content instead of starting a
                    // refresh.
                    swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
                }
            }
        });
    }

    private void getData() {
        postCGS(4097, "https://service.example/cgsfront/window/feedbackDetail",
                "serial_no",mId);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_bm) {
            // Nothing to copy before a load has succeeded or when the response had no businessNum.
            if (TextUtils.isEmpty(mSerialNo)) {
                return;
            }
            //复制申请编码
            AppUtils.copyContentToClipboard(mSerialNo,this);
            ToastUtil.showToast("复制成功");

        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject object) {
        super.onSuccess(requestCode, object);
        switch (requestCode) {
            case 4097:
                // optJSONObject gives null when "data" is missing or not an object, and in that
                // case no view is changed.
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    String response = data.optString("response");
                    iniTextView(R.id.tv_reply,response);
                    // optString returns an empty string for a missing key, so a report with no
                    // reply hides the whole reply area.
                    if (TextUtils.isEmpty(response)) {
                        getView(R.id.area_hfqk).setVisibility(View.GONE);
                    } else {
                        getView(R.id.area_hfqk).setVisibility(View.VISIBLE);
                    }
                    mSerialNo = data.optString("businessNum");
                    iniTextView(R.id.tv_office_name,data.optString("officeName"));
                    iniTextView(R.id.tv_status,data.optString("stateDesc"));
                    iniTextView(R.id.tv_content,data.optString("sendStr"));
                    iniTextView(R.id.tv_ywbm,mSerialNo);
                    iniTextView(R.id.tv_tjsj,data.optString("time"));
                    // The "image" field holds a JSON array of URL strings; a null or empty result
                    // hides the grid in updataPicture.
                    updataPicture(JSON.parseArray(data.optString("image"), String.class));
                }
                break;
                default:
                    break;
        }
    }

    /**
     * 隐患 图片 的展示
     * @param plist
     */
    private void updataPicture(final List<String> plist) {
        // The grid is hidden rather than left showing images from an earlier load.
        if (plist == null || plist.size() == 0) {
            gridView.setVisibility(View.GONE);
            return;
        }
        gridView.setVisibility(View.VISIBLE);
        final CommonAdapter<String> adapter = new CommonAdapter<String>(this, plist, R.layout.cheguansuo_item_picture) {

            @Override
            public void convert(ViewHolder holder, final String item) {
                // 改变 区域 大小
                View area = holder.getView(R.id.area_content);
                // The cast requires area_content to sit inside a LinearLayout; each cell is forced
                // to a 74dp square.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) area.getLayoutParams();
                params.width = AppUtils.dip2px(74);
                params.height = AppUtils.dip2px(74);

                // The item layout is shared with an editable picture picker, so the add and delete
                // controls are hidden here and only the image is shown.
                holder.getView(R.id.area_add).setVisibility(View.GONE);
                holder.getView(R.id.iv_pic).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_del).setVisibility(View.GONE);

                // 图片
                ImageUrlUtils.setImageUrl(item, (ImageView)holder.getView(R.id.iv_pic));
                holder.getView(R.id.iv_pic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens the tapped image's URL full size, with iv_default passed as the
                        // fallback drawable.
                        ShowBigActivity.launch(DetailYHActivity.this,
                                item, R.drawable.iv_default,false);
                    }
                });
            }
        };
        gridView.setAdapter(adapter);
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Runs after every request, including the first load, so the indicator that onRefresh
        // started is cleared.
        swipeRefreshLayout.setRefreshing(false);
    }
}
