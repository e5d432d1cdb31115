/*
 * Holds the app's shared constants: message texts, response and request codes, preference key
 * names, server base addresses and page paths, storage folder paths, and the list of province
 * plate prefixes. Keys and codes are compile-time finals, but the server addresses, page paths and
 * all storage paths except BASEPATH are plain mutable statics computed once when the class loads.
 * Derived values such as URL and the storage folders copy their parts at that moment, so
 * reassigning a part later leaves them unchanged.
 */
package com.lanleza.driving_simple.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Constants {
	/**
	 * Name of the SharedPreferences file; the key constants below are names of entries, not
	 * values.
	 */
	public static final String PREF_NAME = "bjjj_driving";// sharedPreference缓存文件名

	public static final String JSONERROR = "json字符串解析异常";
	public static final String INTERNETERROR = "网络不给力，请稍后重试";
	public static final String XINGEERROR = "推送服务注册失败，请重新注册";
	
	public static final String MESSAGE_FORM="message_from";
	
	// Http返回码
	public static final String RES_SUCCESS = "200";// 正常返回
	/**
	 * Response codes are strings, so they must be compared with equals, not ==.
	 */
	public static final String RES_FAILED = "201";// 错误返回
	public static final String RES_FAIL_INSURANCE = "206";// 保险出错
	// 返回常量
	public static final int SUCCESS = 101; // 服务端返回成功
	public static final int ERROR = 102; // 服务端返回错误
	/**
	 * Unlike SUCCESS and ERROR, these two are plain ints suited to Message.what values.
	 */
	public static final int HANDLER_SUCCESS = 9042; // 服务端返回成功
	public static final int HANDLER_ERROR = 9041; // 服务端返回错误
	// IM返回
	public static final String IM_SUCCESS = "301";// IM登录成功
	public static final String IM_ING = "302";// IM登陆中
	public static final String IM_FAIL = "303";// IM登录失败
	/**
	 * Key name for the stored login flag, not the flag itself.
	 */
	public static final String haslogin = "haslogin";// 标记是否登录

	// 接口签名参数
	public static final String appkey = "YOUR_APP_KEY";
	/**
	 * The secret is never sent itself; AsynStateChange.repare prepends it to the user id and sends
	 * only the MD5 of the result.
	 */
	public static final String sn = "YOUR_SIGN_SECRET";

	public static  String wfcxurl="http://www.traffic-bureau.example/weifachaxun/wfcxnew.htm";
	
	public static  String zxurl="http://wap.traffic-bureau.example/jgxx/jgdt/";
	
	public static  String jgxxurl="http://203.0.113.10:8093/industrybulletin/jsp/bj/index.jsp";
	
	public static  String Ip_Port="http://api.accident.example/";
	/**
	 * Concatenated once at class load, so changing Ip_Port afterwards does not update URL;
	 * AsynStateChange builds its endpoint as URL + "taskstate".
	 */
	public static  String URL =Ip_Port+"industryguild_mobile_standard_self2.1.2/mobile/standard/";//http请求路径
	/**
	 * Holds the same text as URL but is a separate field, so reassigning one leaves the other as
	 * it was.
	 */
	public static  String BJURL =Ip_Port+"industryguild_mobile_standard_self2.1.2/mobile/standard/";
	public static  String JJZ_IP_PORT="http://api.jinjingzheng.example/";
	public static  String JWGK_IP_PORT="http://web.jiaoguandongtai.example/";
	/**
	 * These three hosts share one value but are independent fields and can be pointed elsewhere
	 * separately.
	 */
	public static  String JGDT_IP_PORT="http://web.jiaoguandongtai.example/";
	public static  String JTGGLB_IP_PORT="http://web.jiaoguandongtai.example/";
	public static  String WFCJ_IP_PORT="http://web.weifachajiao.example/";
	public static  String TS_IP_PORT="http://staticweb.accident.example";
	
	/**
	 * Relative page paths with no host; they become full addresses only once joined to one of the
	 * base addresses above.
	 */
	public static  String sysmurl="photobase/photos/notice/instructions.html";
	public static  String tujieurl="photobase/photos/notice/graphicalduty.html";
	
	public static  String home_pager="industryguild_mobile_standard_self2.1.2/jsp/homepage.jsp";
	public static  String jjz="enterbj/jsp/enterbj/index.jsp";
	public static  String wfcx="inquire/skip.jsp";
	public static  String yjjd="industryguild_mobile_standard_self2.1.2/jsp/jiandu/index.jsp";
	public static  String jjcx="industryguild_mobile_standard_self2.1.2/jsp/integral/integral.jsp";
	public static  String jjjl="industryguild_mobile_standard_self2.1.2/jsp/integral/integralrecord.jsp";

	
	/**
	 * The three pages differ only in the categoryid query value: 10, 20 and 30.
	 */
	public static  String jtgglb="ssmframe/jtadvisement/jtpage.do?categoryid=10";
	public static  String jgdt="ssmframe/jtadvisement/jtpage.do?categoryid=20";
	public static  String jwgk="ssmframe/jtadvisement/jtpage.do?categoryid=30";
	
	
	// =====================常量=========================//
	

	
	//tab标示
	public static final String hasguide="hasguide";//是否进入引导页
	public static final String hashome="hashome";//是否进入首页
	// 配置文件标示
	public static final String  BASE_SAVE_BREACHTYPELIST="BREACHTYPELIST";//违章列表保存
	public static final String BASE_SAVE_LOGIN_PHONE = "save_login_phone";// 保存的登录信息
	public static final String BASE_CARTYPE_LIST = "cartype_list";// 车辆类型列表
	public static final String BASE_ACCIDENT_LIST = "accident_list";// 事故类型列表
	public static final String BASE_PROVINCE_LIST = "province_list";// 省列表
	public static final String BASE_PROVINCE_TINY = "provincetiny";// 省简称
	public static final String BASE_PROVINCE_CODE = "provincecode";// 省编码
	public static final String BASE_EVALUATION_LIST = "evaluation_list";// 用户评价列表
	public static final String BASE_INSURANCE_LIST = "insurance_list";// 保险公司列表
	public static final String BASE_INSURANCECITY_LIST = "insurecity_list";// 保险里赔案件城市
	public static final String BASE_INSURANCEPROVINCE_CODE = "insurance_provincecode";// 省编码
	public static final String BASE_INSURANCECITY_CODE = "insurance_citycode";// 城市编码
	public static final String BASE_PHONENO = "owner_phone";// 车主手机号
	public static final String BASE_PASSWORD = "password";// 密码
	public static final String INFO_SEX = "info_sex";
	public static final String INFO_NMAE = "info_name";
	public static final String INFO_DRIVECARD = "info_driver_license_num";
	public static final String INFO_REMEBER_PERSION_INFO = "info_remeber_persion_info";// 保存常用者信息
	public static final String INFO_REMEBER_PERSION_INFO_FLAG = "info_remeber_persion_info_flag";// 保存常用者信息
	public static final String INFO_REMEBER_CAR_INFO = "info_remeber_car_info";// 保存车辆者信息
	public static final String INFO_REMEBER_CAR_INFO_FLAG = "info_remeber_car_info_flag";// 保存车辆者信息
	public static final String CARINFO_LOGIN = "CARINFO_LOGIN";
	public static final String CARINFO_SELF_CENTER = "CARINFO_SELF_CENTER";
	/**
	 * Key of the current case number; repare sends its value as "accidentno", or an empty string
	 * when nothing is stored.
	 */
	public static final String NOW_ACCIDENTNO = "accidentno";// 当前案件编号

	public static final String BASE_JPUSH_REGISTRATIONID = "jpush_regisration_id";// 极光推送的registrationid

	public static final String BASE_IMUSERNO = "imuser_no";

	/**
	 * Key of the logged-in user id; repare reads it twice, for the "userid" field and for the
	 * sign.
	 */
	public static final String BASE_USERID = "userid";// 用户登录id

	public static final String BASE_TASKNO = "task_no";

	public static final String NOW_SINGLE_TEMP_ACCIDENTNO = "single_temp_accidentno";
	public static final String NOW_DOUBLE_TEMP_ACCIDENTNO = "double_temp_accidentno";
	public static final int VOICE_DELAY = 20001;
	public static final int POLICE_REPORT = 30001;

	public static final String NOW_POLICE_PAPERNO = "now_police_paperno";
	public static final String NOW_POLICE_LON = "now_police_lon";
	public static final String NOW_POLICE_LAT = "now_police_lat";

	public static final String CAMEAR_NUMBER = "camera_number";
	public static final String PROCESS_JSON_STR = "process_json_str";
	/***************** 交警版本软件用到的常量 *********************/
	public static final String NOW_TRAFFIC_TEAMNO = "now_traffic_teamno";

	public static final String TRAFFICNAME = "trafficname";
	/***************** 设置 *********************/
	public static final String VERSION_CODE = "version_code";
	public static final String DEVICE_NUMBER = "device_number";
	public static final String DEVICE_SIM_NUMBER = "device_sim_number";

	/***************** 打电话 *********************/
	public static final int CALL_REQUEST_SIGN = 13137;

	/***************** 拍照 *********************/
	public static final String PHOTO_FILE_NAME = "photo_file_name";
	/**
	 * Request codes from here on are ints; a single result handler tells them apart by exact
	 * value.
	 */
	public static final int SYSTEM_PHOTO = 600;// 系统相机拍照请求码

	
	public static final int SINGLE_PHOTO_CQF = 601;

	public static final int SINGLE_PHOTO_CHF = 602;

	public static final int SINGLE_PHOTO_PZ = 603;

	public static final int DOUBLE_PHOTO_CQF = 604;

	public static final int DOUBLE_PHOTO_CHF = 605;

	public static final int DOUBLE_PHOTO_BFQJ = 606;

	public static final int DOUBLE_PHOTO_DFQJ = 607;

	public static final int DOUBLE_PHOTO_PZ = 608;
	/**
	 * The ten double-photo codes are not contiguous: 609 to 611, then 618 to 624, so a range check
	 * must cover both spans.
	 */
	public static final int DOUBLE_SYSTEM_PHOTO1 = 609;
	public static final int DOUBLE_SYSTEM_PHOTO2 = 610;
	public static final int DOUBLE_SYSTEM_PHOTO3 = 611;
	public static final int DOUBLE_SYSTEM_PHOTO4 = 618;
	public static final int DOUBLE_SYSTEM_PHOTO5 = 619;
	public static final int DOUBLE_SYSTEM_PHOTO6 = 620;
	public static final int DOUBLE_SYSTEM_PHOTO7 = 621;
	public static final int DOUBLE_SYSTEM_PHOTO8 = 622;
	public static final int DOUBLE_SYSTEM_PHOTO9 = 623;
	public static final int DOUBLE_SYSTEM_PHOTO10 = 624;

	/**
	 * Likewise the ten single-photo codes run 612 to 614, then 625 to 631.
	 */
	public static final int SINGLE_SYSTEM_PHOTO1 = 612;
	public static final int SINGLE_SYSTEM_PHOTO2 = 613;
	public static final int SINGLE_SYSTEM_PHOTO3 = 614;
	public static final int SINGLE_SYSTEM_PHOTO4 = 625;
	public static final int SINGLE_SYSTEM_PHOTO5 = 626;
	public static final int SINGLE_SYSTEM_PHOTO6 = 627;
	public static final int SINGLE_SYSTEM_PHOTO7 = 628;
	public static final int SINGLE_SYSTEM_PHOTO8 = 629;
	public static final int SINGLE_SYSTEM_PHOTO9 = 630;
	public static final int SINGLE_SYSTEM_PHOTO10 = 631;

	public static final int GOUTONG_ONLINE = 615;
	public static final int GOUTONG_TEL = 616;
	public static final int GOUTONG_XIANCHANG = 617;
	public static final int JIAOJINGDAOHANG = 618;
	
	/**
	 * String tags for the single and double modes, compared as text.
	 */
	public static final String SINGLE = "single";// 单
	public static final String DOUBLE = "double";// 双选

	public static final int SIGN_TYPE_SELF = 1; 
	
	
	
	/**
	 * Every folder path ends with a separator, so a file name can be appended directly, e.g.
	 * PHOTOPATH + "a.jpg".
	 */
	public static final String BASEPATH = Environment.getExternalStorageDirectory() + File.separator + "bjjj"
			+ File.separator;

	/**
	 * Resolved from the external storage directory when the class loads; with a root of
	 * /storage/emulated/0 this is /storage/emulated/0/bjjj/Accident/.
	 */
	public static String PHOTOPATH = Environment.getExternalStorageDirectory() + File.separator + "bjjj"
			+ File.separator + "Accident" + File.separator;

	public static String SIGNPATH = Environment.getExternalStorageDirectory() + File.separator + "bjjj" + File.separator
			+ "sign" + File.separator;
	
	public static String MYINFOPATH = Environment.getExternalStorageDirectory() + File.separator + "bjjj" + File.separator
			+ "myinfo" + File.separator; 
	
	
	public static String MP3PATH = Environment.getExternalStorageDirectory() + File.separator + "bjjj" + File.separator
			+ "mp3" + File.separator;
	
	public static String APKPATH = Environment.getExternalStorageDirectory() + File.separator + "bjjj" + File.separator
			+ "apk" + File.separator;

	public static String H5_PHOTO_IMAGE = Environment.getExternalStorageDirectory() + File.separator + "bjjj" + File.separator
			+ "h5photo" + File.separator;// 网页拍照图片

	public static String INSURANCE = Environment.getExternalStorageDirectory() + File.separator + "bjjj" + File.separator
			+ "insurance" + File.separator;// 保险理赔图片

	public static String INSURANCE_COMPRESS = Environment.getExternalStorageDirectory() + File.separator + "bjjj" + File.separator
			+ "insurance_compress" + File.separator;// 保险理赔压缩图片
	

	// app描述符
	public static final String DESCRIPTOR = "com.umeng.share";

	
	
	/**
	 * Public and mutable, so any caller can change the shared list; it starts with the 31
	 * one-character province prefixes added below.
	 */
	public static List<String> carno_list =new ArrayList<String>();
	
	static{
		// Insertion order fixes the indices, e.g. index 0 is 京 and index 30 is 新.
		carno_list.add("京");
		carno_list.add("津");
		carno_list.add("冀");
		carno_list.add("晋");
		carno_list.add("蒙");
		carno_list.add("辽");
		carno_list.add("吉");
		carno_list.add("黑");
		carno_list.add("沪");
		carno_list.add("苏");
		carno_list.add("浙");
		carno_list.add("皖");
		carno_list.add("闽");
		carno_list.add("赣");
		carno_list.add("鲁");
		carno_list.add("豫");
		carno_list.add("鄂");
		carno_list.add("湘");
		carno_list.add("粤");
		carno_list.add("桂");
		carno_list.add("琼");
		carno_list.add("渝");
		carno_list.add("川");
		carno_list.add("黔");
		carno_list.add("滇");
		carno_list.add("藏");
		carno_list.add("陕");
		carno_list.add("甘");
		carno_list.add("青");
		carno_list.add("宁");
		carno_list.add("新");
	}
	
}
