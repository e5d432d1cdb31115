/*
 * Takes a snapshot of the device once, at construction: a generated device id, brand, model, OS
 * release, SDK version code and current network type. It turns them into a JSON-like string tagged
 * with type "device", which ReportDataManager.reportDeviceData caches and then replays to the
 * listener.
 */
package com.telteria.video.room.report;

import android.os.Build;

import com.telteria.video.base.core.VideoContext;
import com.telteria.video.room.Version;
import com.telteria.video.room.utilities.GenDevIdTool;
import com.telteria.video.room.utilities.NetWorkManager;

/**
 * 设备数据上报结构定义
 */
public class DeviceData {

	/**
	 * Type tag written by toJson and passed by ReportDataManager as the cache type for device
	 * rows.
	 */
	public static final String TYPE = "device";
	
	/**
	 * 设备编号(DevID)
	 */
	private String did;

	/**
	 * 手机品牌型号
	 */
	private String brand;
	
	/**
	 * 手机专属型号
	 */
	private String model;
	
	/**
	 * 操作系统
	 */
	private String os;
	
	/**
	 * 操作系统版本
	 */
	private String osVersion;
	
	/**
	 * Android SDK
	 */
	private String sdk;
	
	/**
	 * SDK 版本
	 */
	private String sdkVersion;
	
	/**
	 * 手机上网类型
	 */
	private String net;

	/**
	 * Every field is set here and never changed afterwards, so the network type is the one seen
	 * when the object was built; it is read through VideoContext's Android context.
	 */
	public DeviceData() {
		did = GenDevIdTool.genDeviceId();
		brand = Build.BRAND;
		model = Build.MODEL;
		os = "Android";
		osVersion = Build.VERSION.RELEASE;
		sdk = "android";
		sdkVersion = Version.CODE;
		net = NetWorkManager.getNetWorkType(VideoContext.getInstance().getAndroidContext());
		
	}
	/**
	 * 获取设备号
	 */
	public String getDid() {
		return did;
	}
	
	public String getBrand() {
		return brand;
	}
	
	public String getModel() {
		return model;
	}
	
	public String getOs() {
		return os;
	}
	
	public String getOsVersion() {
		return osVersion;
	}
	
	public String getSdk() {
		return sdk;
	}
	
	public String getSdkVersion() {
		return sdkVersion;
	}
	
	public String getNet() {
		return net;
	}
	
	/** 自定义JSON格式的数据
	 * @return {type:"device", did:, brand:, model:,os:,osVersion:,sdk:,sdkVersion:,net:}
	 */
	public String toJson() {
		// Keys are unquoted and each value is placed between quotes as-is, so a null field appears
		// as "null" and a quote inside a value is not escaped.
		return "{type:\"" + TYPE + "\", " +
					"did:\"" + did + "\", " +
					"brand:\"" + brand + "\", " +
					"model:\"" + model + "\", " +
					"os:\"" + os + "\", " +
					"osVersion:\"" + osVersion + "\", " +
					"sdk:\"" + sdk + "\", " +
					"sdkVersion:\"" + sdkVersion + "\", " +
					"net:\"" + net + "\"" +
					"}";
	}
}
