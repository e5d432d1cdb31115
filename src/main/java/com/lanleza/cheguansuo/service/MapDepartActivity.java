/*
 * Shows service offices from the shared CGSLogicUtils.DIS_BEAN list on a Baidu map. It works
 * either as one named marker with navigation options, or as numbered markers beside a matching
 * numbered list. launch passes the mode as the "daohang" extra, which findViewById reads before
 * placing markers and centring the map on the first office. The user's own position comes from
 * MyApplication's coordinates; when none is known yet, setContentView asks for location permission
 * and updateUi draws it once a LOCATION_UPDATE arrives. Office coordinates go through
 * gdToBd_gcj02_To_Bd09 before being placed, and the MapView follows the activity's resume, pause
 * and destroy.
 */
package com.lanleza.cheguansuo.service;

import com.common.util.InsideAction;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.LocationBaiduUtil;
import com.common.util.ToastUtil;
import com.common.util.ZhuoBiaoUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.bean.TimeModelBean;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.manager.MyApplication;

import java.util.List;

/**
 * 地图 -- 最近的车管所网点
 */
public class MapDepartActivity extends BaseActivity {

    /**
     * Set in setContentView; findViewById and the lifecycle overrides rely on it being set by
     * then.
     */
    private MapView mMapView = null;
    private Dialog dialog;
    private ListView listView;
    /**
     * True in navigation mode, where only the first office is shown and its marker carries the
     * office name instead of a number.
     */
    private boolean mDaohang;
    /**
     * The office the navigation buttons act on; only navigation mode assigns it.
     */
    private TimeModelBean mCurrentBean;
    /**
     * Panel of map-app buttons; it and the office info panel are shown one at a time.
     */
    private View area_nav;

    public static void launch(boolean isDaohang, Activity activity) {
        Intent intent = new Intent(activity, MapDepartActivity.class);
        intent.putExtra("daohang", isDaohang);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_department_map);
        mMapView = (MapView) getView(R.id.bmapView);
        listView = (ListView) getView(R.id.listView);
        area_nav = getView(R.id.area_nav);
        // A longitude above 0 counts as a known position. Otherwise permission code 3 is
        // requested, and once it is granted a location run starts whose result comes back through
        // updateUi.
        if (MyApplication.application.getLongitude() > 0.0) {
            showLocal();
        } else {
            AppPermissionUtil.requestPermission(this, new AppPermissionUtil.OnPermissionResult() {
                @Override
                public void onGranted(int requestCode, List<String> denyList) {
                    //执行方法
                    if (requestCode == 3) {//定位权限
                        new LocationBaiduUtil().startLocation();
                    }
                }

                @Override
                public void onDenied(int requestCode, List<String> denyList) {
                    ToastUtil.showToast("请您授权应用定位权限");
                }

                @Override
                public void onAlwaysDenied(int requestCode, List<String> denyList) {
                    //拒绝  并且不在提示后
                    if (requestCode == 3)//定位权限
                        ToastUtil.showToast("请您授权应用定位权限");
                }
            }, 3, "android.permission.ACCESS_FINE_LOCATION");
        }

    }

    @Override
    public void updateUi(int flag, Object... args) {
        // Only a latitude above 0 after a location update draws the user marker; otherwise a toast
        // reports that no fix was obtained.
        if (flag == InsideAction.LOCATION_UPDATE) {//定位回调
            if (MyApplication.application.Latitude > 0) {
                showLocal();
            } else {
                ToastUtil.showToast("获取定位信息失败");
            }
        }
    }

    private void showLocal() {
        LatLng point = new LatLng(MyApplication.application.getLatitude(),
                MyApplication.application.getLongitude());
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.cgs_dw);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        Overlay overlay = mMapView.getMap().addOverlay(option);
        // A z-index of -1 puts the user's marker beneath the office markers, which are added
        // without one.
        overlay.setZIndex(-1);
    }

    @Override
    public void findViewById() {
        // Tapping the map while the map-app panel is open closes it and brings back the office
        // info panel, the same as the cancel button.
        mMapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (area_nav.getVisibility() == View.VISIBLE) {
                    area_nav.setVisibility(View.GONE);
                    getView(R.id.area_departInfo).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mDaohang = getIntent().getBooleanExtra("daohang", false);
        // Expects DIS_BEAN to hold at least one office, as get(0) is read without a size check.
        if (mDaohang) {//导航模式，只显示第一个网点
            mCurrentBean = CGSLogicUtils.DIS_BEAN.get(0);
            setMarker(mCurrentBean, 0);
            getView(R.id.area_departInfo).setVisibility(View.VISIBLE);
            iniTextView(R.id.tv_name, mCurrentBean.getOfficeName());
            iniTextView(R.id.tv_local, mCurrentBean.getOfficeAddress());
        } else {
            listView.setVisibility(View.VISIBLE);
            // Offices with empty or literal "null" coordinates get no marker but keep their index,
            // so marker numbers still match list row numbers. For example, if office 2 of 3 lacks
            // coordinates, the map shows 1 and 3 while the list shows all three rows.
            for (int i = 0; i < CGSLogicUtils.DIS_BEAN.size(); i++) {
                TimeModelBean timeModelBean = CGSLogicUtils.DIS_BEAN.get(i);
                if ((TextUtils.isEmpty(timeModelBean.getLatitude()) || (TextUtils.isEmpty(timeModelBean.getLongitude())))
                        || (TextUtils.equals(timeModelBean.getLatitude(), "null") || (TextUtils.equals(timeModelBean.getLongitude(), "null")))) {
                    continue;
                }
                setMarker(timeModelBean, i);//设置点位
            }
            //列表
            listView.setAdapter(new CommonAdapter<TimeModelBean>(this, CGSLogicUtils.DIS_BEAN, R.layout.cheguansuo_item_department_map) {
                @Override
                public void convert(ViewHolder holder, TimeModelBean bean) {
                    // Row numbers are 1-based positions, matching the i+1 label setMarker draws on
                    // each marker.
                    holder.initText(R.id.tv_index, String.valueOf(holder.getPosition() + 1));
                    holder.initText(R.id.tv_name, bean.getOfficeName());
                    holder.initText(R.id.tv_local, "距您" + bean.getDistance() + " | " + bean.getOfficeAddress());
                    // The divider is hidden only under the last row; rows are recycled, so the
                    // other branch must turn it back on.
                    if (holder.getPosition() == CGSLogicUtils.DIS_BEAN.size() - 1) {
                        holder.getView(R.id.v_line).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.v_line).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Centres the map on the first office at zoom 18 if its coordinates are usable; bad or
        // non-numeric values leave the map where it is and show a toast.
        if (CGSLogicUtils.DIS_BEAN != null && CGSLogicUtils.DIS_BEAN.size() > 0) {
            TimeModelBean timeModelBean = CGSLogicUtils.DIS_BEAN.get(0);
            if ((TextUtils.isEmpty(timeModelBean.getLatitude()) || (TextUtils.isEmpty(timeModelBean.getLongitude())))
                    || (TextUtils.equals(timeModelBean.getLatitude(), "null") || (TextUtils.equals(timeModelBean.getLongitude(), "null")))) {
                ToastUtil.showToast("经纬度异常...1");
            } else {
                try {
                    double[] bdpoint = ZhuoBiaoUtil.gdToBd_gcj02_To_Bd09(Double.parseDouble(timeModelBean.getLatitude()), Double.parseDouble(timeModelBean.getLongitude()));
                    LatLng latLng = new LatLng(bdpoint[0], bdpoint[1]);
                    moveIndex(latLng);//缩放跳转
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("经纬度异常...1");
                }
            }
        }
    }

    private void moveIndex(LatLng latLng) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(18.0f);
        mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            // All three map-app buttons share one confirmation dialog, and the tapped view is
            // passed along so the confirm handler knows which app to open.
            case R.id.tv_baidu:
            case R.id.tv_tengcent:
            case R.id.tv_gaodei:
                dialog(v);
                break;
            case R.id.tv_cancle:
                area_nav.setVisibility(View.GONE);
                getView(R.id.area_departInfo).setVisibility(View.VISIBLE);
                break;
            // The route button swaps the office info panel for the map-app panel; tv_cancle swaps
            // them back.
            case R.id.tv_luxian:
                getView(R.id.area_departInfo).setVisibility(View.GONE);
                area_nav.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 弹出Dialog
     */
    private void dialog(final View tagView) {
        // Builds a new full-screen transparent dialog on each call, reusing the expose_hint_dialog
        // layout with cancel and confirm buttons.
        dialog = new Dialog(this);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.expose_hint_dialog);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
        tv_title.setText("您确定要打开第三方应用图导航吗？");
        TextView tv_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        tv_cancel.setText("取消");
        TextView tv_confire = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
        tv_confire.setText("确定");

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        tv_confire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the tv_baidu case converts the coordinates to the BD-09 system first, and a
                // parse failure there is caught so nothing is opened. The other two cases pass the
                // stored latitude and longitude strings unchanged.
                switch (tagView.getId()) {
                    case R.id.tv_baidu:
                        try {
                            double[] bdpoint = ZhuoBiaoUtil.gdToBd_gcj02_To_Bd09(Double.parseDouble(mCurrentBean.getLatitude()),
                                    Double.parseDouble(mCurrentBean.getLongitude()));
                            AppUtils.openBaiduMapPoint(MapDepartActivity.this, bdpoint[0] + "", bdpoint[1] + "", mCurrentBean.getOfficeName());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.tv_gaodei:
                        try {
                            AppUtils.openGaoDeMapPoint(MapDepartActivity.this, mCurrentBean.getLatitude(), mCurrentBean.getLongitude(), mCurrentBean.getOfficeName());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.tv_tengcent:
                        try {
                            AppUtils.openTencentPoint(MapDepartActivity.this, mCurrentBean.getLatitude(), mCurrentBean.getLongitude(), mCurrentBean.getOfficeName());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds one office marker drawn from the cheguansuo_map_tips layout, labelled with the office
     * name in navigation mode or with its 1-based list number otherwise. Empty or "null"
     * coordinates show a toast and close the whole screen. In list mode those offices are filtered
     * out before this is called, so only navigation mode can reach that path. Non-numeric
     * coordinates are caught and just produce no marker.
     */
    private void setMarker(TimeModelBean timeModelBean, int i) {
        TextView tvIndex;
        try {
            if ((TextUtils.isEmpty(timeModelBean.getLatitude()) || (TextUtils.isEmpty(timeModelBean.getLongitude())))
                    || (TextUtils.equals(timeModelBean.getLatitude(), "null") || (TextUtils.equals(timeModelBean.getLongitude(), "null")))) {
                ToastUtil.showToast("车管所经纬度数据异常");
                finish();
                return;
            }
            double[] bdpoint = ZhuoBiaoUtil.gdToBd_gcj02_To_Bd09(Double.parseDouble(timeModelBean.getLatitude()), Double.parseDouble(timeModelBean.getLongitude()));
            LatLng latLng = new LatLng(bdpoint[0], bdpoint[1]);
            View view = getLayoutInflater().inflate(R.layout.cheguansuo_map_tips, null);
            tvIndex = (TextView) view.findViewById(R.id.tv_index);
            if (mDaohang) {
                tvIndex.setText(timeModelBean.getOfficeName());
            } else {
                tvIndex.setText((i + 1) + "");
            }
            // fromView renders the inflated label view into a bitmap, so the marker is a fixed
            // image of the text set above.
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmapDescriptor);
            mMapView.getMap().addOverlay(option);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume (),实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }


}
