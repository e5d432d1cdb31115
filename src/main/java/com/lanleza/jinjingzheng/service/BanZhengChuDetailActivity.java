/*
 * Shows one office's details and marks its location on a map. findViewById reads the office bean
 * from the launching intent and fills the text rows. It then centers the map on the office's
 * coordinates with a marker, hides the map view's image and zoom children, and recolors the phone
 * row through updateText. onClick dials the office phone number, and the lifecycle overrides pass
 * resume, pause and destroy on to the MapView.
 */
package com.lanleza.jinjingzheng.service;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.bean.BanzhengchuBean;

public class BanZhengChuDetailActivity extends BaseActivity {

    private MapView mMapView;
    /**
     * Set once in findViewById; updateText and onClick read it afterwards, so both depend on that
     * call having run first.
     */
    private BanzhengchuBean banzhengchuBean;

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jjz_activity_bzcdetail);
    }

    @Override
    public void findViewById() {
        settTitle("办证处详情");
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
        mMapView = (MapView) getView(R.id.mapView);

        // The extra key is this class's simple name, so the launching screen must store the bean
        // under that same key. A missing extra leaves the bean null, which the getter calls below
        // cannot handle.
        banzhengchuBean = (BanzhengchuBean) getIntent().getSerializableExtra(BanZhengChuDetailActivity.class.getSimpleName());

        iniTextView(R.id.tv_name, banzhengchuBean.getBzcmc());
        iniTextView(R.id.tv_phone, "办公电话：" + banzhengchuBean.getBgdh());
        iniTextView(R.id.tv_address, "办公地址：" + banzhengchuBean.getBgdd());
        iniTextView(cn.calsanor.R.id.tv_time, "办公时间：" + banzhengchuBean.getBgsj());
        iniTextView(R.id.tv_ywfw, "业务范围：" + banzhengchuBean.getYwfw());
        iniTextView(R.id.tv_tishi, "（提示：疫情期间暂停线下窗口办理）");

        // Coordinates arrive as strings: the latitude from getBgddBdwd and the longitude from
        // getBgddBdJd are parsed, so a null or non-numeric value throws before the map moves.
        moveIndex(new LatLng(Double.parseDouble(banzhengchuBean.getBgddBdwd()), Double.parseDouble(banzhengchuBean.getBgddBdJd())));
        // Only direct children of the map view are checked; any ImageView or ZoomControls among
        // them is hidden, and every other view type stays visible.
        for(int i = 0;i < mMapView.getChildCount(); i++) {
            View child = mMapView.getChildAt(i);
            if(child != null && (child instanceof ImageView || (child instanceof ZoomControls))) {
                child.setVisibility(View.GONE);
            }
        }
        mMapView.setSystemUiVisibility(View.GONE);
        mMapView.showZoomControls(false);
        // Overwrites the plain phone text set above with a styled version, so it must run after
        // those iniTextView calls.
        updateText();
    }


    /**
     * Colors only the number: the span starts after the prefix and runs to the end of the text.
     * With the 5-character prefix and number "12345", the span covers indices 5 to 10. The
     * exclusive-inclusive flag lets text added at the end join the span, and the transparent
     * highlight keeps taps from painting a background.
     */
    private void updateText(){
        TextView tv_phone = getTextView(R.id.tv_phone);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String phoneText = "办公电话：" + banzhengchuBean.getBgdh();
        builder.append(phoneText);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4E86F7")), "办公电话：".length(), phoneText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_phone.setMovementMethod(LinkMovementMethod.getInstance());
        tv_phone.setText(builder);
        tv_phone.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_phone) {
            //拨号
            AppUtils.startPhone(this, banzhengchuBean.getBgdh());
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is given each activity lifecycle step, always after the superclass call.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }


    /**
     * 移动地图
     *
     * @param mDestLatLng
     */
    private void moveIndex(LatLng mDestLatLng) {
        // Animates the camera to the point at zoom 18, then adds a marker there with the local
        // icon and z-index 18 so it draws above lower-index overlays.
        MapStatus.Builder builder2 = new MapStatus.Builder();
        builder2.target(mDestLatLng).zoom(18.0f);
        mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder2
                .build()));

        BitmapDescriptor localIcon = BitmapDescriptorFactory.fromResource(R.mipmap.jjz_local);
        MarkerOptions options = new MarkerOptions().position(mDestLatLng).icon(localIcon);
        mMapView.getMap().addOverlay(options).setZIndex(18);
    }
}
