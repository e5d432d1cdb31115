/*
 * Keeps process-wide static state for the vehicle-office booking flow, which screens write and
 * read across activities with no locking, and groups the helpers that flow needs. Business names
 * are cached in the SQLite table bjjj_cgs_business through insertDatas, getMaxId and
 * getLocaDBdata. Dictionary lists come from JSON saved in shared preferences under
 * cgs_dictionary_20210225, or from the asset carNo.json when nothing is saved. getCGSToken
 * exchanges the stored bjjj_yzt_token for a CGS token and user fields kept in ConfigManager, which
 * getToken reads and exitLogin clears; homeClear resets only part of the static state.
 */
package com.lanleza.cheguansuo.util;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.common.listener.CallBackDiy;
import com.common.listener.NetBackImp;
import com.common.util.ApiUrlUtil;
import com.common.util.AppUtils;
import com.common.util.AtyManager;
import com.common.util.FileCacheUtil;
import com.common.util.InsideAction;
import com.common.util.InsideUpdate;
import com.common.util.LogAppUtil;
import com.common.util.SharedPreferencesUtil;
import com.common.util.ToastUtil;
import com.lanleza.cheguansuo.bean.BusinessBean;
import com.lanleza.cheguansuo.bean.DepartmentBean;
import com.lanleza.cheguansuo.bean.FeiJidongBean;
import com.lanleza.cheguansuo.bean.FuqiMsgBean;
import com.lanleza.cheguansuo.bean.NeedMsgBean;
import com.lanleza.cheguansuo.bean.TimeModelBean;
import com.lanleza.cheguansuo.bean.TimeSelectBean;
import com.lanleza.cheguansuo.bean.ZhengJianBean;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.LoginYztBjjjActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CGSLogicUtils {

    /**
     * Time entries for display: addData(List) replaces the contents, addData(item) appends one
     * entry, and homeClear empties the list.
     */
    public static List<TimeModelBean> DIS_BEAN = new ArrayList<>();

    /**
     * 选择的时间数据
     */
    public static TimeSelectBean TIME_BEAN = null;

    public static TimeSelectBean TIME_BEAN_TOP = null;

    /**
     * 选择的时间
     */
    public static String GZR_TIME = null;

    /**
     * 选择的地点
     */
    public static String GZR_LOCAL = null;

    public static BusinessBean BLFS = null;

    public static BusinessBean BUSINESS_BEAN = null;


    /**
     * 网点id
     */
    public static String GZR_DEPARTMENT_ID = null;

    public static TimeModelBean TIME_MODEL_BEAN = null;

    /**
     * The booking-success screen clears this list when the user confirms and returns home.
     */
    public static List<ZhengJianBean> XSZ_DATAS = new ArrayList<>();

    public static String EVER_ID = null;
    public static String EVER_NAME = null;

    public static String CHANGE_ID = null;
    public static String CHANGE_NAME = null;

    /**
     * 网点类型
     */
    public static String WD_BRAND_TYPE = null;
    public static String WD_BRAND_NAME = null;

    /**
     * 网点品牌
     */
    public static String WD_BRAND_CODE = null;

    /**
     * Starts true, unlike the other boolean flags here, which start false.
     */
    public static boolean YIDUN_LANJIE = true;

    public static ZhengJianBean ZHI_BIAO_BEAN = null;


    /**
     * 选择服务车辆号牌种类
     */
    public static String SERVICE_CAR_TYPE = null;

    /**
     * 订单车管所ID
     */
    public static String ORDER_DEPARTMENT_ID = null;

    public static boolean NEED_JSZ = false;

    public static boolean CGS_NET = false;

    public static boolean HAVE_CONTENT = false;


    public static ZhengJianBean FeiJiDONGCHE = null;
    /**
     * 临时牌照
     */
    public static ZhengJianBean LinShiChe = null;

    public static FuqiMsgBean FUQI_BEAN = null;

    /**
     * Set from is_work_platform_user when login returns type 5; exitLogin does not reset it.
     */
    public static int USER_LEVEL = 0;

    public static boolean FROM_GOGNZUOTAI = false;

    /**
     * 工作台扫码的用途：1 签到，2 查验，3 签离
     */
    public static int CYSM = 0;

    /**
     * 选中的驾驶证
     */
    public static ZhengJianBean JSZ_SELECT = null;

    /**
     * 支持业务所在区域
     */
    public static List<BusinessBean> BJ_AREA = new ArrayList<>();

    static {
        // Filled once at class load, in list order. The first entry, code "0", stands for the
        // whole city, and each name's code is the second constructor argument.
        BJ_AREA.add(new BusinessBean("全北京", "0"));
        BJ_AREA.add(new BusinessBean("东城区", "1"));
        BJ_AREA.add(new BusinessBean("西城区", "2"));
        BJ_AREA.add(new BusinessBean("朝阳区", "3"));
        BJ_AREA.add(new BusinessBean("丰台区", "4"));
        BJ_AREA.add(new BusinessBean("石景山区", "5"));
        BJ_AREA.add(new BusinessBean("海淀区", "6"));
        BJ_AREA.add(new BusinessBean("顺义区", "7"));
        BJ_AREA.add(new BusinessBean("通州区", "8"));
        BJ_AREA.add(new BusinessBean("大兴区", "9"));
        BJ_AREA.add(new BusinessBean("房山区", "11"));
        BJ_AREA.add(new BusinessBean("门头沟区", "12"));
        BJ_AREA.add(new BusinessBean("昌平区", "13"));
        BJ_AREA.add(new BusinessBean("平谷区", "14"));
        BJ_AREA.add(new BusinessBean("密云区", "15"));
        BJ_AREA.add(new BusinessBean("怀柔区", "16"));
        BJ_AREA.add(new BusinessBean("延庆区", "17"));
    }

    public static String CAR_SERVICE_PHONE = null;
    public static String CAR_SERVICE_NAME = null;
    public static String CAR_SERVICE_ID = null;

    public static FeiJidongBean FJD_PINPAI = null;

    public static FeiJidongBean FJD_XINGHAO = null;

    public static FeiJidongBean FJD_CAHNGSHANG = null;

    public static DepartmentBean DEPARTMENTBEAN_FUQI = null;

    public static String FUQI_TYPE_NAME = null;
    public static String FUQI_DETAIL_CHECK_NO = null;

    public static void addData(TimeModelBean timeModelBean) {
        // Appends without clearing or checking, so the same entry can be added twice.
        DIS_BEAN.add(timeModelBean);
    }

    public static void addData(List<TimeModelBean> timeModelBeans) {
        // Clears first, so a null argument leaves the list empty rather than unchanged.
        DIS_BEAN.clear();
        if (timeModelBeans != null) {
            DIS_BEAN.addAll(timeModelBeans);
        }
    }

    /**
     * Returns cached businesses whose name contains messag anywhere, using LIKE "%messag%". For
     * example, "驾驶" matches any name containing that substring, and any % or _ inside messag acts
     * as a wildcard. A null database, or any exception while querying, returns the rows collected
     * so far, possibly none.
     */
    public static List<BusinessBean> getLocaDBdata(String messag, SQLiteDatabase database) {
        List<BusinessBean> businessBeans = new ArrayList<>();
        if (null != database) {
            try {
                LogAppUtil.Show("G");
                // Passing null for columns selects every column; only business_name, parent_name
                // and id are read below, and id becomes the bean's business id.
                Cursor query = database.query("bjjj_cgs_business"/*表名*/, null, "business_name like ?"/*查询条件*/, new String[]{"%"+messag+"%"}/*查询条件参数*/, null, null, null);
                while (query != null && query.moveToNext()) {
                    String businessName = query.getString(query.getColumnIndex("business_name"));
                    String parentName = query.getString(query.getColumnIndex("parent_name"));
                    String id = query.getString(query.getColumnIndex("id"));
                    LogAppUtil.Show("数据_____" + businessName + "__" + parentName);
                    BusinessBean businessBean = new BusinessBean();
                    businessBean.setBusinessName(businessName);
                    businessBean.setParentName(parentName);
                    businessBean.setBusinessId(id);
                    businessBeans.add(businessBean);
                }
                LogAppUtil.Show("FV");
                if (query != null) {
                    //如果光标不为空
                    query.close();
                }
            } catch (Exception e) {
                LogAppUtil.Show("F");
                e.printStackTrace();
            }
        }
        return businessBeans;
    }

    /**
     * 查找最新一条数据的id
     */
    public static String getMaxId(SQLiteDatabase database) {
        String maxId = null;
        if (null != database) {
            try {
                // The aggregate always yields one row, so the loop reads it once. An empty table
                // gives a null max, so the method returns null, the same as for a null database or
                // a failed query.
                Cursor cursor = database.rawQuery("select max(id) from bjjj_cgs_business", null);
                while (cursor != null && cursor.moveToNext()) {

                    maxId = cursor.getString(0);
                }
                if (cursor != null) {
                    cursor.close();
                }
                LogAppUtil.Show("DDDDDDDDDDDD:结束");
            } catch (Exception e) {
                LogAppUtil.Show("getMaxId():" + e.toString());
                e.printStackTrace();
            }
        }
        return maxId;
    }

    public static void insertDatas(SQLiteDatabase database, List<BusinessBean> businessBeans) {
        if (null != database) {
            try {
                // Inserts row by row with no transaction, so an exception, including one from a
                // null list, ends the method and leaves earlier rows in the table.
                for (BusinessBean businessBean : businessBeans) {
                    ContentValues values = new ContentValues();
                    // The id column is written from getId(), while getLocaDBdata reads the same
                    // column back through setBusinessId.
                    values.put("id", businessBean.getId());
                    values.put("business_name", businessBean.getBusinessName());
                    values.put("parent_name", businessBean.getParentName());
                    database.insert("bjjj_cgs_business", null, values);
                    LogAppUtil.Show("insertDatas():插入成功" + businessBean.getBusinessName() + "___" + businessBean.getParentName());
                }
            } catch (Exception e) {
                LogAppUtil.Show("insertDatas():" + e.toString());
                e.printStackTrace();
            }
        }
    }


    /**
     * Clears the user keys written by getCGSToken. The admin-level key gets -1 instead of null,
     * and the static USER_LEVEL keeps its value.
     */
    public static void exitLogin() {
        ConfigManager.put("CGS_USER_NAME", null);
        ConfigManager.put("CGS_USER_PHONE", null);
        ConfigManager.put("CGS_USER_ID", null);
        ConfigManager.put("CGS_USER_TOKEN", null);
        ConfigManager.put("CGS_USER_GUANLIYUAN", -1);
    }

    public static void homeClear() {
        // Resets only the order's office id and the time list; all other selections survive.
        ORDER_DEPARTMENT_ID = null;
        DIS_BEAN.clear();

    }


    /**
     * 读取 20210225 字典表中的 use_property
     */
    public static List<NeedMsgBean> getUseType(Activity activity) {
        // Prefers the dictionary saved in shared preferences and falls back to the asset when the
        // saved value is null or empty. The result is null when the JSON is malformed, has no
        // "data" object or has no use_property array; otherwise fastjson maps each array element
        // to a NeedMsgBean.
        String value = SharedPreferencesUtil.getStringData("cgs_dictionary_20210225", null);
        String data = null;

        if (TextUtils.isEmpty(value)) {
            data = FileCacheUtil.getAssetValue(activity, "carNo.json");
        } else {
            data = value;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject = jsonObject.optJSONObject("data");
            if (jsonObject != null) {
                JSONArray jArray = jsonObject.optJSONArray("use_property");
                if (jArray != null) {

                    return JSON.parseArray(jArray.toString(), NeedMsgBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 读取 20210225 字典表中的 driving_type
     */
    public static List<NeedMsgBean> getDrivingType(Activity activity) {
        // Same lookup as getUseType, reading the driving_type array instead.
        String value = SharedPreferencesUtil.getStringData("cgs_dictionary_20210225", null);

        String data = null;

        if (TextUtils.isEmpty(value)) {
            data = FileCacheUtil.getAssetValue(activity, "carNo.json");

        } else {
            data = value;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject = jsonObject.optJSONObject("data");
            if (jsonObject != null) {
                JSONArray jArray = jsonObject.optJSONArray("driving_type");
                if (jArray != null) {

                    return JSON.parseArray(jArray.toString(), NeedMsgBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 读取 20210225 字典表中的 car_type
     */
    public static List<NeedMsgBean> getCarType(Activity activity) {
        // Same lookup as getUseType, reading the car_type array; PopCarType lists this result.
        String value = SharedPreferencesUtil.getStringData("cgs_dictionary_20210225", null);

        String data = null;

        if (TextUtils.isEmpty(value)) {
            data = FileCacheUtil.getAssetValue(activity, "carNo.json");

        } else {
            data = value;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject = jsonObject.optJSONObject("data");
            if (jsonObject != null) {
                JSONArray jArray = jsonObject.optJSONArray("car_type");
                if (jArray != null) {

                    return JSON.parseArray(jArray.toString(), NeedMsgBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取 20210225 字典表中 key 对应的列表，没有字典时读取 carNo.json
     */
    public static <T> List<T> getDatas(Activity activity, Class<T> clazz, String key) {
        String value = SharedPreferencesUtil.getStringData("cgs_dictionary_20210225", null);
        // Generic form of the three readers above: key names the array under "data" and clazz the
        // element type, with the same asset fallback and the same null results.
        String data = TextUtils.isEmpty(value) ? FileCacheUtil.getAssetValue(activity, "carNo.json") : value;
        try {
            JSONObject jsonObject = new JSONObject(data).optJSONObject("data");
            if (jsonObject != null) {
                JSONArray jArray = jsonObject.optJSONArray(key);
                if (jArray != null) {
                    return JSON.parseArray(jArray.toString(), clazz);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取 20210225 字典表中的 drivingMode（驱动形式）
     */
    public static List<NeedMsgBean> getDrivingMode(Activity activity) {
        return getDatas(activity, NeedMsgBean.class, "drivingMode");
    }

    public static String getToken() {
        // Holds the token saved by getCGSToken on a type-5 login.
        return ConfigManager.getString("CGS_USER_TOKEN");
    }

    public static void getCGSToken(CallBackDiy callBackDiy) {
        // Without a stored bjjj_yzt_token there is nothing to exchange, so the caller hears false
        // at once, the session is logged out and the login screen opens over the current activity.
        if (TextUtils.isEmpty(ConfigManager.getString("bjjj_yzt_token"))) {
            if (callBackDiy != null) {
                callBackDiy.onSuccess(false, null);
            }
            AppUtils.loginOut();
            LoginYztBjjjActivity.launch(AtyManager.getInstance().currentActivity());
        } else {
            String url = "https://cgs-service.example/bjjjfront/login/cgs/v1";
            // Posts bjjj_yzt_token as the parameter bjjj_token, and the reply's data.loginType
            // selects what follows.
            ApiUrlUtil.postUrl(url, new NetBackImp() {
                // Set only on the type-5 path, so onFinish can tell whether true was already
                // reported. This works only if onFinish runs after onSuccess; otherwise the caller
                // would hear false and then true.
                private boolean reported = false;

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    JSONObject jsonObject = response.optJSONObject("data");
                    if (jsonObject != null) {
                        int login_type = jsonObject.optInt("loginType");
                        // Type 4 logs out and reopens login. The current activity is captured
                        // before loginOut, and the caller hears false from onFinish.
                        if (login_type == 4) {
                            Activity activity = AtyManager.getInstance().currentActivity();
                            AppUtils.loginOut();
                            LoginYztBjjjActivity.launch(activity);
                        } else if (login_type == 5) {
                            String cgs_token = jsonObject.optString("cgs_token");
                            // The same level goes into the static field and into
                            // CGS_USER_GUANLIYUAN, and cert_no is stored as CGS_USER_ID.
                            USER_LEVEL = jsonObject.optInt("is_work_platform_user");
                            String cert_no = jsonObject.optString("cert_no");
                            String phone_no = jsonObject.optString("phone_no");
                            ConfigManager.put("CGS_USER_NAME", jsonObject.optString("user_name"));
                            ConfigManager.put("CGS_USER_PHONE", phone_no);
                            ConfigManager.put("CGS_USER_ID", cert_no);
                            ConfigManager.put("CGS_USER_TOKEN", cgs_token);
                            ConfigManager.put("CGS_USER_GUANLIYUAN", USER_LEVEL);
                            reported = true;
                            // The caller hears true before the CGS_LOGIN_SUCCESS broadcast is
                            // sent.
                            if (callBackDiy != null) {
                                callBackDiy.onSuccess(true, null);
                            }
                            InsideUpdate.sendNotify(InsideAction.CGS_LOGIN_SUCCESS);
                        } else {
                            // Any other type shows its code: loginType 3 gives "BJJJ_SSP_ERROR:3",
                            // and a missing loginType reads as 0 through optInt.
                            ToastUtil.showToast("BJJJ_SSP_ERROR:" + login_type);
                        }
                    } else {
                        // A reply without a data object only shows a toast, and the caller hears
                        // false from onFinish.
                        ToastUtil.showToast("BJJJ_CGS_ERROR");
                    }

                }

                // Reports false when it runs, unless onSuccess has already reported true.
                @Override
                public void onFinish() {
                    super.onFinish();
                    if (callBackDiy != null && !reported) {
                        callBackDiy.onSuccess(false, null);
                    }
                }
            }, "bjjj_token", ConfigManager.getString("bjjj_yzt_token"));
        }

    }
}
