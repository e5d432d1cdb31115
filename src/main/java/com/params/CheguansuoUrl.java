/*
 * Collects the vehicle office server's request addresses as constants, each one built by appending
 * an endpoint path to HOST. They are grouped into the business catalog, home, user documents,
 * service sites and the workbench. Changing HOST moves every endpoint at once, because each path
 * is relative to it.
 */
package com.params;

/**
 * Addresses of the vehicle office (车管所) server.
 */
public class CheguansuoUrl {

    /**
     * HOST ends with a slash, so each path below is appended without a leading one.
     */
    public static final String HOST = "https://cgs.example/cgsfront/";

    /** 业务列表 */
    public static final String SERVICE_LIST = HOST + "business/getBusinessList";
    /** 业务介绍 */
    public static final String SERVICE_INFO = HOST + "business/getBusinessInfo";
    /** 字典 */
    public static final String GET_DICTIONARIES = HOST + "home/getDictionaries";
    /** 首页提示 */
    public static final String GET_HOME_TIPS = HOST + "home/getHomeTips";
    /** 意见反馈 */
    public static final String SUBMIT_SUGGEST = HOST + "home/submitSuggest";
    /** 我的证件 */
    public static final String USER_INFO = HOST + "user/getUserInfo";
    /**
     * These list and edit entries for the signed-in user share the user/ path with USER_INFO
     * above.
     */
    public static final String GET_JSZ_LIST = HOST + "user/getUserDriverLicenseList";
    public static final String GET_XSZ_LIST = HOST + "user/getUserCarLicenseList";
    public static final String ADD_XSZ = HOST + "user/addCarLicense";
    public static final String UPDATE_XSZ = HOST + "user/updateCarLicense";
    /**
     * ADD_NoVehicleInfo posts under user/, while NovehicleInfoForm reads its form under business/.
     */
    public static final String ADD_NoVehicleInfo = HOST + "user/addNoVehicleInfo";
    public static final String NovehicleInfoForm = HOST + "business/getNoVehicleInfoForm";
    /** 网点 */
    public static final String BRAND_WANGDIAN = HOST + "window/brandList";
    public static final String ALL_WANGDIAN = HOST + "window/siteList";
    /** 工作台 */
    public static final String GZT_DETAIL_COMMON = HOST + "workingTable/getAppointmentDetail";
    public static final String GZT_DETAIL_COMMON_VERFY = HOST + "workingTable/verifyAppointment";
    public static final String GZT_DETAIL_ChaYan = HOST + "workingTable/getCheckDetail";
    public static final String GZT_DETAIL_HEYAN = HOST + "workingTable/getVerifyDetail";
    public static final String GZT_SEND_ChaYan = HOST + "workingTable/submitCheck";
    public static final String UPDATE_PIC = HOST + "workingTable/uploadPicture";
}
