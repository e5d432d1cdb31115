/*
 * Shows a Baidu map centred on the user's first location fix and lets the user search for places
 * by tapping one of ten category labels split over two rows. Each tap clears all category flags,
 * sets one, and starts either a nearby search around that first fix or a search in the city
 * reported by the location client. onGetPoiResult reads whichever flag is set to pick the marker
 * icon, then zooms the map to fit all results. Tapping a marker opens an info window; tapping that
 * starts navigation from the first fix to the marker, with web navigation as fallback.
 */
package com.lanleza.driving_simple.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.lanleza.bjjj_driving.R;

import java.util.List;

public class POIServiceActivity extends BaseActivity implements OnGetPoiSearchResultListener,View.OnClickListener,BaiduMap.OnMarkerClickListener{

	/**
	 * Map controller taken from the MapView in initView; every overlay, info window, traffic and
	 * location call goes through it.
	 */
	private BaiduMap mBaiduMap;
	/**
	 * Mirrors whether the live traffic layer is on; each tap of the traffic icon flips it and the
	 * map layer and legend image are set to match.
	 */
	private  boolean showTraffic=false;
	private  boolean showPoi=false;
	private TextView tv_jyz,tv_tcc,tv_yh,tv_jd,tv_yy,tv_jtd,tv_bxgs,tv_cgs,tv_jjz,tv_jtjcz;
	public ImageView iv_poi;
	private ImageView iv_poi_search,iv_traffic_icon,iv_traffic_info;
   private LinearLayout ll_line2;
   private LatLng myll;
   private ImageView iv_return;
@Override
protected void onCreate(Bundle savedInstanceState) {
	// Android requires window features to be requested before setContentView, or it throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.poi_activity_layout);
	super.onCreate(savedInstanceState);
}
@Override
protected void initData() {

}
/**
 * Category flags read by onGetPoiResult to choose the marker icon. resetStatus plus one assignment
 * in onClick keeps at most one of them true.
 */
private boolean jyz=false;
private boolean jd=false;
private boolean tcc=false;
private boolean yy=false;
private boolean yh=false;
private boolean jtd=false;
private boolean bxgs=false;
private boolean cgs=false;
private boolean jjz=false;
private boolean jtjcz=false;
/**
 * Without this reset, earlier flags would stay true and onGetPoiResult's else-if chain would take
 * the first true flag in its order (jyz, jd, tcc, yh, yy, jtd, cgs, jjz, jtjcz, bxgs), drawing the
 * wrong icon.
 */
private void resetStatus(){
	  jyz=false;jd=false;tcc=false;yy=false;yh=false;jtd=false;bxgs=false;
	  cgs=false;jjz=false;jtjcz=false;
}
@Override
protected void initView() {
	iv_return=(ImageView) findViewById(R.id.iv_return);
	iv_return.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
              finish();
		}
	});
	iv_traffic_info=(ImageView) findViewById(R.id.iv_traffic_info);
	iv_traffic_icon=(ImageView) findViewById(R.id.iv_traffic_icon);
	iv_poi_search=(ImageView) findViewById(R.id.iv_poi_search);
	ll_line2=(LinearLayout) findViewById(R.id.ll_line2);
	tv_jyz=(TextView) findViewById(R.id.tv_jyz);
	tv_tcc=(TextView) findViewById(R.id.tv_tcc);
	tv_yh=(TextView) findViewById(R.id.tv_yh);
	tv_jd=(TextView) findViewById(R.id.tv_jd);
	tv_yy=(TextView) findViewById(R.id.tv_yy);
	tv_jtd=(TextView) findViewById(R.id.tv_jtd);
	tv_cgs=(TextView) findViewById(R.id.tv_cgs);
	tv_jjz=(TextView) findViewById(R.id.tv_jjz);
	tv_jtjcz=(TextView) findViewById(R.id.tv_jtjcz);
	tv_bxgs=(TextView) findViewById(R.id.tv_bxgs);
	iv_poi=(ImageView)findViewById(R.id.iv_poi);
	iv_poi.setOnClickListener(this);
	tv_cgs.setOnClickListener(this);
	tv_jjz.setOnClickListener(this);
	tv_jtjcz.setOnClickListener(this);
	tv_jyz.setOnClickListener(this);
	tv_tcc.setOnClickListener(this);
	tv_yh.setOnClickListener(this);
	tv_jd.setOnClickListener(this);
	tv_yy.setOnClickListener(this);
	tv_jtd.setOnClickListener(this);
	tv_bxgs.setOnClickListener(this);
	iv_traffic_icon.setOnClickListener(this);
	iv_poi_search.setOnClickListener(this);
	// 地图初始化
	mMapView = (MapView) findViewById(R.id.bmapView);
	mMapView.showZoomControls(true);
	mBaiduMap = mMapView.getMap();
	// Results of both city and nearby searches come back to this activity's onGetPoiResult because
	// it is registered as the listener.
	mPoiSearch=PoiSearch.newInstance();
	mPoiSearch.setOnGetPoiSearchResultListener(this);
	// 开启定位图层
	mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	// NORMAL mode leaves the camera where it is on each update, so recentering happens only in the
	// listener's first fix and the iv_poi button.
	mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true,
			null));
	mBaiduMap.setMyLocationEnabled(true);
	// 定位初始化
	mLocClient = new LocationClient(this);
	mLocClient.registerLocationListener(myListener);
	LocationClientOption option = new LocationClientOption();
	option.setOpenGps(true);// 打开gps
	// bd09ll gives coordinates in the map's own system, so myll can go straight into search
	// options, markers and navigation.
	option.setCoorType("bd09ll"); // 设置坐标类型
	// Requests a fix about every 1000 ms; each one overwrites latitude, longitude and city.
	option.setScanSpan(1000);
	// Address data is needed for getCity to return a city; without it searchCityPoi sees an empty
	// city and does nothing.
	option.setIsNeedAddress(true);
	mLocClient.setLocOption(option);
	mLocClient.start();
	
}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.iv_poi_search:
		// showPoi is read from the second category row, which a category selection below hides,
		// so one tap always toggles the row and its icon.
		showPoi=ll_line2.getVisibility()!=View.VISIBLE;
		if(showPoi){
			iv_poi_search.setImageResource(R.drawable.poi_search_down);
			ll_line2.setVisibility(View.VISIBLE);
		}else{
			iv_poi_search.setImageResource(R.drawable.poi_search);
			ll_line2.setVisibility(View.INVISIBLE);
		}
		break;
	case R.id.iv_traffic_icon:
		showTraffic=!showTraffic;
		if(showTraffic){
			showTraffic(true);
			iv_traffic_icon.setImageResource(R.drawable.traffic_icon_down);
			iv_traffic_info.setVisibility(View.VISIBLE);
		}else{
			showTraffic(false);
			iv_traffic_icon.setImageResource(R.drawable.traffic_icon);
			iv_traffic_info.setVisibility(View.INVISIBLE);
		}
		break;
	case R.id.iv_poi:
		// myll is set only on the first valid location fix and stays null before that. Recentering,
		// nearby search and navigation all use it.
		if(myll==null)
			break;
		MapStatusUpdate u=MapStatusUpdateFactory.newLatLng(myll);
		mBaiduMap.animateMapStatus(u);
		break;
	// This category and the next three search within the current city; the remaining six search
	// near myll instead. Each branch also collapses the second row and resets its icon, so the
	// iv_poi_search case stays in step.
	case R.id.tv_jtd:
		resetStatus();
		jtd=true;
	    searchCityPoi("交通队");
	    iv_poi_search.setImageResource(R.drawable.poi_search);
		ll_line2.setVisibility(View.INVISIBLE);
		break;
	case R.id.tv_cgs:
		resetStatus();
		cgs=true;
		searchCityPoi("车管所");
		iv_poi_search.setImageResource(R.drawable.poi_search);
		ll_line2.setVisibility(View.INVISIBLE);
		break;
	case R.id.tv_jjz:
		resetStatus();
		jjz=true;
		searchCityPoi("进京证");
		iv_poi_search.setImageResource(R.drawable.poi_search);
		ll_line2.setVisibility(View.INVISIBLE);
		break;
	case R.id.tv_jtjcz:
		resetStatus();
		jtjcz=true;
		searchCityPoi("交通检查站");
		iv_poi_search.setImageResource(R.drawable.poi_search);
		ll_line2.setVisibility(View.INVISIBLE);
		break;
	case R.id.tv_bxgs:
		resetStatus();
		bxgs=true;
		searchNearPoi("保险公司");
		iv_poi_search.setImageResource(R.drawable.poi_search);
		ll_line2.setVisibility(View.INVISIBLE);
		break;
	case R.id.tv_jyz:
		resetStatus();
		jyz=true;
		searchNearPoi("加油站");
		iv_poi_search.setImageResource(R.drawable.poi_search);
		ll_line2.setVisibility(View.INVISIBLE);
		break;
	case R.id.tv_tcc:
		resetStatus();
		tcc=true;
		searchNearPoi("停车场");
		iv_poi_search.setImageResource(R.drawable.poi_search);
		ll_line2.setVisibility(View.INVISIBLE);
		break;
	case R.id.tv_yh:
		resetStatus();
		yh=true;
		searchNearPoi("银行");
		iv_poi_search.setImageResource(R.drawable.poi_search);
		ll_line2.setVisibility(View.INVISIBLE);
		break;
	case R.id.tv_jd:
		resetStatus();
		jd=true;
		searchNearPoi("酒店");
		iv_poi_search.setImageResource(R.drawable.poi_search);
		ll_line2.setVisibility(View.INVISIBLE);
		
		break;
	case R.id.tv_yy:
		resetStatus();
		yy=true;
		searchNearPoi("医院");
		iv_poi_search.setImageResource(R.drawable.poi_search);
		ll_line2.setVisibility(View.INVISIBLE);
		break;
	default:
		break;
	}
}
@Override
public void onGetPoiDetailResult(PoiDetailResult result) {
	// Shows the place name and address on success, or a not-found message on any error code.
	if(result.error != SearchResult.ERRORNO.NO_ERROR){
    	showToask("抱歉，未找到结果");
    }else{
    	showToask(result.getName()+": "+result.getAddress());
    }
	
}
@Override
public void onGetPoiResult(PoiResult result) {
	MapStatusUpdate mMapStatusUpdate;
	// A null result or RESULT_NOT_FOUND gets a toast; any other error code is neither this nor
	// NO_ERROR and falls through with the map left unchanged.
	if(result==null||result.error==SearchResult.ERRORNO.RESULT_NOT_FOUND){
		showToask("未找到结果");
		return;
	}
	if (result.error == SearchResult.ERRORNO.NO_ERROR) {
		// Removes all overlays, including the previous category's markers, before the new ones are
		// drawn.
		mBaiduMap.clear();
		List<PoiInfo> allPois=result.getAllPoi();
	    // Every branch does the same thing except for the icon. It adds one marker per result,
	    // titles it with the name and address on two lines for the info window, and widens the
	    // bounds to include the point. newLatLngBounds then zooms the map so all markers fit.
	    if(jyz){
	    	    LatLngBounds.Builder builder = new LatLngBounds.Builder();   
				 for(PoiInfo poiitem:allPois){
						mBaiduMap.addOverlay(new MarkerOptions().position(poiitem.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.jyz_mark))
								.title(poiitem.name+"\n"+poiitem.address));
	                    builder.include(poiitem.location);
				 }
	    		    mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
	    		mBaiduMap. animateMapStatus(mMapStatusUpdate);
	    	}
	    else if(jd){
	    	LatLngBounds.Builder builder = new LatLngBounds.Builder();   
			 for(PoiInfo poiitem:allPois){
					mBaiduMap.addOverlay(new MarkerOptions().position(poiitem.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.jd_mark))
							.title(poiitem.name+"\n"+poiitem.address));
					builder.include(poiitem.location);
			 }
			    		    mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
			    		mBaiduMap. animateMapStatus(mMapStatusUpdate);
	    }
	    
	    else if(tcc){
	    	LatLngBounds.Builder builder = new LatLngBounds.Builder();   
			 for(PoiInfo poiitem:allPois){
					mBaiduMap.addOverlay(new MarkerOptions().position(poiitem.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.tcc_mark))
							.title(poiitem.name+"\n"+poiitem.address));
					builder.include(poiitem.location);
			 }
			    		    mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
			    		mBaiduMap. animateMapStatus(mMapStatusUpdate);
	    }
	    
	    else if(yh){
	    	LatLngBounds.Builder builder = new LatLngBounds.Builder();   
			 for(PoiInfo poiitem:allPois){
					mBaiduMap.addOverlay(new MarkerOptions().position(poiitem.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.yh_mark))
							.title(poiitem.name+"\n"+poiitem.address));
					builder.include(poiitem.location);
			 }
			    		    mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
			    		mBaiduMap. animateMapStatus(mMapStatusUpdate);
	    }
	    
	    else if(yy){
	    	LatLngBounds.Builder builder = new LatLngBounds.Builder();   
			 for(PoiInfo poiitem:allPois){
					mBaiduMap.addOverlay(new MarkerOptions().position(poiitem.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.yy_mark))
							.title(poiitem.name+"\n"+poiitem.address));
					builder.include(poiitem.location);
			 }
			    		    mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
			    mBaiduMap. animateMapStatus(mMapStatusUpdate);
	    }
	    
	    else if(jtd){
	    	LatLngBounds.Builder builder = new LatLngBounds.Builder();   
			 for(PoiInfo poiitem:allPois){
					mBaiduMap.addOverlay(new MarkerOptions().position(poiitem.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.jtd_mark))
							.title(poiitem.name+"\n"+poiitem.address));
					builder.include(poiitem.location);
			 } 
			    		    mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
			    		mBaiduMap. animateMapStatus(mMapStatusUpdate);
	    }
		
	    else if(cgs){
	    	LatLngBounds.Builder builder = new LatLngBounds.Builder();   
			 for(PoiInfo poiitem:allPois){
					mBaiduMap.addOverlay(new MarkerOptions().position(poiitem.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.cgs_mark))
							.title(poiitem.name+"\n"+poiitem.address));
					builder.include(poiitem.location);
			 }
			    		    mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
			    		mBaiduMap. animateMapStatus(mMapStatusUpdate);
	    }
		
	    else if(jjz){
	    	LatLngBounds.Builder builder = new LatLngBounds.Builder();   
			 for(PoiInfo poiitem:allPois){
					mBaiduMap.addOverlay(new MarkerOptions().position(poiitem.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.jjz_mark))
							.title(poiitem.name+"\n"+poiitem.address));
					builder.include(poiitem.location);
			 }
			    		    mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
			    		mBaiduMap. animateMapStatus(mMapStatusUpdate);
	    }
		
	    else if(jtjcz){
	    	LatLngBounds.Builder builder = new LatLngBounds.Builder();   
			 for(PoiInfo poiitem:allPois){
					mBaiduMap.addOverlay(new MarkerOptions().position(poiitem.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.jtjcz_mark))
							.title(poiitem.name+"\n"+poiitem.address));
					builder.include(poiitem.location);
			 }
			    		    mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
			    		mBaiduMap. animateMapStatus(mMapStatusUpdate);
	    }
		
	    else if(bxgs){
	    	LatLngBounds.Builder builder = new LatLngBounds.Builder();   
			 for(PoiInfo poiitem:allPois){
					mBaiduMap.addOverlay(new MarkerOptions().position(poiitem.location).icon(BitmapDescriptorFactory.fromResource(R.drawable.bxgs_mark))
							.title(poiitem.name+"\n"+poiitem.address));
					builder.include(poiitem.location);
			 }
			    		    mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
			    		mBaiduMap. animateMapStatus(mMapStatusUpdate);
	    }
	   
	    // Registered on each successful result; registering the same activity again just replaces
	    // the previous registration.
	    mBaiduMap.setOnMarkerClickListener(this);
	    
	}
	
}
private MapView mMapView;
private PoiSearch mPoiSearch;
// 设置地图模式
private MyLocationConfiguration.LocationMode mCurrentMode;
private LocationClient mLocClient;
/**
 * Receives every fix from mLocClient once it starts.
 */
public MyLocationListenner myListener = new MyLocationListenner();
/**
 * Only the first valid fix recenters the map, so later fixes every second do not pull the view away from
 * where the user has panned.
 */
boolean isFirstLoc = true;// 是否首次定位
/**
 * latitude, longitude and city are overwritten on every callback whatever the fix type, unlike
 * myll, which is only set from a valid first fix.
 */
public double longitude;
/**
 * Holds the info window last shown by onMarkerClick.
 */
private InfoWindow mInfoWindow;
public double latitude;
public PoiResult poiResult;
public String city;

public class MyLocationListenner implements BDLocationListener {
	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is ignored and leaves all stored values as they were.
		if (location == null)
			return;
		latitude = location.getLatitude();
		longitude=location.getLongitude();
		city=location.getCity();
		// onDestroy nulls mMapView, so a callback arriving after teardown stops here before
		// touching the map.
		if (mMapView == null)
			return;
		// The accuracy circle's radius comes from the fix's own radius.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(100).latitude(latitude).longitude(longitude)
				.build();
		mBaiduMap.setMyLocationData(locData);

		// Only GPS, network and offline fix types count. Any other type leaves isFirstLoc true, so
		// the next callback about a second later tries again.
		if (isFirstLoc && (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation
				|| location.getLocType() == BDLocation.TypeOffLineLocation)) {
			isFirstLoc = false;
			myll=new LatLng(latitude, longitude);
			MapStatusUpdate u=MapStatusUpdateFactory.newLatLng(myll);
			mBaiduMap.animateMapStatus(u);
		}
	}

	public void onReceivePoi(BDLocation poiLocation) {
	}
}

/**
 * The map SDK needs the host activity's pause and resume forwarded to MapView.
 */
@Override
public void onPause() {
	super.onPause();
	mMapView.onPause();
}

@Override
public void onResume() {
	super.onResume();
	mMapView.onResume();;
}
/**
 * Location updates stop first so no callback reaches the map while it is being torn down. Nulling
 * mMapView afterwards makes any late listener call return early.
 */
@Override
protected void onDestroy() {
	// 退出时销毁定位
	mLocClient.stop();
	// 关闭定位图层
	mBaiduMap.setMyLocationEnabled(false);
	mPoiSearch.destroy();;
	mMapView.onDestroy();
	mMapView = null;
	super.onDestroy();
}
public void showTraffic(boolean show){
	mBaiduMap.setTrafficEnabled(show);
}
/**
 * Returns with no message until the first valid fix sets myll. Otherwise it asks for the first
 * page of up to 30 matches within 100000 m (100 km) of that fix, sorted by the SDK's comprehensive
 * ranking.
 */
public void searchNearPoi(String keyWord){
	if(myll==null)
		return;
	PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
	nearbySearchOption.location(myll);
	nearbySearchOption.keyword(keyWord);
	nearbySearchOption.radius(100000);
	nearbySearchOption.pageNum(0);
	nearbySearchOption.pageCapacity(30);
	nearbySearchOption.sortType(PoiSortType.comprehensive);
	mPoiSearch.searchNearby(nearbySearchOption);
}
/**
 * Runs only once a fix has supplied a non-empty city. It asks for the first page of up to 30
 * matches in that city, and does nothing if no city is known.
 */
public void searchCityPoi(String keyWord){
	if(!TextUtils.isEmpty(city)){
		PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
		poiCitySearchOption.city(city);
		poiCitySearchOption.keyword(keyWord);
		poiCitySearchOption.pageCapacity(30);
		poiCitySearchOption.pageNum(0);
		mPoiSearch.searchInCity(poiCitySearchOption);
	}

}
@Override
public boolean onMarkerClick(final Marker marker) {
	String title=marker.getTitle();
	// The Button is only drawn into a bitmap by fromView, so it never gets click events itself;
	// taps arrive through the InfoWindow listener below.
	Button button = new Button(getApplicationContext());
	button.setBackgroundResource(R.drawable.popup);
	button.setText(title);
	button .setTextColor(getResources().getColor(R.color.bg_orange));
	InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {			
		@Override
		public void onInfoWindowClick() {
                 LatLng ll = marker.getPosition();
                 startNavi(ll);
			mBaiduMap.hideInfoWindow();
		}
	};
	LatLng ll = marker.getPosition();
	// The y offset of -50 raises the window above the marker's anchor point.
	mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll,-50, listener);
	mBaiduMap.showInfoWindow(mInfoWindow);
	// Returning true marks the click as handled by this listener.
	return true;
}
/**
 * The start point is myll, the first valid fix, not the latest latitude and longitude, so
 * navigation starts where the user was first located.
 */
public void startNavi(LatLng ll){
	LatLng pt1 = new LatLng(myll.latitude, myll.longitude);
	LatLng pt2 = new LatLng(ll.latitude, ll.longitude);
	// 构建 导航参数
	NaviParaOption para = new NaviParaOption()
			.startPoint(pt1).endPoint(pt2)
			.startName("从这里开始").endName("到这里结束"); 
	// The SDK throws this exception when the installed Baidu Map app cannot navigate, and the
	// catch falls back to navigation in the browser.
	try {
		BaiduMapNavigation.openBaiduMapNavi(para, this);
	} catch (BaiduMapAppNotSupportNaviException e) {
		e.printStackTrace();
		startWebNavi(ll);
	}
 
}
/**
 * Same start and end points as startNavi, but without the start and end names.
 */
public void startWebNavi(LatLng ll){
	LatLng pt1 = new LatLng(myll.latitude, myll.longitude);
	LatLng pt2 = new LatLng(ll.latitude, ll.longitude);
	// 构建 导航参数
	NaviParaOption para = new NaviParaOption()
			.startPoint(pt1).endPoint(pt2);

	BaiduMapNavigation.openWebBaiduMapNavi(para, this);
}
}
