/*
 * Lets the user pick a road location on a map and return its address. The starting point comes
 * from the lat/lon intent extras, falling back to the application's stored coordinates, and every
 * map tap starts a reverse geocode of the tapped point. A successful lookup stores the address,
 * redraws one marker with an address label at latLng, centres the map there at zoom 16, and
 * reveals the confirm text. Confirming sends the address back to the caller with result code 4.
 * The shared latLng field carries the requested point from the tap or startup into the
 * asynchronous geocode callback.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanleza.bjjj_driving.R;

public class RuleMapActivity extends Activity implements BaiduMap.OnMapClickListener,
		View.OnClickListener {

	private MyLocationListener mLocationListener;
	private LocationClient mLocationClient;
	private MapView mMapView;
	private BaiduMap mBaidumap;
	/**
	 * Read only by MyLocationListener, so the first location fix centres the map and later fixes
	 * leave the view where it is.
	 */
	private boolean isFitstIn = true;// 判断是否为第一次进入地图界面
	private double lat;
	private double lon;
	private GeoCoder mSearch;
	/**
	 * Null until a reverse geocode succeeds; the confirm handler refuses to return while it is
	 * null.
	 */
	private String addressInfo = null;
	private TextView tv_rulemap_confirm;
	private ImageView iv_rulemap_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_rulemap);
		Intent intent = getIntent();
		lat = intent.getDoubleExtra("lat",
				MyApplication.application.getLatitude());
		lon = intent.getDoubleExtra("lon",
				MyApplication.application.getLongitude());
		initView();
	}

	@SuppressWarnings("static-access")
	private void initView() {
		// 导航栏
		iv_rulemap_goback = (ImageView) findViewById(R.id.iv_rulemap_goback);
		iv_rulemap_goback.setOnClickListener(this);

		tv_rulemap_confirm = (TextView) findViewById(R.id.tv_rulemap_confirm);
		tv_rulemap_confirm.setOnClickListener(this);
		
		// Hidden until the first successful reverse geocode makes it visible, so no address can be
		// confirmed before one is resolved.
		tv_rulemap_confirm.setVisibility(View.INVISIBLE);

		mMapView = (MapView) findViewById(R.id.map);

		mBaidumap = mMapView.getMap();
		// 开启定位图层
		mBaidumap.setMyLocationEnabled(true);

		// 地图点击监听 单击地图实现
		mBaidumap.setOnMapClickListener(this);

		// 逆地理编码
		mSearch = GeoCoder.newInstance();
		OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result != null) {
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					}
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// 获取反向地理编码结果
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {

					// A failed lookup leaves the earlier marker, label and addressInfo in place,
					// although latLng already holds the newly tapped point.
					Toast.makeText(RuleMapActivity.this, "未找到准确地理位置", Toast.LENGTH_SHORT)
							.show();

				} else {
					addressInfo = result.getAddress();
					tv_rulemap_confirm.setVisibility(View.VISIBLE);
					// Clearing before adding keeps only one marker from this callback on the map.
					mBaidumap.clear();// 清除所有覆盖物

					// 创建bitmap对象
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.icon_gcoding);

					// 在构建好的图层选项中添加图标信息
					OverlayOptions option = new MarkerOptions()
							.position(latLng).icon(bitmap);
					// The marker is placed at the latLng field set before the request, not at a
					// position read from the result.
					mBaidumap.addOverlay(option);

					// The address label is a Button built in code, so its text colour and popup
					// background are set here instead of in a layout.
					Button button = new Button(getApplicationContext());
					button.setTextColor(Color.parseColor("#121212"));
					button.setText(addressInfo);
					button.setBackgroundResource(R.drawable.popup);
					InfoWindow mInfoWindow = new InfoWindow(button, latLng, -47);
					mBaidumap.showInfoWindow(mInfoWindow);

					// 更新地图状态
					MapStatus mMapStatus = new MapStatus.Builder().target(
							latLng).zoom(16.f).build();
					// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					// 改变地图状态
					mBaidumap.setMapStatus(mMapStatusUpdate);
				}

			}
		};

		// The listener is registered before the startup request below is sent, so the result of
		// that first lookup is handled.
		mSearch.setOnGetGeoCodeResultListener(listener);
		// 第一次进入地址搜索
		latLng = new LatLng(lat, lon);
		// 发起反向地理编码检索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	@Override
	protected void onDestroy() {
		// 当不需要定位图层时关闭图层
		mBaidumap.setMyLocationEnabled(false);
		// Releases the geocoder and map view. Nulling mMapView makes MyLocationListener ignore any
		// fix that arrives afterwards.
		mSearch.destroy();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Turns the location layer off on every stop; initView is the only place in this class
		// that turns it on.
		mBaidumap.setMyLocationEnabled(false);
	}

	/**
	 * Point of the most recent reverse-geocode request, written by initView and onMapClick and
	 * read by the result callback. Its initializer runs at construction, before initView assigns
	 * it in onCreate.
	 */
	private LatLng latLng = null;

	@Override
	public void onMapClick(LatLng point) {
		latLng = point;

		// 发起反向地理编码检索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	/**
	 * 点击地图poi
	 */
	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		String name = poi.getName();
		System.out.println(name);
		// A tap on a POI only prints its name; unlike a plain map tap, it starts no lookup and
		// changes no selection.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rulemap_goback:
			finish();
			break;

		case R.id.tv_rulemap_confirm:
			if (addressInfo != null) {
				Intent intent = new Intent();
				intent.putExtra("addressInfo", addressInfo);
				// The caller receives result code 4 and reads the chosen address from the
				// addressInfo extra.
				setResult(4, intent);
				finish();
			} else {
				Toast.makeText(RuleMapActivity.this, "请先选择路名", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Pushes each fix into the map's location layer with the fix's radius as accuracy and a
	 * constant direction, and centres the map on the first fix only.
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// 设置定位数据
			mBaidumap.setMyLocationData(locData);

			// The flag is cleared before centring, so a later fix never re-centres the map over a
			// position the user has moved to.
			if (isFitstIn) {
				isFitstIn = false;
				// 把我的位置移到中心
				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate myLocation = MapStatusUpdateFactory
						.newLatLng(latLng);
				mBaidumap.animateMapStatus(myLocation);
			}

		}
	}

}
