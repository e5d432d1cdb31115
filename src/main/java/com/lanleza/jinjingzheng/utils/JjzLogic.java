/*
 * Holds process-wide static state for the entry-permit flow: the chosen vehicle, travellers,
 * driver, registration and destination fields. setCurrentBean and initParams reset parts of that
 * state. Other helpers query car models from a bundled SQLite database that is copied from assets
 * on first use, and store or clear login data through ConfigManager. getJjzToken with an activity
 * exchanges the stored login token for a permit token over the network, then opens the agreement
 * page, the permit home page or the login page.
 */
package com.lanleza.jinjingzheng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.common.listener.NetBackImp;
import com.common.ui.BaseActivity;
import com.common.util.ApiUrlUtil;
import com.common.util.AppUtils;
import com.common.util.AtyManager;
import com.common.util.LogAppUtil;
import com.common.util.ToastUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.LoginYztBjjjActivity;
import com.lanleza.jinjingzheng.bean.CarTypeBean;
import com.lanleza.jinjingzheng.bean.ContentTypeBean;
import com.lanleza.jinjingzheng.bean.EnterBjPersionBean;
import com.lanleza.jinjingzheng.bean.JinjingInfoBean;
import com.lanleza.jinjingzheng.bean.JjzConfigBean;
import com.lanleza.jinjingzheng.service.JinjingHomeActivity;
import com.lanleza.jinjingzheng.service.JjzXieyiActivity;
import com.lanleza.suishoupai.view.SspLogic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JjzLogic {
    /**
     * 准入类型
     */
    public static int JJZ_TYPE;
    /**
     * setCurrentBean also empties persions, while setCrntBena replaces the vehicle and leaves the
     * travellers as they are.
     */
    private static JinjingInfoBean CRNT_BENA;
    public static String ylzqymc = "进京证六环内";
    public static String elzqymc = "进京证六环外";
    public static String ylzqyms;
    public static String elzqyms;
    public static JjzConfigBean JJZ_CONFIG;
    public static List<EnterBjPersionBean> persions = new ArrayList<>();
    public static List<JinjingInfoBean> CARS = new ArrayList<>();


    public static boolean sibmitDriver;
    public static List<String> JinJingRiQi = new ArrayList<>();// 日期
    public static List<String> XianXingMiaoShu = new ArrayList<>();// 限行描述
    public static List<String> WEEK_DAYS = new ArrayList<>();// 日期
    /**
     * 目的地区县
     */
    public static ContentTypeBean MDD_QUXIAN;
    /**
     * 记录选择那个车
     */
    public static int CAR_CURRENT;
    public static String BCKBTS = "";

    /**
     * @param bena 当前车辆信息
     */
    public static void setCurrentBean(JinjingInfoBean bena) {
        CRNT_BENA = bena;
        persions.clear();
    }

    public static JinjingInfoBean getCrntBena() {
        return CRNT_BENA;
    }

    public static void setCrntBena(JinjingInfoBean bena) {
        CRNT_BENA = bena;
    }

    /**
     * 添加出行人（不重复添加）
     */
    public static void addTogetherPersion(EnterBjPersionBean bena) {
        // Duplicates are found with contains, which uses equals of EnterBjPersionBean; without an
        // equals override, only the same instance counts as a duplicate.
        if (!persions.contains(bena)) {
            persions.add(bena);
        }
    }


    /**
     * 页面参数初始化
     */
    public static void initParams() {
        // Clears the selected location, archive number, driver and destination fields. The
        // registration fields, JSZ fields, current vehicle and traveller list keep their values.
        SspLogic.CURRENT_SELECT_LATLNG = null;
        DanganBianHao = null;
        DRIVE_NAME = null;
        DRIVE_NO = null;
        MDD_QUXIAN = null;
        MDD = null;
    }

    /**
     * 车型品牌
     */
    public static String XSZ_PPXH;
    /**
     * 发动机号
     */
    public static String XSZ_FDJH;

    /**
     * 机动车车辆类型
     */
    public static String XSZ_CLLX;
    /**
     * 车牌
     */
    public static String XSZ_HPHM;
    /**
     * 车辆注册日期
     */
    public static String XSZ_ZCRQ;
    /**
     * 车辆档案编号
     */
    public static String DanganBianHao;
    /**
     * 姓名
     */
    public static String DRIVE_NAME;
    /**
     * 身份证
     */
    public static String DRIVE_NO;
    /**
     * 驾驶证姓名
     */
    public static String JSZ_NAME;
    /**
     * 驾驶证号码
     */
    public static String JSZ_NO;
    /**
     * 目的地
     */
    public static String MDD;
    /**
     * 是否停止倒计时
     */
    public static boolean STOP_TIMER;
    /**
     * 存储信息字典
     */
    public static final String DICTIONARY = "jjz_dictionar_road";

    /**
     * 获取本地存储的车辆信息
     */
    public static List<CarTypeBean> getLocaDBdata(String carSimpleName, SQLiteDatabase db) {
        List<CarTypeBean> localityList = new ArrayList<>();
        try {
            if (db != null) {
                // car_model is matched as a prefix, so carSimpleName "ab" binds "ab%". A null db
                // or an exception gives an empty or partly filled list, never null.
                Cursor cursor = db.query("bjjj_car_model", null, "car_model like ?", new String[]{carSimpleName + "%"}, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    String car_model = cursor.getString(cursor.getColumnIndex("car_model"));
                    String vehicle_type = cursor.getString(cursor.getColumnIndex("vehicle_type"));
                    String vehicle_type_desc = cursor.getString(cursor.getColumnIndex("vehicle_type_desc"));
                    LogAppUtil.Show("数据_____" + car_model + "__" + vehicle_type);
                    CarTypeBean bean = new CarTypeBean();
                    bean.setCar_model(car_model);
                    bean.setVehicle_type(vehicle_type);
                    bean.setVehicle_type_desc(vehicle_type_desc);
                    localityList.add(bean);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localityList;
    }


    /**
     * 打开本地数据库，不存在时先从assets复制
     */
    public static SQLiteDatabase openDatabase(Context context) {
        // The database is opened from the app's database folder if it exists there; otherwise it
        // is first copied from the asset of the same name.
        String dbName = "testDB15.db";
        // The app's database folder; "data/data/<package>" only resolved from a working folder of
        // "/".
        String databases_path = context.getDatabasePath(dbName).getParent();
        String databases_file = context.getDatabasePath(dbName).getPath();
        File dbFile = new File(databases_file);
        if (dbFile.exists()) {
            return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        }
        File dbDir = new File(databases_path);
        Log.i("test", "pathStr=" + dbDir);
        // A false result from mkdir, for example when the folder already exists, is only logged.
        if (dbDir.mkdir()) {
            Log.i("test", "创建成功");
        } else {
            Log.i("test", "创建失败");
        }
        try (InputStream is = context.getAssets().open(dbName);
             FileOutputStream fos = new FileOutputStream(dbFile)) {
            Log.i("test", "" + is);
            Log.i("test", "fos=" + fos);
            Log.i("test", "jhPath=" + dbFile);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                Log.i("test", "得到");
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is deleted so that a later call does not open a truncated file as if
            // it were complete.
            dbFile.delete();
            return null;
        }
        // The file now exists, so this second call takes the early return.
        return openDatabase(context);
    }

    /**
     * Stores the login result under fixed ConfigManager keys. phone goes to both owner_phone and
     * save_login_phone, and an empty sex keeps the earlier value. The bjjj_yzt_token saved here is
     * what getJjzToken sends.
     */
    public static void setUserLoginSuccess(String token, String account, String name, String sex, String DriverNum, String phone) {
        ConfigManager.put("haslogin_tydl", true);
        ConfigManager.put("info_name", name);
        if (!TextUtils.isEmpty(sex)) {
            ConfigManager.put("info_sex", sex);
        }
        ConfigManager.put("info_driver_license_num", DriverNum);
        ConfigManager.put("owner_phone", phone);// 驾驶证所属人的电话
        ConfigManager.put("provincetiny", "京");
        ConfigManager.put("save_login_phone", phone);// 登录的账户
        ConfigManager.put("bjjj_yzt_token", token);
    }

    /**
     * 清空登录信息
     *
     * @param act 当前页面
     */
    public static void setUserLoginOut(Activity act) {
        // Removes some of the keys set at login and overwrites the permit token with null;
        // haslogin_tydl, the sex and licence entries and bjjj_yzt_token are not touched here.
        ConfigManager.remove(act, "password");// 密码
        ConfigManager.remove(act, "owner_phone");// 驾驶证所属人的电话
        ConfigManager.remove(act, "save_login_phone");// 登录的账户
        ConfigManager.remove(act, "info_name");
        saveJjzToken(null);
    }

    /**
     * Unless a value has been stored under JjzXieyiActivity's simple class name, this returns
     * true.
     */
    public static boolean showJjzXieyi() {
        return ConfigManager.getBoolean(JjzXieyiActivity.class.getSimpleName(), true);
    }

    private static final String JJZ_TOEKEN_KEY = "jjz_dk_token";

    public static void saveJjzToken(String token) {
        ConfigManager.put(JJZ_TOEKEN_KEY, token);
    }

    public static String getJjzToken() {
        return ConfigManager.getString(JJZ_TOEKEN_KEY);
    }

    /**
     * 获取JJZ的Token
     */
    public static void getJjzToken(final Activity act, final boolean startJjzActicity) {
        // Without a stored login token, the user is logged out and sent to the login page, and no
        // request is made.
        if (TextUtils.isEmpty(ConfigManager.getString("bjjj_yzt_token"))) {
            AppUtils.loginOut();
            LoginYztBjjjActivity.launch(act);
            return;
        }
        if (act instanceof BaseActivity)
            ((BaseActivity) act).showLoadingDialog();
        ApiUrlUtil.postUrl("https://api.jjz.example/bjjjfront/login/tydkjjz/v1", new NetBackImp() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    String loginType = data.optString("loginType");
                    String jjz_token = data.optString("jjz_token");
                    // loginType "5" counts as success: the permit token is saved and, if
                    // startJjzActicity is set, the agreement page or the permit home page opens.
                    // Any other type, with startJjzActicity set, logs out and opens login from the
                    // activity currently in front, which may not be act.
                    if (TextUtils.equals(loginType, "5")) {
                        saveJjzToken(jjz_token);
                        if (startJjzActicity) {
                            if (showJjzXieyi()) {
                                act.startActivity(new Intent(act, JjzXieyiActivity.class));
                            } else {
                                JinjingHomeActivity.launch(act);// 准入主页
                            }
                        }
                    } else {
                        if (startJjzActicity) {
                            Activity actnow = AtyManager.getInstance().currentActivity();
                            AppUtils.loginOut();
                            LoginYztBjjjActivity.launch(actnow);
                        }
                    }
                } else {
                    // A response without data only shows a busy message, and only when
                    // startJjzActicity is set.
                    if (startJjzActicity)
                        ToastUtil.showToast("目前办证人数过多，请稍后再试");
                }
            }

            @Override
            public void onError(String msg) {
                // With startJjzActicity false, the base handler's error handling is skipped.
                if (startJjzActicity)
                    super.onError(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The loading dialog is hidden only when AppUtils.canNextAty accepts act and act
                // is a BaseActivity, the same type check used before showing it.
                if (AppUtils.canNextAty(act)) {
                    if (act instanceof BaseActivity)
                        ((BaseActivity) act).hideLodingDialog();
                }
            }

        }, "bjjj_token", ConfigManager.getString("bjjj_yzt_token"));
    }

}
