/*
 * Runs the Baidu location client inside a service and copies each complete fix into
 * MyApplication.application. onCreate configures the client and starts it. The listener keeps
 * asking for a new fix until one has non-zero coordinates and a non-empty address, province and
 * city, and onDestroy unregisters and stops the client. A static field exposes the running
 * instance so other code can reach cancelBaiDuLocation.
 */
package com.lanleza.bjjj_driving.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanleza.driving_simple.activity.MyApplication;

public class LocationService extends Service {
	public LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	public static LocationService mLocationService;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * The framework calls this constructor, so the static field points to the most recently
	 * created instance.
	 */
	public LocationService() {
		mLocationService=this;
	}

	@Override
	public void onCreate() {
		System.out.println("FinalService-----------onCreate");
		mLocClient = new LocationClient(getApplicationContext());
		// The listener is registered before start() so that it receives results from the first fix
		// onward.
		mLocClient.registerLocationListener(myListener); // 注册监听函数   

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型 
		// Asks for a new fix every 2000 ms.
		option.setScanSpan(2000);//设置定位间隔
		option.setLocationNotify(true);
		option.setIsNeedAddress(true);
		option.setIgnoreKillProcess(true);
		option.SetIgnoreCacheException(true); // 设置是否收集Crash信息，默认收集，即参数为false
		option.disableCache(true);//禁用启用缓存定位数据
		option.setServiceName("com.lanleza.bjjj_driving.service.LocationService");//设置自定义服务名称
		mLocClient.setLocOption(option);
		mLocClient.start(); // 调用此方法开始定位    
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("FinalService---onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		System.out.println("FinalService---onDestroy");
		if (mLocClient != null){
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop(); //退出时销毁定位 
		}
		// The static field is cleared only if it still refers to this instance, so a reference to
		// a newer instance is kept.
		if (mLocationService == this) {
			mLocationService = null;
		}
		super.onDestroy();
	}
	
	// 定位结果监听器
	public class MyLocationListenner implements BDLocationListener {
		// 显示定位结果
		@Override
		public void onReceiveLocation(BDLocation location) {
			System.out.println("FinalService---onReceiveLocation");
			// Latitude and longitude are each checked twice; any zero coordinate or empty address,
			// province or city makes the fix unusable.
			if(location==null||location.getLatitude()==0||location.getLatitude()==0
					||location.getLongitude()==0||location.getLongitude()==0
					||TextUtils.isEmpty(location.getAddrStr())
					||TextUtils.isEmpty(location.getProvince())
					||TextUtils.isEmpty(location.getCity())){
				// Requests another fix instead of storing partial data, so MyApplication keeps its
				// previous values.
				mLocClient.requestLocation(); 
			}else{
				MyApplication.application.setProvince(location.getProvince());
				MyApplication.application.setCity(location.getCity());
				MyApplication.application.setLatitude(location.getLatitude());
				MyApplication.application.setLongitude(location.getLongitude());
				MyApplication.application.setAddress(location.getAddrStr());
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {}
	}
	/**
	 *	停止定位服务，回调
	 */
	public void cancelBaiDuLocation(){
		// Stops updates but leaves the listener registered and the static reference set; onDestroy
		// handles those.
		if(mLocClient!=null){
			mLocClient.stop();//停止定位服务
			System.out.println("----->停止定位服务回回调成功");
		}
	}
}
