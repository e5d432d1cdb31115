/*
 * Lets the parties to a two- or three-vehicle accident each pick a liability (full, none or
 * equal), then either ask for police help or go on to self-settlement. initData copies the
 * accident description and the per-car DoubleSignInfo extras from the launching Intent into fields
 * and text views. onClick keeps the nine status flags as three exclusive radio groups; in two-car
 * mode it mirrors the first two groups. The no-dispute button runs checkInputValid, which builds
 * fresh DoubleSignInfo records; request_validcode then posts the duty list and, on success,
 * startNextActivity forwards those records. The dispute button posts the case to the police
 * endpoint and opens the police wait screen.
 */
package com.lanleza.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.DoubleSignInfo;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DateUtil;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 事故各方责任确认
 */
public class Case_Double_Confirm_Activity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_return;
    /**
     * Each row of text views belongs to one car: no suffix is the first car, suffix 1 the second,
     * suffix 2 the third.
     */
    private TextView tv_driver_name, tv_car_num, tv_phone, tv_license_num, tv_company;
    private TextView tv_driver_name1, tv_car_num1, tv_phone1, tv_license_num1, tv_company1;
    private TextView tv_driver_name2, tv_car_num2, tv_phone2, tv_license_num2, tv_company2;
    /**
     * Holds the third car's rows; initData shows it only when threeCar is true and hides it
     * otherwise.
     */
    private LinearLayout ll_three_car;

    /**
     * Read from the Intent in initData. It decides whether the third liability group is validated,
     * sent and forwarded, and whether groups one and two mirror each other in onClick.
     */
    private boolean threeCar = false;
    private String accidentdesCode; //事故原因描述Code
    private String accidentother; //         其他描述

    /**
     * Copied from the incoming DoubleSignInfo extras in initData and reused by checkInputValid to
     * rebuild the signing records; the insurance codes are kept but never shown.
     */
    private String driver_name, driver_name1, driver_name2;
    private String carnum, carnum1, carnum2;
    private String phone, phone1, phone2;
    private String license_num, license_num1, license_num2;
    private String insurance_company_name, insurance_company_name1, insurance_company_name2;
    private String insurance_company_code, insurance_company_code1, insurance_company_code2;

    /**
     * Set only by checkInputValid, with the chosen liability label; car3 is assigned only in
     * three-car mode. initData reads the extras into locals of the same names, so these fields
     * stay null until the check runs.
     */
    private DoubleSignInfo car1;
    private DoubleSignInfo car2;
    private DoubleSignInfo car3;

    /**
     * Image views used as radio buttons: qz, wz and tz are the full, none and equal choices for
     * each car. The first car uses blue drawables, the second red and the third orange.
     */
    private ImageView iv_qz, iv_wz, iv_tz;
    private ImageView iv_qz1, iv_wz1, iv_tz1;
    private ImageView iv_qz2, iv_wz2, iv_tz2;

    // 责任类型 status1/4/7:全责 status2/5/8:无责 status3/6/9:同责
    private boolean status1 = false;
    /**
     * All flags start false, so checkInputValid rejects the form until each active car has a
     * choice. After any click, at most one flag in each triple is true.
     */
    private boolean status2 = false;
    private boolean status3 = false;
    private boolean status4 = false;
    private boolean status5 = false;
    private boolean status6 = false;
    private boolean status7 = false;
    private boolean status8 = false;
    private boolean status9 = false;

    /**
     * Liability labels derived from the status triples in checkInputValid and passed into the
     * DoubleSignInfo records.
     */
    private String rbStr, rbStr1, rbStr2;

    private Button btn_no_argue, btn_argue;
    /**
     * Created in each request's onStart callback and dismissed through prodialogdis on success or
     * failure.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏(去掉应用程序的标题栏)
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature requested just above must come before setContentView, because
        // Android rejects window feature requests once content has been added.
        setContentView(R.layout.case_double_confirm_layout);
        super.onCreate(savedInstanceState);
    }

    /**
     * Created by startPlaying and released and cleared in onPause.
     */
    private MediaPlayer myMediaPlayer;

    /**
     * Plays a raw sound once when the screen loads its data; the completion listener frees the
     * native player as soon as playback ends.
     */
    private void startPlaying() {
        myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g7);
        myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        myMediaPlayer.start();
    }

    @Override
    public void onPause() {// 当activity被暂停时候要记得释放资源
        super.onPause();
        // The null check covers a pause before playback ever started. Clearing the field means a
        // later pause does not touch the player again.
        if (myMediaPlayer != null) {
            myMediaPlayer.release();
            myMediaPlayer = null;
        }
    }

    /**
     * Starts the sound, then fills the views from the Intent. The car1 and car2 extras are read
     * whenever an Intent exists; car3 is read only when threeCar is true.
     */
    @Override
    protected void initData() {
        startPlaying();
        Intent intent = getIntent();
        if (intent != null) {
            threeCar = intent.getBooleanExtra("threeCar", false);
            accidentdesCode = intent.getStringExtra("accidentdesCode");
            accidentother = intent.getStringExtra("accidentother");

            // A local variable of the same name as the field, so the car1 field is not set here.
            DoubleSignInfo car1 = (DoubleSignInfo) intent.getSerializableExtra("car1");
            driver_name = car1.driverName;
            carnum = car1.carNum;
            phone = car1.phoneNum;
            license_num = car1.driverlicenseno;
            insurance_company_name = car1.insuranceName;
            insurance_company_code = car1.insuranceCode;

            DoubleSignInfo car2 = (DoubleSignInfo) intent.getSerializableExtra("car2");
            driver_name1 = car2.driverName;
            carnum1 = car2.carNum;
            phone1 = car2.phoneNum;
            license_num1 = car2.driverlicenseno;
            insurance_company_name1 = car2.insuranceName;
            insurance_company_code1 = car2.insuranceCode;

            tv_driver_name.setText(driver_name);
            tv_car_num.setText(carnum);
            tv_phone.setText(phone);
            tv_license_num.setText(license_num);
            tv_company.setText(insurance_company_name);

            tv_driver_name1.setText(driver_name1);
            tv_car_num1.setText(carnum1);
            tv_phone1.setText(phone1);
            tv_license_num1.setText(license_num1);
            tv_company1.setText(insurance_company_name1);

            // In three-car mode the extra row is shown and filled from the car3 extra, which must
            // then be present.
            if (threeCar) {
                ll_three_car.setVisibility(View.VISIBLE);
                DoubleSignInfo car3 = (DoubleSignInfo) intent.getSerializableExtra("car3");
                driver_name2 = car3.driverName;
                carnum2 = car3.carNum;
                phone2 = car3.phoneNum;
                license_num2 = car3.driverlicenseno;
                insurance_company_name2 = car3.insuranceName;
                insurance_company_code2 = car3.insuranceCode;

                tv_driver_name2.setText(driver_name2);
                tv_car_num2.setText(carnum2);
                tv_phone2.setText(phone2);
                tv_license_num2.setText(license_num2);
                tv_company2.setText(insurance_company_name2);
            } else {
                ll_three_car.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds every view and registers this activity as the click listener for the back button, all
     * nine radio images and both action buttons. All dispatch then goes through onClick by view
     * id.
     */
    @Override
    protected void initView() {
        // 返回按钮
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);

        ll_three_car = (LinearLayout) findViewById(R.id.ll_three_car);
        tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_license_num = (TextView) findViewById(R.id.tv_license_num);
        tv_company = (TextView) findViewById(R.id.tv_company);
        iv_qz = (ImageView) findViewById(R.id.iv_qz);
        iv_wz = (ImageView) findViewById(R.id.iv_wz);
        iv_tz = (ImageView) findViewById(R.id.iv_tz);
        iv_qz.setOnClickListener(this);
        iv_wz.setOnClickListener(this);
        iv_tz.setOnClickListener(this);

        tv_driver_name1 = (TextView) findViewById(R.id.tv_driver_name1);
        tv_car_num1 = (TextView) findViewById(R.id.tv_car_num1);
        tv_phone1 = (TextView) findViewById(R.id.tv_phone1);
        tv_license_num1 = (TextView) findViewById(R.id.tv_license_num1);
        tv_company1 = (TextView) findViewById(R.id.tv_company1);
        iv_qz1 = (ImageView) findViewById(R.id.iv_qz1);
        iv_wz1 = (ImageView) findViewById(R.id.iv_wz1);
        iv_tz1 = (ImageView) findViewById(R.id.iv_tz1);
        iv_qz1.setOnClickListener(this);
        iv_wz1.setOnClickListener(this);
        iv_tz1.setOnClickListener(this);

        // The third car's views are bound in both modes; in two-car mode they stay hidden inside
        // ll_three_car.
        tv_driver_name2 = (TextView) findViewById(R.id.tv_driver_name2);
        tv_car_num2 = (TextView) findViewById(R.id.tv_car_num2);
        tv_phone2 = (TextView) findViewById(R.id.tv_phone2);
        tv_license_num2 = (TextView) findViewById(R.id.tv_license_num2);
        tv_company2 = (TextView) findViewById(R.id.tv_company2);
        iv_qz2 = (ImageView) findViewById(R.id.iv_qz2);
        iv_wz2 = (ImageView) findViewById(R.id.iv_wz2);
        iv_tz2 = (ImageView) findViewById(R.id.iv_tz2);
        iv_qz2.setOnClickListener(this);
        iv_wz2.setOnClickListener(this);
        iv_tz2.setOnClickListener(this);

        btn_no_argue = (Button) findViewById(R.id.btn_no_argue);
        btn_no_argue.setOnClickListener(this);
        btn_argue = (Button) findViewById(R.id.btn_argue);
        btn_argue.setOnClickListener(this);
    }


    /**
     * Builds the case report from stored settings, current location, time and accident
     * description, and posts it to the policecaseinfo endpoint. On success it stores the returned
     * traffic-team details and opens the police wait screen.
     */
    private void postPolicecaseinfo() {//提交交警报案信息
        // casecartype is "2" in three-car mode and "1" for two cars.
        String threeCarStatus = threeCar ? "2" : "1";
        // If building the JSON or the entity throws, the exception is printed and stringEntity is
        // still null when it is passed to the post below.
        StringEntity stringEntity = null;
        JSONObject jo = new JSONObject();
        try {
            jo.put("userid", ConfigManager.getString(mActivity, "userid", ""));
            jo.put("accidentno", ConfigManager.getString(mActivity, "accidentno", ""));
            jo.put("caselon", MyApplication.application.getLongitude());
            jo.put("caselat", MyApplication.application.getLatitude());
            jo.put("casedate", DateUtil.getDateTime());
            jo.put("casecartype", threeCarStatus);
            jo.put("casetype", "0");//报案类型
            // reportcall uses the stored owner_phone first and falls back to the first car's phone
            // as shown on screen.
            String phonenumber = ConfigManager.getString(mActivity, "owner_phone", "");
            if (TextUtils.isEmpty(phonenumber)) {
                phonenumber = tv_phone.getText().toString().trim();
            }
            jo.put("reportcall", phonenumber);
            jo.put("accidentdes", accidentdesCode);
            jo.put("accidentother", accidentother);
            jo.put("appkey", "YOUR_APP_KEY");
            // sn is the MD5 of app key, secret and stored user id. request_validcode computes it
            // the same way, so a change to one must be mirrored in the other.
            jo.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SIGN_SECRET" + ConfigManager.getString(mActivity, "userid", "")));

            // The whole JSON text is URL-encoded before it is wrapped as the body. For example, an
            // opening brace becomes %7B, a colon %3A and a space +.
            stringEntity = new StringEntity(URLEncoder.encode(jo.toString(), "UTF-8"));
            System.out.println("提交交警报案信息=" + jo.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "policecaseinfo", stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle bundle) {
                try {
                    // resultcode, resdes and json_str are the keys AsyncHttpUtil puts in the
                    // bundle; a resultcode of 1 is treated as success.
                    int resultcode = bundle.getInt("resultcode");
                    String resdes = bundle.getString("resdes");
                    String json_str = bundle.getString("json_str");
                    System.out.println("交警报案信息返回串:" + json_str);
                    if (resultcode == 1) {
                        // optString gives an empty string for any missing field. All four values
                        // are saved in ConfigManager under the keys shown before the wait screen
                        // starts.
                        String trafficphone = new JSONObject(json_str).optString("trafficphone");
                        String lon = new JSONObject(json_str).optString("lon");
                        String lat = new JSONObject(json_str).optString("lat");
                        String trafficname = new JSONObject(json_str).optString("trafficname");
                        ConfigManager.put(mActivity, "now_traffic_teamno", trafficphone);
                        ConfigManager.put(mActivity, "now_police_lon", lon);
                        ConfigManager.put(mActivity, "now_police_lat", lat);
                        ConfigManager.put(mActivity, "trafficname", trafficname);
                        // The dialog is dismissed before navigating; the call after the branch
                        // dismisses it on the error path too.
                        prodialogdis(progressDialog);
                        Intent intent = new Intent(mActivity, Case_Police_WaitActivity.class);
                        startActivity(intent);
                    } else {
                        showToask(resdes);
                    }
                    prodialogdis(progressDialog);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                // The dialog is stored in the field so the success and failure callbacks can
                // dismiss it.
                progressDialog = showProgress("正在请求交警协助，请稍后！");
            }

            @Override
            public void onFailure() {
                prodialogdis(progressDialog);
                showToask("网络连接失败，请检查网络连接");
            }
        });
    }

    // 校验各方是否已选择责任类型，并生成各车辆的签字信息
    private boolean checkInputValid() {
        // Each active car needs one flag set in its triple, and the third triple is checked only
        // in three-car mode. Example: in two-car mode, clicking iv_qz sets status1 and also
        // status5, so both checks pass with a single click.
        if (!status1 && !status2 && !status3) {
            showToask("请您选择责任类型");
            return false;
        }
        if (!status4 && !status5 && !status6) {
            showToask("请您选择责任类型");
            return false;
        }
        if (threeCar) {
            if (!status7 && !status8 && !status9) {
                showToask("请您选择责任类型");
                return false;
            }
        }

        // Each triple has at most one true flag, so the first match gives the label. If a triple
        // has none, its label keeps any earlier value, which only matters for the unused third
        // label in two-car mode.
        if (status1) {
            rbStr = "全责";
        } else if (status2) {
            rbStr = "无责";
        } else if (status3) {
            rbStr = "同责";
        }
        if (status4) {
            rbStr1 = "全责";
        } else if (status5) {
            rbStr1 = "无责";
        } else if (status6) {
            rbStr1 = "同责";
        }
        if (status7) {
            rbStr2 = "全责";
        } else if (status8) {
            rbStr2 = "无责";
        } else if (status9) {
            rbStr2 = "同责";
        }
        // The seventh argument is "1" for the first car and "0" for the others, matching the
        // localflag values sent in request_validcode.
        car1 = new DoubleSignInfo(driver_name, phone, carnum, insurance_company_name, insurance_company_code, rbStr, "1", license_num);
        car2 = new DoubleSignInfo(driver_name1, phone1, carnum1, insurance_company_name1, insurance_company_code1, rbStr1, "0", license_num1);
        if (threeCar) {
            car3 = new DoubleSignInfo(driver_name2, phone2, carnum2, insurance_company_name2, insurance_company_code2, rbStr2, "0", license_num2);
        }
        return true;
    }


    /**
     * Posts one dutylist entry per car to selfvalicode, with plate, duty type, phone, localflag
     * and sendflag. Plate and phone are read from the text views, not the cached fields. Only the
     * first car has sendflag "0"; on success the screen moves on to the signing confirmation.
     */
    public void request_validcode() {//请求对方手机验证码
        StringEntity stringEntity = null;
        JSONObject jo = new JSONObject();
        try {
            jo.put("userid", ConfigManager.getString(mActivity, "userid", ""));
            jo.put("accidentno", ConfigManager.getString(mActivity, "accidentno", ""));

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("casecarno", tv_car_num.getText().toString().trim());
            // Flags map to the duty codes in the comment: for example, status2 set gives "1" (no
            // liability), status3 gives "2" (equal).
            String dutytpe1 = "";//	责任  0全责 1无责 2同责
            if (status1) {
                dutytpe1 = "0";
            } else if (status2) {
                dutytpe1 = "1";
            } else if (status3) {
                dutytpe1 = "2";
            }
            jsonObject1.put("dutytpe", dutytpe1);
            jsonObject1.put("casephone", tv_phone.getText().toString().trim());
            jsonObject1.put("localflag", "1");
            jsonObject1.put("sendflag", "0");//是否发送验证码  0 不发送    1发送

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("casecarno", tv_car_num1.getText().toString().trim());
            String dutytpe2 = "";//责任  0全责 1无责 2同责
            if (status4) {
                dutytpe2 = "0";
            } else if (status5) {
                dutytpe2 = "1";
            } else if (status6) {
                dutytpe2 = "2";
            }
            jsonObject2.put("dutytpe", dutytpe2);
            jsonObject2.put("casephone", tv_phone1.getText().toString().trim());
            jsonObject2.put("localflag", "0");
            jsonObject2.put("sendflag", "1");//是否发送验证码  0 不发送    1发送

            // The third entry is added before the first two, so the array order in three-car mode
            // is car three, car one, car two.
            if (threeCar) {
                JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("casecarno", tv_car_num2.getText().toString().trim());
                String dutytpe3 = "";//责任  0全责 1无责 2同责
                if (status7) {
                    dutytpe3 = "0";
                } else if (status8) {
                    dutytpe3 = "1";
                } else if (status9) {
                    dutytpe3 = "2";
                }
                jsonObject3.put("dutytpe", dutytpe3);
                jsonObject3.put("casephone", tv_phone2.getText().toString().trim());
                jsonObject3.put("localflag", "0");
                jsonObject3.put("sendflag", "1");//是否发送验证码  0 不发送    1发送
                jsonArray.put(jsonObject3);
            }
            jsonArray.put(jsonObject1);
            jsonArray.put(jsonObject2);
            jo.put("dutylist", jsonArray);

            jo.put("appkey", "YOUR_APP_KEY");
            jo.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SIGN_SECRET" + ConfigManager.getString(mActivity, "userid", "")));

            // Encoded the same way as the police report, with the JSON URL-encoded as a whole.
            stringEntity = new StringEntity(URLEncoder.encode(jo.toString(), "UTF-8"));
            System.out.println("发送验证码请求串：" + jo.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "selfvalicode", stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle bundle) {
                int resultcode = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                // Only resultcode 1 moves on; startNextActivity is wrapped so that an exception
                // there is printed instead of leaving the callback.
                if (resultcode == 1) {
                    try {
                        showToask("验证码已发送到对方手机");
                        startNextActivity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                System.out.println("验证码返回串:" + json_str);
                // resdes is shown on every response, so on success it follows the sent-code toast.
                showToask(resdes);
                prodialogdis(progressDialog);
            }

            @Override
            public void onStart() {
                progressDialog = showProgress("正在发送验证码，请稍后！");
            }

            @Override
            public void onFailure() {
                prodialogdis(progressDialog);
                showToask("网络不给力，请稍后重试");
            }
        });
    }

    /**
     * Uses the same extra keys that initData reads, so the next screen gets the car records
     * carrying liability labels. It relies on checkInputValid having built car1, car2 and, in
     * three-car mode, car3, which the no-dispute path guarantees.
     */
    protected void startNextActivity() {
        Intent intent = new Intent(mActivity, Case_Double_Self_Handle_Sign_Confirm_Activity.class);
        intent.putExtra("threeCar", threeCar);
        intent.putExtra("accidentdesCode", accidentdesCode);
        intent.putExtra("accidentother", accidentother);
        intent.putExtra("car1", car1);
        intent.putExtra("car2", car2);
        if (threeCar) {
            intent.putExtra("car3", car3);
        }
        startActivity(intent);
    }

    /**
     * Clicking an already selected choice does nothing, so there is no way to clear a choice, only
     * to switch it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;

            // In two-car mode, full liability for car one forces none for car two, none forces
            // full, and equal forces equal. Every change redraws all six images to match the
            // flags.
            case R.id.iv_qz:
                if (!status1) {
                    iv_qz.setImageResource(R.drawable.radio_blue_press);
                    iv_wz.setImageResource(R.drawable.radio_blue_normal);
                    iv_tz.setImageResource(R.drawable.radio_blue_normal);
                    status1 = true;
                    status2 = false;
                    status3 = false;

                    // The mirror applies only with two cars. With three cars, each party's choice
                    // is independent.
                    if (!threeCar) {
                        status4 = false;
                        status5 = true;
                        status6 = false;
                        iv_qz1.setImageResource(R.drawable.radio_red_normal);
                        iv_wz1.setImageResource(R.drawable.radio_red_press);
                        iv_tz1.setImageResource(R.drawable.radio_red_normal);
                    }
                }
                break;
            case R.id.iv_wz:
                if (!status2) {
                    iv_wz.setImageResource(R.drawable.radio_blue_press);
                    iv_qz.setImageResource(R.drawable.radio_blue_normal);
                    iv_tz.setImageResource(R.drawable.radio_blue_normal);
                    status1 = false;
                    status2 = true;
                    status3 = false;

                    if (!threeCar) {
                        status4 = true;
                        status5 = false;
                        status6 = false;
                        iv_qz1.setImageResource(R.drawable.radio_red_press);
                        iv_wz1.setImageResource(R.drawable.radio_red_normal);
                        iv_tz1.setImageResource(R.drawable.radio_red_normal);
                    }
                }
                break;
            case R.id.iv_tz:
                if (!status3) {
                    iv_tz.setImageResource(R.drawable.radio_blue_press);
                    iv_qz.setImageResource(R.drawable.radio_blue_normal);
                    iv_wz.setImageResource(R.drawable.radio_blue_normal);
                    status1 = false;
                    status2 = false;
                    status3 = true;

                    if (!threeCar) {
                        status4 = false;
                        status5 = false;
                        status6 = true;
                        iv_qz1.setImageResource(R.drawable.radio_red_normal);
                        iv_wz1.setImageResource(R.drawable.radio_red_normal);
                        iv_tz1.setImageResource(R.drawable.radio_red_press);
                    }
                }
                break;

            // Clicks in the second group mirror back into the first group the same way: full here
            // means none for car one.
            case R.id.iv_qz1:
                if (!status4) {
                    iv_qz1.setImageResource(R.drawable.radio_red_press);
                    iv_wz1.setImageResource(R.drawable.radio_red_normal);
                    iv_tz1.setImageResource(R.drawable.radio_red_normal);
                    status4 = true;
                    status5 = false;
                    status6 = false;

                    if (!threeCar) {
                        status1 = false;
                        status2 = true;
                        status3 = false;
                        iv_qz.setImageResource(R.drawable.radio_blue_normal);
                        iv_wz.setImageResource(R.drawable.radio_blue_press);
                        iv_tz.setImageResource(R.drawable.radio_blue_normal);
                    }
                }
                break;
            case R.id.iv_wz1:
                if (!status5) {
                    iv_qz1.setImageResource(R.drawable.radio_red_normal);
                    iv_wz1.setImageResource(R.drawable.radio_red_press);
                    iv_tz1.setImageResource(R.drawable.radio_red_normal);
                    status4 = false;
                    status5 = true;
                    status6 = false;

                    if (!threeCar) {
                        status1 = true;
                        status2 = false;
                        status3 = false;
                        iv_qz.setImageResource(R.drawable.radio_blue_press);
                        iv_wz.setImageResource(R.drawable.radio_blue_normal);
                        iv_tz.setImageResource(R.drawable.radio_blue_normal);
                    }
                }
                break;
            case R.id.iv_tz1:
                if (!status6) {
                    iv_qz1.setImageResource(R.drawable.radio_red_normal);
                    iv_wz1.setImageResource(R.drawable.radio_red_normal);
                    iv_tz1.setImageResource(R.drawable.radio_red_press);
                    status4 = false;
                    status5 = false;
                    status6 = true;

                    if (!threeCar) {
                        status1 = false;
                        status2 = false;
                        status3 = true;
                        iv_qz.setImageResource(R.drawable.radio_blue_normal);
                        iv_wz.setImageResource(R.drawable.radio_blue_normal);
                        iv_tz.setImageResource(R.drawable.radio_blue_press);
                    }
                }
                break;

            // The third group never changes the other groups, and they never change it.
            case R.id.iv_qz2:
                if (!status7) {
                    status7 = true;
                    status8 = false;
                    status9 = false;

                    iv_qz2.setImageResource(R.drawable.radio_orange_press);
                    iv_wz2.setImageResource(R.drawable.radio_orange_normal);
                    iv_tz2.setImageResource(R.drawable.radio_orange_normal);
                }
                break;
            case R.id.iv_wz2:
                if (!status8) {
                    status7 = false;
                    status8 = true;
                    status9 = false;

                    iv_qz2.setImageResource(R.drawable.radio_orange_normal);
                    iv_wz2.setImageResource(R.drawable.radio_orange_press);
                    iv_tz2.setImageResource(R.drawable.radio_orange_normal);
                }
                break;
            case R.id.iv_tz2:
                if (!status9) {
                    status7 = false;
                    status8 = false;
                    status9 = true;

                    iv_qz2.setImageResource(R.drawable.radio_orange_normal);
                    iv_wz2.setImageResource(R.drawable.radio_orange_normal);
                    iv_tz2.setImageResource(R.drawable.radio_orange_press);
                }
                break;

            // The dispute path posts the police report without checking whether liabilities were
            // chosen.
            case R.id.btn_argue:
                postPolicecaseinfo();
                break;
            // The no-dispute path sends the duty list only after validation, and the validation
            // builds the records that startNextActivity later forwards.
            case R.id.btn_no_argue:
                if (checkInputValid()) {
                    request_validcode();
                }
                break;
        }
    }
}
