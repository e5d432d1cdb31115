/*
 * Lets the user pick a location on a Baidu map and send it back to the screen that opened it. At
 * start it reverse-geocodes the stored user location into a list of nearby places. A keyword
 * search in Beijing replaces that list with details of the first hit, and panning the map far
 * enough reloads the nearby list for the new center. mPoiInfo and mPoiDetail hold the selected row
 * for whichever list is showing, and mPosition holds its index. On confirm the choice is sent out
 * as a PoiInfo through InsideUpdate, and the list and index are copied into SspLogic's static
 * fields.
 */
package com.lanleza.jinjingzheng.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppUtils;
import com.common.util.InsideAction;
import com.common.util.InsideUpdate;
import com.common.util.LogAppUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.manager.MyApplication;
import com.lanleza.suishoupai.view.SspLogic;

import java.util.List;

public class MapJjzActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.area_tips)
    View area_tips;

    @BindView(R.id.et_1)
    EditText editText;

    @BindView(R.id.bmapView)
    MapView bmapView;

    private GeoCoder mCoder;
    private PoiSearch mPoiSearch;
    /**
     * Map center used by the last move check; it stays null until the first pan or zoom ends.
     */
    private LatLng screenCenter;

    private PoiInfo mPoiInfo;//当前选中的数据
    private PoiDetailInfo mPoiDetail;//当前选中的数据
    /**
     * Index of the checked row in the current list; it is reset to 0 each time a new result list
     * arrives.
     */
    public int mPosition = 0;

    /**
     * Distances in both lists and the first move check are measured from this point, read once
     * from the application when the screen is created.
     */
    private LatLng mLatlng;

    /**
     * Last lists shown, kept so confirm can hand the matching one to SspLogic.
     */
    private List<PoiInfo> SURE_POI_NEAR;
    private List<PoiDetailInfo> SURE_POI_ET;

    @Override
    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.ssp_aty_select_local);
        ButterKnife.bind(this);
        mLatlng = new LatLng(MyApplication.application.Latitude, MyApplication.application.Longitude);
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MapJjzActivity.class));
    }

    @Override
    public void findViewById() {
        // The POI searcher is created first because the Enter-key handler uses it, and mCoder is
        // created before the first reverse geocode and the map move listener, which both use it.
        iniPosiSearch();
        showLocal(mLatlng);
        mCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                hideLodingDialog();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // The loading dialog is hidden for every result; a null or failed result leaves
                // the current list unchanged.
                hideLodingDialog();
                if (reverseGeoCodeResult != null) {
                    if (SearchResult.ERRORNO.NO_ERROR == reverseGeoCodeResult.error) {
                        List<PoiInfo> list = reverseGeoCodeResult.getPoiList();
                        mPosition = 0;
                        showNearDatas(list);
                    }
                }
            }
        };
        mCoder.setOnGetGeoCodeResultListener(listener);

        //输入文字事件
        editText.setOnKeyListener(new View.OnKeyListener()//输入完后按键盘上的搜索键【回车键改为了搜索】
        {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN means one key press starts one search rather than two, and
                // returning true consumes Enter.
                if (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {//修改回车键功能
                    String key = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        // Searches only in Beijing, first page, at most 10 results; blank or
                        // whitespace-only input starts no search.
                        mPoiSearch.searchInCity((new PoiCitySearchOption()).city("北京").keyword(key).pageNum(0).pageCapacity(10));
                    }
                    return true;
                }
                return false;
            }
        });

        mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mLatlng).radius(1000));//定位周边
        initMapMoveListener();
    }

    /******************
     * 搜索结果的处理
     *******************************/
    private void iniPosiSearch() {
        mPoiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Only the first hit is used: its uid starts a detail search, whose answer arrives
                // in the PoiDetailSearchResult overload below.
                if (null != poiResult && poiResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND
                        && poiResult.getAllPoi() != null && !poiResult.getAllPoi().isEmpty()) {
                    PoiInfo firstPoi = poiResult.getAllPoi().get(0);
                    mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUids(firstPoi.uid));
                } else {
                    AppUtils.showToast("没有搜索到内容");
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult result) {//详情
                // A null detail list is handled by showPoiDatas, which shows the no-results toast.
                List<PoiDetailInfo> details = result.getPoiDetailInfoList();
                mPosition = 0;
                showPoiDatas(details);
            }
        };
        mPoiSearch.setOnGetPoiSearchResultListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Swaps the tappable search placeholder for the editable field and focuses it.
            case R.id.area_et_top:
                getView(R.id.area_et_top).setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                editText.requestFocus();
                editText.setHint("搜索地点");
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_bus_3:
                area_tips.setVisibility(View.GONE);
                break;
            case R.id.tv_sure://确定
                // With nothing selected, confirm does nothing and the screen stays open.
                if (mPoiInfo == null && mPoiDetail == null) {
                    return;
                }
                boolean fromDetailList = false;//是点击的哪个列表
                // A detail-list choice is copied into a new PoiInfo, so the receiver gets a
                // PoiInfo whichever list was used.
                if (mPoiInfo == null) {//点击了详细列表
                    mPoiInfo = new PoiInfo();
                    fromDetailList = true;
                    if (mPoiDetail == null) {
                        return;
                    }
                    LogAppUtil.Show("有没有包含区：" + mPoiDetail.toString());
                    mPoiInfo.setAddress(mPoiDetail.getAddress());
                    mPoiInfo.setName(mPoiDetail.getName());
                    mPoiInfo.setLocation(mPoiDetail.getLocation());
                    mPoiInfo.setCity(mPoiDetail.getCity());
                    mPoiInfo.setLocation(mPoiDetail.getLocation());
                }
                // fromDetailList true means the detail list was used, so only that list is published, along
                // with the selected row.
                if (fromDetailList) {
                    SspLogic.SURE_POI_ET = SURE_POI_ET;
                } else {
                    SspLogic.SURE_POI_NEAR = SURE_POI_NEAR;
                }
                // The index goes out with the list, so the receiver can find the selected row in
                // the published list.
                SspLogic.SELECT_MAP_POSITION = mPosition;

                //回传的结果为 PoiInfo
                InsideUpdate.sendNotify(InsideAction.SSP_LOCAL_SELECT, mPoiInfo);
                finish();
                break;
        }
    }

    @Override
    public void updateUi(int action, Object... result) {
        switch (action) {
            case InsideAction.LOCATION_UPDATE:
                // A latitude above 0 counts as a fix and closes the screen; 0 or below shows a
                // failure toast.
                if (MyApplication.application.getLatitude() > 0) {//定位成功
                    finish();
                } else {
                    AppUtils.showNewToast("获取定位失败");
                }
                break;
        }
    }

    /********************
     * 百度地图的生命周期绑定
     ****************************/
    @Override
    protected void onResume() {
        // Baidu's MapView must get the activity's resume, pause and destroy calls, and the
        // geocoder and POI searcher are released with the screen.
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCoder.destroy();
        mPoiSearch.destroy();
        bmapView.onDestroy();
    }

    /****************** 地图操作显示 *********************************/
    // 传入定位点，显示定位标记并把地图移到该点。
    private void showLocal(LatLng local) {
        // Puts the marker at z-index 18 and animates the map to that point at zoom 18.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ssp_icon_maps);
        MarkerOptions moverlayOptions = new MarkerOptions();
        moverlayOptions.position(local).icon(bitmap);
        Overlay mLocationMarker = bmapView.getMap().addOverlay(moverlayOptions);
        mLocationMarker.setZIndex(18);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(local).zoom(18.0f);
        bmapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        //隐藏标志
        View child = bmapView.getChildAt(1);
        // The second child of the map view is hidden only when it is an ImageView or ZoomControls,
        // so any other child there is left visible.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //隐藏比例尺
        bmapView.showScaleControl(false);
        //隐藏缩放控件
        bmapView.showZoomControls(false);
    }

    /**
     * Reuses the tips panel to ask for a Beijing location, hiding its first line.
     */
    private void showTips() {
        area_tips.setVisibility(View.VISIBLE);
        iniTextView(R.id.tv_local_tile, "温馨提示");
        getView(R.id.tv_bus_1).setVisibility(View.GONE);
        iniTextView(R.id.tv_bus_2, "请选择北京地区位置");
    }

    /**
     * Fills the list with nearby places; an empty or null list is only logged and the old list
     * stays.
     */
    public void showNearDatas(final List<PoiInfo> datas) {
        if (datas != null && datas.size() > 0) {
            SURE_POI_NEAR = datas;
            listView.setAdapter(new CommonAdapter<PoiInfo>(this, datas, R.layout.ssp_item_poi) {
                @Override
                public void convert(ViewHolder viewHolder, PoiInfo item) {
                    double distance = DistanceUtil.getDistance(item.getLocation(), mLatlng);
                    // The distance is cut to whole meters and stored on the item, and anything
                    // under 10 is shown as 10: 4.7 m gives 4 and shows "10米内", while 235.9 m shows
                    // "235米内".
                    item.setDistance(new Double(distance).intValue());
                    viewHolder.initText(R.id.tv_1, item.getName());
                    int dis = item.getDistance() > 10 ? item.getDistance() : 10;
                    String tilte2 = dis + "米内  |  " + item.getAddress();
                    viewHolder.initText(R.id.tv_2, tilte2);
                    // Only the row whose position equals mPosition shows the check icon, so each
                    // click redraws the rows to move it.
                    if (mPosition == viewHolder.getPosition()) {
                        viewHolder.getView(R.id.iv_1).setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.getView(R.id.iv_1).setVisibility(View.GONE);
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    mPosition = i;
                    mPoiInfo = datas.get(i);
                    // Clearing the detail selection keeps exactly one of the two selections set,
                    // which tells confirm which list was used.
                    mPoiDetail = null;
                    ((CommonAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            });
            // Callers reset mPosition to 0 before calling, so the first row becomes the default
            // choice and the index stays in range for a non-empty list.
            mPoiInfo = datas.get(mPosition);
            mPoiDetail = null;
            listView.setSelection(mPosition);
        } else {
            LogAppUtil.Show("没有找到位置信息");
        }
    }

    /**
     * Fills the list with search details, clearing the nearby selection first.
     */
    public void showPoiDatas(final List<PoiDetailInfo> datas) {
        if (datas != null && datas.size() > 0) {
            SURE_POI_ET = datas;
            mPoiInfo = null;
            listView.setAdapter(new CommonAdapter<PoiDetailInfo>(this, datas, R.layout.ssp_item_poi) {
                @Override
                public void convert(ViewHolder viewHolder, PoiDetailInfo item) {
                    viewHolder.initText(R.id.tv_1, item.getName());
                    double distance = DistanceUtil.getDistance(item.getLocation(), mLatlng);
                    int distanceMeters = new Double(distance).intValue();
                    item.setDistance(distanceMeters);
                    // Over 1000 m the distance is shown in whole kilometres by integer division:
                    // 2999 m shows "2公里". Exactly 1000 m stays in metres, and values under 10 m
                    // show as 10.
                    if (distanceMeters > 1000) {
                        String tilte2 = distanceMeters / 1000 + "公里  |  " + item.getAddress();
                        viewHolder.initText(R.id.tv_2, tilte2);
                    } else {
                        String tilte2 = (distanceMeters > 10 ? distanceMeters : 10) + "米  |  " + item.getAddress();
                        viewHolder.initText(R.id.tv_2, tilte2);
                    }
                    if (mPosition == viewHolder.getPosition()) {
                        viewHolder.getView(R.id.iv_1).setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.getView(R.id.iv_1).setVisibility(View.GONE);
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    mPosition = i;
                    mPoiDetail = datas.get(i);
                    ((CommonAdapter) listView.getAdapter()).notifyDataSetChanged();
                }
            });
            // The row at mPosition, which the caller has set to 0, becomes the default detail
            // selection.
            mPoiDetail = datas.get(mPosition);
            mPoiInfo = null;
            listView.setSelection(mPosition);
        } else {
            AppUtils.showToast("没有搜索到内容");
        }
    }

    /**
     * 监听地图移动，中心点移动较远时重新查询周边位置
     */
    private void initMapMoveListener() {
        // Only the end of a map move is used; the start and in-progress callbacks do nothing.
        bmapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                try {
                    if (bmapView == null || bmapView.getMap() == null) {
                        return;
                    }
                    int[] location = new int[2];
                    bmapView.getLocationOnScreen(location);
                    // The center is the view's on-screen position plus half its width and height,
                    // converted to map coordinates.
                    Point centerPoint = new Point(location[0] + bmapView.getWidth() / 2,
                        location[1] + bmapView.getHeight() / 2);
                    LatLng centerPointLatLng = bmapView.getMap().getProjection().fromScreenLocation(centerPoint);
                    double distance = 0;
                    // The first move is measured from the user location and later ones from the
                    // previous center. Because screenCenter is updated after every move, two 30 m
                    // pans are each under 50 m and trigger no reload even though they total 60 m.
                    if (screenCenter != null) {
                        distance = DistanceUtil.getDistance(centerPointLatLng, screenCenter);
                    } else {
                        distance = DistanceUtil.getDistance(centerPointLatLng, mLatlng);
                    }
                    screenCenter = centerPointLatLng;
                    // A move of more than 50 m shows the loading dialog and reverse-geocodes a 500
                    // m radius; the geocoder listener hides the dialog and replaces the list.
                    if (distance > 50) {
                        showLoadingDialog();
                        mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerPointLatLng).radius(500));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
