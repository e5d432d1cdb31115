/*
 * Lets the user pick a place within 500 metres of SspLogic.NOT_CHANGRE_LATLNG on a Baidu map and
 * announces it to the rest of the app. The list under the map is filled in one of two ways.
 * Reverse geocoding the map centre gives nearby PoiInfo rows through showNearDatas. A keyword
 * search limited to 北京 resolves its first hit into PoiDetailInfo rows through showPoiDatas. Each
 * fill path sets mPosition and makes one of mPoiInfo or mPoiDetail the current selection, clearing
 * the other. The confirm button checks distance and city, saves the source list and row index into
 * SspLogic statics and sends SSP_LOCAL_SELECT, and findViewById restores that saved state when the
 * screen reopens.
 */
package com.lanleza.suishoupai;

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
import com.lanleza.bjjj_driving.R;
import com.lanleza.manager.MyApplication;
import com.lanleza.suishoupai.view.SspLogic;

import java.util.List;

/**
 * 选择地点 --- 及 输入框
 */
public class MapSspActivity extends BaseActivity {


    @BindView(R.id.bmapView)
    MapView bmapView;
    @BindView(R.id.listView)
    ListView listView;
    /**
     * 顶部输入框
     */
    @BindView(R.id.et_1)
    EditText editText;

    /**
     * tips 提示框
     */
    @BindView(R.id.area_tips)
    View area_tips;

    /**
     * Map centre at the last finished map move; null until the first move, when distance is
     * measured from SspLogic.NOT_CHANGRE_LATLNG instead.
     */
    private LatLng screenCenter;
    /**
     * 输入搜索结果
     */
    private List<PoiDetailInfo> SURE_POI_ET;
    /**
     * 默认当前位置 的附近的地点
     */
    private List<PoiInfo> SURE_POI_NEAR;

    /**
     * 地点搜索
     */
    private PoiSearch mPoiSearch;

    /**
     * Current selection while the list shows keyword-search results; showNearDatas and its row
     * clicks set it back to null.
     */
    private PoiDetailInfo mPoiDetail;

    /**
     * Current selection from the nearby list; on confirm of a keyword result it is rebuilt from
     * mPoiDetail so that a PoiInfo is always what gets sent.
     */
    private PoiInfo mPoiInfo;

    /**
     * 默认选中
     */
    public int mPosition = 0;


    @Override
    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.ssp_aty_select_local);
        ButterKnife.bind(this);
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MapSspActivity.class));
    }


    @Override
    public void findViewById() {

        iniPosiSearch();

        // The marker is placed at NOT_CHANGRE_LATLNG, while showLocal centres the camera on
        // SspLogic.CURRENT_SELECT_LATLNG, so the two points can differ.
        showLocal(SspLogic.NOT_CHANGRE_LATLNG);

        // The geocoder is created before the restore branch below, because that branch may call
        // reverseGeoCode on it.
        mCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener onGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                //  编码
                hideLodingDialog();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                hideLodingDialog();
                // A null or failed reverse geocode still hides the loading dialog but leaves the
                // current list and selection untouched.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                List<PoiInfo> list = reverseGeoCodeResult.getPoiList();
                mPosition = 0;//默认选中第一个
                showNearDatas(list);
            }
        };
        mCoder.setOnGetGeoCodeResultListener(onGetGeoCoderResultListener);

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Only ENTER key-down starts a search, and it is consumed even when the keyword is
                // blank; ENTER key-up and all other keys fall through.
                if (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        String keyword = editText.getText().toString().trim();
                        if (!TextUtils.isEmpty(keyword)) {
                            // Searches are fixed to the city 北京, page 0, at most 10 hits;
                            // onGetPoiResult uses only the first hit.
                            mPoiSearch.searchInCity((new PoiCitySearchOption()).city("北京")
                                    .keyword(keyword).pageNum(0).pageCapacity(10));
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // A saved nearby list takes priority over a saved keyword list, and SELECT_MAP_POSITION
        // re-selects the row chosen last time; with neither saved, the points within 500 m of
        // CURRENT_SELECT_LATLNG are fetched.
        if (SspLogic.SURE_POI_NEAR != null) {
            mPosition = SspLogic.SELECT_MAP_POSITION;
            showNearDatas(SspLogic.SURE_POI_NEAR);
        } else if (SspLogic.SURE_POI_ET != null) {
            mPosition = SspLogic.SELECT_MAP_POSITION;
            showPoiDatas(SspLogic.SURE_POI_ET);
        } else {
            mCoder.reverseGeoCode((new ReverseGeoCodeOption())
                    .location(SspLogic.CURRENT_SELECT_LATLNG)
                    .radius(500));
        }

        // After this, each finished drag or zoom of the map can trigger a new reverse geocode of
        // the map centre.
        initMapMoveListener();

    }

    /**
     * Sets up a two-step keyword search: the city search returns PoiInfo hits, only the first
     * hit's uid goes to a detail search, and that detail list feeds showPoiDatas with row 0
     * selected.
     */
    private void iniPosiSearch() {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A null result or any error shows a toast and leaves the current list in
                // place.
                if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    //没有搜索到内容
                    AppUtils.showToast("没有搜索到内容");
                    return;
                }
                PoiInfo poiInfo = poiResult.getAllPoi().get(0);
                mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUids(poiInfo.uid));

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
                List<PoiDetailInfo> infos = poiDetailSearchResult.getPoiDetailInfoList();
                mPosition = 0;
                showPoiDatas(infos);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });

    }

    /**
     * Shared by the initial load and the map-move handler; every successful result replaces the
     * list through showNearDatas with row 0 selected.
     */
    private GeoCoder mCoder;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;

            // Closes the tips panel opened by showTips.
            case R.id.tv_bus_3:
                area_tips.setVisibility(View.GONE);
                break;

            case R.id.area_et_top://搜索框

                // Swaps the placeholder search bar for the real EditText and gives it focus.
                getView(R.id.area_et_top).setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                editText.requestFocus();
                editText.setHint("搜索地点");
                break;

            case R.id.tv_sure:

                // Confirm needs a selection. mPoiDetail comes from the keyword search and mPoiInfo
                // from the nearby list. fromKeywordSearch records which one it was, so the matching list is
                // saved to SspLogic.
                if (mPoiInfo == null && mPoiDetail == null) return;
                // True when the selection came from the keyword-search list, false when it came
                // from the nearby list.
                boolean fromKeywordSearch;
                if (mPoiInfo == null) {
                    mPoiInfo = new PoiInfo();
                    if (mPoiDetail == null) return;

                    // The distance was stored when the row was drawn, in metres from
                    // NOT_CHANGRE_LATLNG. For example, a result 620 m away is refused with a toast
                    // and mPoiInfo is reset to null, so a later confirm still reads mPoiDetail.
                    if (mPoiDetail.getDistance() > 500) {
                        mPoiInfo = null;
                        AppUtils.showToast("不能超过当前位置500米");
                        return;
                    }

                    // Copies name, address, location and city so that both paths send the same
                    // PoiInfo type and the city check below works on either.
                    mPoiInfo.setAddress(mPoiDetail.getAddress());
                    mPoiInfo.setName(mPoiDetail.getName());
                    mPoiInfo.setLocation(mPoiDetail.getLocation());
                    mPoiInfo.setCity(mPoiDetail.getCity());
                    mPoiInfo.setLocation(mPoiDetail.getLocation());

                    fromKeywordSearch = true;
                } else {
                    // The same 500 m limit applies to a nearby row, using the distance set in its
                    // convert step.
                    if (mPoiInfo.getDistance() > 500) {
                        AppUtils.showToast("不能超过当前位置500米");
                        return;
                    }
                    fromKeywordSearch = false;
                }

                //判断是否在北京
                if (mPoiInfo.getCity().contains("北京")) {
                    // Only the list the selection came from is stored (the other one is dropped),
                    // together with the row index, so that findViewById restores both next time.
                    if (fromKeywordSearch) {
                        SspLogic.SURE_POI_ET = SURE_POI_ET;
                        SspLogic.SURE_POI_NEAR = null;
                    } else {
                        SspLogic.SURE_POI_NEAR = SURE_POI_NEAR;
                        SspLogic.SURE_POI_ET = null;
                    }
                    // The row index is saved together with the list so that restoring highlights
                    // the same row.
                    SspLogic.SELECT_MAP_POSITION = mPosition;
                    // Sends the chosen PoiInfo as SSP_LOCAL_SELECT, then closes.
                    InsideUpdate.sendNotify(InsideAction.SSP_LOCAL_SELECT, mPoiInfo);
                    finish();
                } else {
                    // A selection outside 北京 shows the tips panel; nothing is saved and the screen
                    // stays open.
                    showTips();
                }


                break;


        }

    }

    /**
     * On LOCATION_UPDATE the screen closes when MyApplication reports a latitude above 0;
     * otherwise it shows a toast saying location failed.
     */
    @Override
    public void updateUi(int what, Object... obj) {
        switch (what) {
            case InsideAction.LOCATION_UPDATE:
                if (MyApplication.application.getLatitude() > 0) {
                    finish();
                } else {
                    AppUtils.showNewToast("获取定位失败");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    /**
     * Releases the search and geocoder instances along with the map view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPoiSearch.destroy();
        mCoder.destroy();
        bmapView.onDestroy();
    }

    /**
     * Adds a marker at latLng with zIndex 18, animates the camera to CURRENT_SELECT_LATLNG at zoom
     * 18, and hides the map's scale and zoom controls.
     */
    private void showLocal(LatLng latLng) {
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.mipmap.ssp_icon_maps);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(bd);
        bmapView.getMap().addOverlay(options).setZIndex(18);


        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(SspLogic.CURRENT_SELECT_LATLNG).zoom(18);
        bmapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


        // The child at index 1 of the MapView is hidden only when it is an ImageView or
        // ZoomControls; any other child type is left as it is.
        View child = bmapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        bmapView.showScaleControl(false);
        bmapView.showZoomControls(false);
    }

    /**
     * Reuses the tips panel for the 北京-only notice: it sets the title and message and hides the
     * tv_bus_1 line.
     */
    private void showTips() {
        area_tips.setVisibility(View.VISIBLE);
        iniTextView(R.id.tv_local_tile, "温馨提示");
        getView(R.id.tv_bus_1).setVisibility(View.GONE);
        iniTextView(R.id.tv_bus_2, "北京交警随手拍仅限北京市辖区内使用");
    }

    /**
     * A null or empty list hides the list view and keeps the previous selection fields. Otherwise
     * it stores the list, installs a new adapter and click handler, and preselects
     * datas.get(mPosition), so mPosition must be a valid index into datas.
     */
    public void showNearDatas(final List<PoiInfo> datas) {
        if (datas == null || datas.size() <= 0) {
            listView.setVisibility(View.GONE);
            return;
        }
        SURE_POI_NEAR = datas;

        listView.setAdapter(new CommonAdapter<PoiInfo>(this, datas, R.layout.ssp_item_poi) {
            @Override
            public void convert(ViewHolder viewHolder, PoiInfo poiInfo) {

                // The distance is recomputed each time a row is drawn and truncated to whole
                // metres; the 500 m check in onClick reads this stored value.
                double distance = DistanceUtil.getDistance(poiInfo.getLocation(), SspLogic.NOT_CHANGRE_LATLNG);
                poiInfo.setDistance(new Double(distance).intValue());

                viewHolder.initText(R.id.tv_1, poiInfo.getName());
                // The shown distance has a floor of 10: a point 3 m away reads 10米内, and one 240 m
                // away reads 240米内.
                viewHolder.initText(R.id.tv_2, (poiInfo.getDistance() > 10 ? poiInfo.getDistance() : 10) + "米内  |  " + poiInfo.getAddress());
                // The icon iv_1 marks only the row at mPosition; notifyDataSetChanged in the click
                // handler redraws the marks after the selection changes.
                if (mPosition == viewHolder.getPosition()) {
                    viewHolder.getView(R.id.iv_1).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.iv_1).setVisibility(View.GONE);
                }
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                PoiInfo info = datas.get(position);
                // A row outside 北京 shows the tips panel instead of becoming the selection.
                if (info.getCity().contains("北京")) {
                    mPoiInfo = datas.get(position);
                    mPoiDetail = null;

                    ((CommonAdapter) listView.getAdapter()).notifyDataSetChanged();
                } else {
                    showTips();
                }

            }
        });

        // Preselects row mPosition (0 after a fresh reverse geocode, SELECT_MAP_POSITION on
        // restore) and scrolls the list to it.
        mPoiInfo = datas.get(mPosition);
        mPoiDetail = null;

        listView.setSelection(mPosition);
    }

    /**
     * Unlike showNearDatas, an empty result here shows a toast and leaves the list view visible
     * with its old contents.
     */
    public void showPoiDatas(final List<PoiDetailInfo> datas) {
        if (datas == null || datas.size() <= 0) {
            AppUtils.showToast("没有搜索到内容");
            return;
        }
        SURE_POI_ET = datas;

        // Clears the nearby selection first so that the confirm step treats the selection as
        // coming from keyword search.
        mPoiInfo = null;

        listView.setAdapter(new CommonAdapter<PoiDetailInfo>(this, datas, R.layout.ssp_item_poi) {
            @Override
            public void convert(ViewHolder viewHolder, PoiDetailInfo poiDetail) {
                viewHolder.initText(R.id.tv_1, poiDetail.getName());

                double distance = DistanceUtil.getDistance(poiDetail.getLocation(), SspLogic.NOT_CHANGRE_LATLNG);
                int dis = new Double(distance).intValue();
                poiDetail.setDistance(dis);

                // Above 1000 m the distance is shown in whole kilometres by integer division, so
                // 2750 m reads 2公里; up to 1000 m it is shown in metres with a floor of 10.
                if (dis > 1000) {
                    viewHolder.initText(R.id.tv_2, (dis / 1000) + "公里  |  " + poiDetail.getAddress());
                } else {
                    dis = dis > 10 ? dis : 10;
                    viewHolder.initText(R.id.tv_2, dis + "米  |  " + poiDetail.getAddress());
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPosition = position;
                PoiDetailInfo info = datas.get(position);
                if (info.getCity().contains("北京")) {
                    mPoiDetail = datas.get(position);
                    mPoiInfo = null;
                    ((CommonAdapter) listView.getAdapter()).notifyDataSetChanged();
                } else {
                    showTips();
                }
            }
        });

        // Preselects row mPosition, which is 0 after a new search and SELECT_MAP_POSITION on
        // restore.
        mPoiDetail = datas.get(mPosition);
        mPoiInfo = null;

        listView.setSelection(mPosition);

    }

    /**
     * Only onMapStatusChangeFinish does any work; the start and in-progress callbacks are empty.
     */
    private void initMapMoveListener() {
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
                    // The map's own centre (half its width and height, in the map view's
                    // coordinates) is projected to a LatLng.
                    int x = (bmapView.getWidth()) / 2;
                    int y = (bmapView.getHeight()) / 2;
                    Point point = new Point(x, y);
                    LatLng currentPosition = bmapView.getMap().getProjection().fromScreenLocation(point);
                    // Distance is measured from the previous finished centre, not from the place
                    // of the last request. For example, two 30 m drags in the same direction each
                    // measure about 30 m, so neither sends a request.
                    double distance = 0;
                    if (screenCenter != null) {
                        distance = DistanceUtil.getDistance(currentPosition, screenCenter);
                    } else {
                        distance = DistanceUtil.getDistance(currentPosition, SspLogic.NOT_CHANGRE_LATLNG);
                    }
                    screenCenter = currentPosition;
                    if (distance > 50) {// 大于50米，才去请求
                        // The loading dialog is hidden again in either geocoder callback.
                        showLoadingDialog();
                        mCoder.reverseGeoCode((new ReverseGeoCodeOption())
                                .location(currentPosition)
                                .radius(500));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
