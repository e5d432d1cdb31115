/*
 * Binds a vehicle to the signed-in user: the form collects a plate number, engine number and
 * driving-licence number, and dropdowns give a car type, a plate province prefix and an insurer.
 * initData requests the car-type dictionary and the insurer list. Each reply is stored as raw JSON
 * in ConfigManager and then posts GET_INSURANCE_SUCCESS to Myhandler, which rebuilds the name
 * lists and bean lists from storage. The confirm button snapshots the form, validates it, then
 * postCarInfo maps the chosen names to codes and posts them. On success the handler opens a dialog
 * whose choices depend on the "type" intent extra.
 */
package com.lanleza.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.CarTypeInfo;
import com.lanleza.driving_simple.bean.CompanyInfo;
import com.lanleza.driving_simple.customeview.MyDialog;
import com.lanleza.driving_simple.util.AsyncDictionary;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.GsonUtil;
import com.lanleza.driving_simple.util.InputVerifyUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定车辆信息
 * <p>
 * type: CARINFO_LOGIN / CARINFO_SELF_CENTER
 */
@SuppressLint("DefaultLocale")
public class CarInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Posted after either the insurer list or the car-type list is stored, so it can arrive more
     * than once; each arrival rebuilds both lists from storage.
     */
    protected static final int GET_INSURANCE_SUCCESS = 701;
    /**
     * Posted by postCarInfo when the server reports resultcode 1; the handler then shows the "bind
     * another car?" dialog.
     */
    private static final int CARINFO_SUCCESS = 9042;
    private ImageView iv_return;
    private LinearLayout ll_skip;
    private TextView tv_car_type, tv_carnum_head, tv_insurance_company;
    private EditText et_carnum_tail, et_engine_num;
    private RelativeLayout rl_cartype_selector, rl_carnum_selector, rl_company_selector;
    private PopupWindow popupWindow;
    private EditText et_xsz_num; //行驶证
    private Button btn_carinfo_engine, btn_carinfo_xsz, btn_carinfo_confirm, btn_carinfo_pass;
    /**
     * Form values are copied here on confirm so that checkInputValid and postCarInfo can read
     * them; inscode and car_type_code are filled in by postCarInfo from the selected names.
     */
    private String carno, car_type_name, carnum_head, carnum_tail, engine_num, xsz_num, insurance_company, inscode, car_type_code;
    /**
     * type holds the "type" intent extra, which Myhandler reads; it decides whether the skip
     * button is shown and what the dialog's cancel button does.
     */
    private String company, engine, type;
    /**
     * insuranceObjects.get(i) is the display name of companys.get(i). The handler fills both lists
     * together, and postCarInfo relies on that shared index to find a name's code.
     */
    private List<String> insuranceObjects = new ArrayList<String>();
    private List<CompanyInfo> companys = new ArrayList<CompanyInfo>();
    /**
     * Same pairing as the insurer lists: carTypeObjects.get(i) is carTypes.get(i).name.
     */
    private List<String> carTypeObjects = new ArrayList<String>();
    private List<CarTypeInfo> carTypes = new ArrayList<CarTypeInfo>();
    /**
     * Assigned in initData after getDictionary has started, so the dictionary callback checks it
     * for null, while getCompanyList runs after it is set.
     */
    private Handler handler;
    /**
     * Shown in the bind request's onStart and dismissed in both onSuccess and onFailure.
     */
    private ProgressDialog progressDialog;
    private String result_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.carinfo_activity_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        ll_skip = (LinearLayout) findViewById(R.id.ll_skip);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        tv_carnum_head = (TextView) findViewById(R.id.tv_carnum_head);
        tv_insurance_company = (TextView) findViewById(R.id.tv_insurance_company);
        et_carnum_tail = (EditText) findViewById(R.id.et_carnum_tail);
        // Watches the plate tail and, after a 300 ms delay, uppercases it when the last typed
        // character is a lowercase letter.
        et_carnum_tail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    final String temp = s.toString().trim();
                    // When the field is empty, substring(-1, 0) throws; the empty catch below
                    // swallows it, so clearing the field does nothing.
                    String lastStr = temp.substring(temp.length() - 1, temp.length());
                    char[] tempchar = lastStr.toCharArray();
                    int tempint = tempchar[0];
                    // 97 to 122 are the codes of ASCII 'a' to 'z', so only a lowercase Latin last
                    // character triggers the rewrite. For example, "ab1c" becomes "AB1C", while
                    // "ab1" is left alone until a letter is typed last.
                    if (tempint >= 97 && tempint <= 122) {
                        // The whole trimmed text is replaced, so any lowercase letter anywhere
                        // becomes uppercase, and surrounding spaces are dropped. setText fires
                        // afterTextChanged again, but the last character is then no longer
                        // lowercase, so no further rewrite is posted and the cycle stops.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            @SuppressLint("DefaultLocale")
                            public void run() {
                                // Reads the field again instead of reusing temp, so characters
                                // typed during the delay are included.
                                String cur = et_carnum_tail.getText().toString().trim();
                                et_carnum_tail.setText(cur.toUpperCase());
                                // Puts the cursor at the end after the replace. The text is read
                                // when this runs, so typing within the 300 ms delay is kept.
                                et_carnum_tail.setSelection(cur.length());
                            }

                        }, 300);
                    }
                } catch (Exception e) {
                }
            }
        });
        et_engine_num = (EditText) findViewById(R.id.et_engine_num);
        // Applies the same delayed uppercasing to the engine number.
        et_engine_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    final String temp = s.toString().trim();
                    String lastStr = temp.substring(temp.length() - 1, temp.length());
                    char[] tempchar = lastStr.toCharArray();
                    int tempint = tempchar[0];
                    if (tempint >= 97 && tempint <= 122) {
                        // new Handler() binds to the current thread's looper; afterTextChanged
                        // runs on the UI thread, so run() can touch the view.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            @SuppressLint("DefaultLocale")
                            public void run() {
                                String cur = et_engine_num.getText().toString().trim();
                                et_engine_num.setText(cur.toUpperCase());
                                et_engine_num.setSelection(cur.length());
                            }

                        }, 300);
                    }
                } catch (Exception e) {
                }
            }
        });
        et_xsz_num = (EditText) findViewById(R.id.et_xsz_num);
        // Applies the same delayed uppercasing to the driving-licence number.
        et_xsz_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    final String temp = s.toString().trim();
                    String lastStr = temp.substring(temp.length() - 1, temp.length());
                    char[] tempchar = lastStr.toCharArray();
                    int tempint = tempchar[0];
                    if (tempint >= 97 && tempint <= 122) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            @SuppressLint("DefaultLocale")
                            public void run() {
                                String cur = et_xsz_num.getText().toString().trim();
                                et_xsz_num.setText(cur.toUpperCase());
                                et_xsz_num.setSelection(cur.length());
                            }

                        }, 300);
                    }
                } catch (Exception e) {
                }
            }
        });
        rl_cartype_selector = (RelativeLayout) findViewById(R.id.rl_cartype_selector);
        rl_carnum_selector = (RelativeLayout) findViewById(R.id.rl_carnum_selector);
        rl_company_selector = (RelativeLayout) findViewById(R.id.rl_company_selector);
        btn_carinfo_confirm = (Button) findViewById(R.id.btn_carinfo_confirm);
        btn_carinfo_pass = (Button) findViewById(R.id.btn_carinfo_pass);
        btn_carinfo_engine = (Button) findViewById(R.id.btn_carinfo_engine);
        btn_carinfo_xsz = (Button) findViewById(R.id.btn_carinfo_xsz);

        // Every clickable control routes to this activity's onClick, which dispatches on the view
        // id.
        btn_carinfo_xsz.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        btn_carinfo_engine.setOnClickListener(this);
        rl_cartype_selector.setOnClickListener(this);
        rl_carnum_selector.setOnClickListener(this);
        rl_company_selector.setOnClickListener(this);
        btn_carinfo_confirm.setOnClickListener(this);
        btn_carinfo_pass.setOnClickListener(this);
    }

    /**
     * 获取保险公司列表;
     *
     * @param areaid
     */
    public void getCompanyList(String areaid) {
        // GET request carrying the area id, the app key and a signature sn, which is the MD5 of
        // the app key, the signing secret and the stored userid (the empty string if none is
        // stored).
        AsyncHttpUtil ahu = new AsyncHttpUtil(mActivity);
        String url = Constants.URL + "insurerlist"
                + "?areaid=" + areaid + "&appkey=" + "YOUR_APP_KEY" + "&sn=" + CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SIGN_SECRET" + ConfigManager.getString(mActivity, "userid", ""));
        ahu.get_RequestHttp(url, new AsyncHttpUtil.AsynyHttpInterface() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bundle bundle) {
                // resultcode 1 is the only value treated as success; other codes are ignored
                // without a message.
                int resultcode = bundle.getInt("resultcode");
                bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                System.out.println("获取公司列表=" + json_str.toString());
                if (resultcode == 1) {
                    try {
                        // The "list" field is stored as text under insurance_list only when it is
                        // a non-empty array. An empty list stores nothing and posts no message, so
                        // the handler then parses whatever insurance_list held before.
                        String insurancelist_str = new JSONObject(json_str).optString("list");
                        JSONArray insurancelists = new JSONArray(insurancelist_str);
                        if (insurancelists != null && insurancelists.length() > 0) {
                            ConfigManager.put(mActivity, "insurance_list", insurancelist_str);
                            // The handler parses the stored text again instead of receiving it in
                            // the message, so the list must be stored before this send.
                            handler.sendEmptyMessage(GET_INSURANCE_SUCCESS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure() {
                // On network failure the user only sees a toast; the request is not retried.
                Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void initData() {
        // Starts the dictionary request before the handler exists; see the null check in its
        // callback.
        getDictionary();
        // Pre-fills the plate prefix with a stored province abbreviation when there is one;
        // otherwise the layout's text stays.
        String province = ConfigManager.getString(mActivity, "provincetiny", "");
        if (!TextUtils.isEmpty(province)) {
            tv_carnum_head.setText(province);
        }
        handler = new Myhandler();
        // Requests insurers for area id "0".
        getCompanyList("0");
    }

    /**
     * 获取车型和事故代码字典
     */
    private void getDictionary() {
        // Uses the application context for the dictionary request.
        AsyncDictionary ad = new AsyncDictionary(getApplicationContext());
        ad.getDictionary(new AsyncDictionary.GetDictionaryInterface() {

            @Override
            public void onSuccess(String jsonstr) {
                try {
                    JSONObject jobj = new JSONObject(jsonstr);
                    // A non-empty cartypelist is stored under cartype_list and then triggers a
                    // rebuild of both dropdown lists.
                    JSONArray carlist = jobj.optJSONArray("cartypelist");
                    if (carlist != null && carlist.length() > 0) {
                        ConfigManager.put(getApplicationContext(), "cartype_list", carlist.toString());
                        if (handler != null) {
                            handler.sendEmptyMessage(GET_INSURANCE_SUCCESS);
                        }
                    }

                    // The accident-code list is stored under accident_list; this activity does not
                    // read it back.
                    JSONArray accidentlist = jobj.optJSONArray("accidentlist");
                    if (accidentlist != null && accidentlist.length() > 0) {
                        ConfigManager.put(getApplicationContext(), "accident_list", accidentlist.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failure is silent, so car types come only from a cartype_list stored earlier, if
            // there is one.
            @Override
            public void onFailure() {

            }

        });
    }

    /**
     * 下拉框选择事件
     *
     * @param v
     * @param list
     * @param type 1车型 2车牌号 3保险公司
     */
    public void showSelectPopup(View v, final List<String> list, final int type) {

        // Builds a dropdown of the given strings under the clicked row; a pick writes the string
        // into the TextView chosen by type, then closes the popup.
        View pv = View.inflate(mActivity, R.layout.popup_car_num, null);
        ListView lv_car_num = (ListView) pv.findViewById(R.id.lv_car_num);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, list);
        lv_car_num.setAdapter(adapter);
        lv_car_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // The adapter wraps the same list object, so this is the list entry at the tapped
                // position.
                String selectCarNum = adapter.getItem(position);
                if (type == 1) {
                    tv_car_type.setText(selectCarNum);
                } else if (type == 2) {
                    tv_carnum_head.setText(selectCarNum);
                } else if (type == 3) {
                    tv_insurance_company.setText(selectCarNum);
                }

                // Closes the popupWindow field, which at this point is the popup that holds this
                // list.
                popupWindow.dismiss();
            }
        });
        // The popup is as wide as the anchor row and as tall as its content.
        popupWindow = new PopupWindow(pv, v.getWidth(), LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A focusable popup takes key focus, so the back key closes it and not the activity.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; unknown ids do nothing.
        switch (v.getId()) {
            case R.id.iv_return:// 返回
                CarInfoActivity.this.finish();
                break;
            case R.id.btn_carinfo_engine:// 发动机图示
                MyDialog.creatImageDialog(mActivity, R.drawable.prompt_engine);
                break;
            case R.id.rl_cartype_selector:// 选择车类型
                // Lists whatever car types the handler has loaded so far; before any list message
                // arrives the list is empty.
                showSelectPopup(v, carTypeObjects, 1);
                break;
            case R.id.rl_carnum_selector:// 车牌省份简写
                // Province prefixes come from the fixed list in Constants, not from the server.
                showSelectPopup(v, Constants.carno_list, 2);
                break;
            case R.id.btn_carinfo_xsz://行驶证
                MyDialog.creatImageDialog(mActivity, R.drawable.prompt_xsz);
                break;
            case R.id.rl_company_selector:// 选择保险公司
                showSelectPopup(v, insuranceObjects, 3);
                break;
            case R.id.btn_carinfo_pass:// 跳过绑定
                Intent intent = new Intent(mActivity, FirstPagerAcitivty.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if the first page is already in the task, the
                // activities above it, this one included, are closed; otherwise it starts on top.
                intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.btn_carinfo_confirm:// 确认绑定
                // Copies every form value into fields before validating, because checkInputValid
                // and postCarInfo read the fields and not the views.
                car_type_name = tv_car_type.getText().toString().trim();
                carnum_head = tv_carnum_head.getText().toString().trim();
                carnum_tail = et_carnum_tail.getText().toString().trim();
                engine_num = et_engine_num.getText().toString().trim();
                xsz_num = et_xsz_num.getText().toString().trim();
                insurance_company = tv_insurance_company.getText().toString().trim();
                if (checkInputValid()) {
                    postCarInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @return
     * @Description 验证输入的信息是否有效
     */

    private boolean checkInputValid() {
        // Checks in a fixed order and shows only the first problem: car type, then plate tail
        // present, then insurer, then the tail's format. The engine number, licence number and
        // plate prefix are not checked.
        boolean ret = false;
        if (TextUtils.isEmpty(car_type_name)) {
            showToask("请您选择车辆类型");
        } else if (TextUtils.isEmpty(carnum_tail)) {
            showToask("请您输入车牌号");
        } else if (TextUtils.isEmpty(insurance_company)) {
            showToask("请您选择投保公司");
        } else if (!InputVerifyUtil.verifyCarTailno(carnum_tail)) {
            showToask("车牌号输入有误");
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 弹出对话框 是否继续绑定车辆
     */
    private void showDialog() {
        // Shown only after a successful bind, through the CARINFO_SUCCESS message.
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("温馨提示");
        builer.setMessage("车辆绑定成功！您是否还要绑定其它车辆？");
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Restarts this activity with the same type extra and finishes the current one, so
                // the user gets an empty form with the same flow.
                Intent intent = new Intent(mActivity, CarInfoActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                finish();
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // In the login flow, cancel goes to the first page. In the self-centre flow it
                // just closes this screen. Any other type only dismisses the dialog.
                if (type.equals("CARINFO_LOGIN")) {
                    Intent intent = new Intent(mActivity, FirstPagerAcitivty.class);
                    intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (type.equals("CARINFO_SELF_CENTER")) {
                    finish();
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    /**
     * 绑定车辆信息请求
     */
    public void postCarInfo() {
        // Builds the bind request body from the captured form fields and stored user data, then
        // posts it to the carinfo endpoint.
        JSONObject jobject = new JSONObject();
        StringEntity s = null;
        try {
            String userid = ConfigManager.getString(mActivity, "userid", "");
            // Finds the insurer code by scanning the parallel lists for the displayed name; the
            // first match wins.
            for (int i = 0; i < insuranceObjects.size(); i++) {
                if (insurance_company.equals(companys.get(i).inscomname)) {
                    inscode = companys.get(i).inscomcode;
                    break;
                }
            }
            // Finds the car-type code the same way. The name came from carTypeObjects through the
            // popup, so it normally matches an entry.
            for (int i = 0; i < carTypeObjects.size(); i++) {
                if (car_type_name.equals(carTypes.get(i).name)) {
                    car_type_code = carTypes.get(i).code;
                    break;
                }
            }
            jobject.put("userid", userid);
            // Same signature scheme as getCompanyList, built from the userid read above.
            jobject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SIGN_SECRET" + userid)); //加密sn
            jobject.put("appkey", "YOUR_APP_KEY");
            // The plate is the prefix followed by the tail; for example, a prefix and the tail
            // "A12345" are sent as one string.
            jobject.put("carno", carnum_head + carnum_tail);
            // The owner is the name stored under info_name, or the empty string.
            jobject.put("owner", ConfigManager.getString(mActivity, "info_name", ""));
            jobject.put("engineno", engine_num);
            jobject.put("drivinglicenseno", xsz_num);
            // With org.json, putting a null value removes the key, so inscode or cartype is left
            // out of the body if no match set it.
            jobject.put("inscode", inscode);
            jobject.put("insname", insurance_company);
            jobject.put("cartype", car_type_code);
            // The body is the JSON text URL-encoded as UTF-8, not raw JSON; for example, every '{'
            // is sent as "%7B".
            s = new StringEntity(URLEncoder.encode(jobject.toString(), "UTF-8"));
            System.out.println("发送绑定车辆信息请求串：" + jobject.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        AsyncHttpUtil ahu = new AsyncHttpUtil(mActivity);
        String url = Constants.URL + "carinfo";
        ahu.post_RequestHttp(url, s, new AsyncHttpUtil.AsynyHttpInterface() {

            @Override
            public void onStart() {
                // Shows the progress dialog when the request starts; both outcomes below dismiss
                // it.
                progressDialog = showProgress("正在提交绑定车辆信息，请稍后！");
            }

            @Override
            public void onSuccess(Bundle bundle) {
                int resultcode = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                if (resultcode == 1) {
                    // Success is handed to the handler, which opens the dialog.
                    handler.sendEmptyMessage(CARINFO_SUCCESS);
                } else {
                    // Other result codes show the server's resdes text.
                    showToask(resdes);
                }
                System.out.println("绑定车辆信息返回串:" + json_str);
                prodialogdis(progressDialog);
            }

            @Override
            public void onFailure() {
                prodialogdis(progressDialog);
                showToask("网络不给力，请稍后重试");
            }
        });
    }

    /**
     * Runs on the main thread, because it is created in initData. It handles the bind-success
     * message and the list-reload message.
     */
    public class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CARINFO_SUCCESS:// 绑定车辆信息成功
                    try {
                        showDialog();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;
                case GET_INSURANCE_SUCCESS:
                    // type is read from the intent only here, so it stays null until at least one
                    // list message has arrived.
                    Intent intent = getIntent();
                    if (intent != null) {
                        type = intent.getStringExtra("type");
                        // The self-centre flow hides the skip button, since skipping is offered
                        // only in the login flow.
                        if (type.equals("CARINFO_SELF_CENTER")) {//隐藏跳过按钮
                            btn_carinfo_pass.setVisibility(View.GONE);
                        }
                    }
                    // Clears both pairs of lists before parsing, so the two list messages (insurer
                    // and dictionary) do not add duplicate entries.
                    insuranceObjects.clear();
                    companys.clear();
                    carTypeObjects.clear();
                    carTypes.clear();
                    try {
                        String insuranceArray = ConfigManager.getString(mActivity, "insurance_list", "");
                        // Parses the stored text; if nothing is stored, the empty string throws
                        // JSONException, and that skips the car-type parsing below too, because
                        // both share this try.
                        JSONArray insurancelists = new JSONArray(insuranceArray);
                        if (insurancelists.length() > 0) {
                            for (int i = 0; i < insurancelists.length(); i++) {
                                // Each element is mapped to a CompanyInfo with Gson; its
                                // inscomname goes to the display list at the same index as the
                                // bean.
                                CompanyInfo company = GsonUtil.jsonToBean(insurancelists.optString(i), CompanyInfo.class);
                                insuranceObjects.add(company.inscomname);
                                companys.add(company);
                            }
                        }

                        // Car types come from whatever cartype_list holds when this message
                        // arrives. getDictionary writes it independently. If nothing is stored
                        // yet, parsing "" throws JSONException, and only the insurer list is
                        // filled until the dictionary reply posts this message again.
                        String carTypeArray = ConfigManager.getString(mActivity, "cartype_list", "");
                        JSONArray carTypslist = new JSONArray(carTypeArray);
                        if (carTypslist.length() > 0) {
                            for (int i = 0; i < carTypslist.length(); i++) {
                                // Each car type is mapped with Gson; its name is shown in the
                                // dropdown and its code is looked up later by postCarInfo.
                                CarTypeInfo carType = GsonUtil.jsonToBean(carTypslist.optString(i), CarTypeInfo.class);
                                carTypeObjects.add(carType.name);
                                carTypes.add(carType);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
            // Passes the message to Handler's default handling after processing.
            super.handleMessage(msg);
        }

    }

}
