/*
 * Runs a one-shot Baidu location fix and passes its result to the app. startLocation builds a
 * client, registers this object as its listener, applies the options from initOption and starts
 * it. The SDK then calls onReceiveLocation, which copies the address and coordinates into the
 * shared MyApplication instance, stops the client and sends a LOCATION_UPDATE notice carrying the
 * raw result.
 */
package com.common.util;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanleza.manager.MyApplication;

/**
 * 百度定位的工具类
 */
public class LocationBaiduUtil extends BDAbstractLocationListener {

    // 定位
    public LocationClient mLocationClient = null;

    /**
     * 定位坐标
     */
    public void startLocation() {

        // Each call creates a new client and replaces the field, so onReceiveLocation stops only
        // the most recently started client.
        mLocationClient = new LocationClient(MyApplication.application); // 声明LocationClient类
        mLocationClient.registerLocationListener(this); // 注册监听函数
        mLocationClient.setLocOption(initOption());//定位配置
        mLocationClient.start();// 开始定位
    }

    /**
     * 监听函数，收到定位结果时保存到Application中，并发送位置更新通知
     *
     * @param location 定位结果
     */
    @Override
    public void onReceiveLocation(final BDLocation location) {
        LogAppUtil.Show("执行定位");
        // A result with location type 167 is only logged; the values stored in the application
        // from an earlier fix are kept.
        if (null != location) {
            if (location == null || location.getLocType() == 167) {
                LogAppUtil.Show("定位失败2");
            } else {
                final MyApplication application = MyApplication.application;
                if (null != application) {
                    LogAppUtil.Show("获取定位成功:" + location.getCity() + "_" + location.getLatitude() + "_" + location.getLongitude());
                    application.setProvince(location.getProvince());
                    application.setCity(location.getCity());
                    application.setLatitude(location.getLatitude());
                    application.setLongitude(location.getLongitude());
                    application.setAddress(location.getAddrStr());
                    application.setStreet(location.getStreet());
                    application.setStreetCode(location.getStreetNumber());
                    application.setDistrict(location.getDistrict());
                }
            }
            // The options ask for repeated fixes every 1000 ms, but this stop after the first
            // non-null result makes each startLocation call yield one fix.
            mLocationClient.stop();
        } else {
            // A null result still reaches the LOCATION_UPDATE notification below, so listeners
            // must accept a null payload.
            LogAppUtil.Show("定位失败:1");
        }

        //位置信息更新
        InsideUpdate.sendNotify(InsideAction.LOCATION_UPDATE, location);
    }

    /**
     * 定位配置
     */
    private LocationClientOption initOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationDescribe(true);   //可选，设置是否需要地址描述
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        option.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        option.setOpenGps(true); //可选，默认false,设置是否使用gps

        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个service，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        return option;
    }
}
