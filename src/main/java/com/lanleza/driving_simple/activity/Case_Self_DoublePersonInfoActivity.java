/*
 * Collects driver, plate, phone, licence and insurer details for two parties to an accident, or
 * three when the extra section is opened, and submits them as one JSON list. initData prefills the
 * first party from stored settings and the incoming intent, loads the insurer list from a cached
 * string or the network, and may refill every party from the accident's saved parties. Scanning a
 * QR code fetches the second or third party's details from the server. On confirm, onClick copies
 * the views into fields, checkInputValid checks them, and postAccidentcarinfo posts them; on
 * success it opens Case_Double_Confirm_Activity.
 */
package com.lanleza.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.CarInfo;
import com.lanleza.driving_simple.bean.CompanyInfo;
import com.lanleza.driving_simple.bean.DoubleSignInfo;
import com.lanleza.driving_simple.bean.LastPersonInfo;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.GsonUtil;
import com.lanleza.driving_simple.util.InputVerifyUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Case_Self_DoublePersonInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for CaptureActivity. onActivityResult uses them to choose which party the scan
	 * fills: SCANER_CODE fills the second party, SCANER_CODE1 the third.
	 */
	private static final int SCANER_CODE = 1;
	private static final int SCANER_CODE1 = 2;

	private ImageView iv_return;

	private EditText et_driver_name, et_driver_name1, et_driver_name2;
	private EditText tv_carnum_tail,tv_carnum_tail1,tv_carnum_tail2;
	private TextView tv_carnum_head,tv_carnum_head1,tv_carnum_head2,tv_insurance_company,tv_insurance_company1,tv_insurance_company2,tv_phone;
	private EditText et_license_num,et_license_num1,et_license_num2,et_phone1,et_phone2;
	private RelativeLayout rl_carnum_selector,rl_carnum_selector1,rl_carnum_selector2,rl_company_selector,rl_company_selector1,rl_company_selector2;
	private Button btn_confirm;

	private ImageView sao_scanner,sao_scanner1;

	private ProgressDialog progressDialog;

	private Resources r;

	/**
	 * True while the third-party section is shown. The add and delete buttons change it, and so
	 * does updateView when the history holds three parties. Validation, the request body and the
	 * confirm intent each add the third party only when it is set.
	 */
	private boolean threeCar=false;

	/**
	 * Car passed in by the caller, or null. When it is non-null, the first party's plate and
	 * insurer come from it, and inputPerson1 will not overwrite them from history.
	 */
	private CarInfo carInfo;

    /**
     * Copied from the incoming intent in initData and passed on unchanged to the confirm screen,
     * together with accidentother.
     */
    private String accidentdesCode;

    private String accidentother;

	private String str1;

	private String str2;

	private String driver_name, driver_name1,driver_name2;
	private String carnum_head,carnum_head1,carnum_head2;
	private String carnum_tail, carnum_tail1, carnum_tail2;
	private String phone,phone1,phone2,phone3;
	private String license_num,license_num1,license_num2;
	private String carnum,carnum1,carnum2;
	private String insurance_company_code,insurance_company_code1,insurance_company_code2;
	private String insurance_company_name,insurance_company_name1,insurance_company_name2;
	/**
	 * Kept index-aligned with companys: both lists are cleared and filled in the same loop, so
	 * entry i here is the display name of companys.get(i). The insurer popups show this list, and
	 * the confirm path maps a chosen name back to its code through companys.
	 */
	private List<String> insuranceObjects = new ArrayList<String>();
	private List<CompanyInfo> companys = new ArrayList<CompanyInfo>();

	private Button btn_add_car;
	private Button btn_delete_car;
	private ScrollView scrollview;
	private LinearLayout ll_other_car;

    /**
     * Parties saved earlier for this accident, in server order: index 0 fills the first section, 1
     * the second, 2 the third. getHistoryPersonInfo only appends to this list and never clears it.
     */
    private List<LastPersonInfo> history_lastPersonInfos = new ArrayList<LastPersonInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before setContentView. The layout is set before
		// super.onCreate, so it already exists when anything later looks up its views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.case_self_doubleperson_info);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Looks up every view and registers this activity as the single click listener, so that
	 * onClick can dispatch on the view id. The three plate-tail fields also get watchers that
	 * upper-case a lowercase letter once it is typed.
	 */
	@Override
	public void initView() {
		r = getResources();
        scrollview = (ScrollView) this.findViewById(R.id.scrollview);
        btn_confirm = (Button) this.findViewById(R.id.btn_confirm);
        btn_add_car = (Button) this.findViewById(R.id.btn_add_car);
        btn_delete_car = (Button) this.findViewById(R.id.btn_delete_car);
        iv_return = (ImageView) this.findViewById(R.id.iv_return);
		et_driver_name = (EditText) this.findViewById(R.id.et_driver_name);
		et_driver_name1 = (EditText) this.findViewById(R.id.et_driver_name1);
		et_driver_name2 = (EditText) this.findViewById(R.id.et_driver_name2);
		tv_carnum_tail = (EditText) this.findViewById(R.id.tv_carnum_tail);
        // Upper-cases the first party's plate tail. Only the last character is checked, so the
        // rewrite fires when a lowercase letter has just been typed at the end.
        tv_carnum_tail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String temp = editable.toString().trim();
                    // Takes the last character after trimming. When the field is empty this
                    // substring call throws, and the empty catch swallows it, so clearing the
                    // field does nothing.
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    char[] temC = tem.toCharArray();
                    int mid = temC[0];
                    // 97 to 122 is the ASCII range 'a' to 'z', so digits, capitals and other
                    // characters leave the text unchanged.
                    if ((mid >= 97) && (mid <= 122)) {
                        final Handler handler = new Handler();
                        // The rewrite waits 300 ms. It re-reads the field rather than reusing
                        // temp, so it picks up whatever was typed in the meantime. The setText
                        // call fires this watcher again, but by then the last character is upper
                        // case, so the loop ends after one pass. The cursor is then moved to the
                        // end.
                        handler.postDelayed(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void run() {
                                String cur = tv_carnum_tail.getText().toString().trim();
                                tv_carnum_tail.setText(cur.toUpperCase());
                                tv_carnum_tail.setSelection(cur.length());
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                }
            }
        });
		// Same upper-casing watcher as above, for the second party's plate tail.
		tv_carnum_tail1 = (EditText) this.findViewById(R.id.tv_carnum_tail1);
        tv_carnum_tail1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String temp = editable.toString().trim();
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    char[] temC = tem.toCharArray();
                    int mid = temC[0];
                    if ((mid >= 97) && (mid <= 122)) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void run() {
                                String cur = tv_carnum_tail1.getText().toString().trim();
                                tv_carnum_tail1.setText(cur.toUpperCase());
                                tv_carnum_tail1.setSelection(cur.length());
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                }
            }
        });
		// Same upper-casing watcher, for the third party's plate tail.
		tv_carnum_tail2 = (EditText) this.findViewById(R.id.tv_carnum_tail2);
        tv_carnum_tail2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String temp = editable.toString().trim();
                    String tem = temp.substring(temp.length() - 1, temp.length());
                    char[] temC = tem.toCharArray();
                    int mid = temC[0];
                    if ((mid >= 97) && (mid <= 122)) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void run() {
                                String cur = tv_carnum_tail2.getText().toString().trim();
                                tv_carnum_tail2.setText(cur.toUpperCase());
                                tv_carnum_tail2.setSelection(cur.length());
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                }
            }
        });
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		et_phone1 = (EditText) this.findViewById(R.id.et_phone1);
		et_phone2 = (EditText) this.findViewById(R.id.et_phone2);
		et_license_num = (EditText) this.findViewById(R.id.et_license_num);
		et_license_num1 = (EditText) this.findViewById(R.id.et_license_num1);
		et_license_num2 = (EditText) this.findViewById(R.id.et_license_num2);
		tv_carnum_head = (TextView) this.findViewById(R.id.tv_carnum_head);
        tv_carnum_head1 = (TextView) this.findViewById(R.id.tv_carnum_head1);
        tv_carnum_head2 = (TextView) this.findViewById(R.id.tv_carnum_head2);
		tv_insurance_company = (TextView) this.findViewById(R.id.tv_insurance_company);
        tv_insurance_company1 = (TextView) this.findViewById(R.id.tv_insurance_company1);
        tv_insurance_company2 = (TextView) this.findViewById(R.id.tv_insurance_company2);
		rl_carnum_selector = (RelativeLayout) this.findViewById(R.id.rl_carnum_selector);
        rl_carnum_selector1 = (RelativeLayout) this.findViewById(R.id.rl_carnum_selector1);
        rl_carnum_selector2 = (RelativeLayout) this.findViewById(R.id.rl_carnum_selector2);
		rl_company_selector = (RelativeLayout) this.findViewById(R.id.rl_company_selector);
        rl_company_selector1 = (RelativeLayout) this.findViewById(R.id.rl_company_selector1);
        rl_company_selector2 = (RelativeLayout) this.findViewById(R.id.rl_company_selector2);
		sao_scanner = (ImageView) this.findViewById(R.id.sao_scanner);
		sao_scanner1 = (ImageView) this.findViewById(R.id.sao_scanner1);

		rl_carnum_selector.setOnClickListener(this);
        rl_carnum_selector1.setOnClickListener(this);
        rl_carnum_selector2.setOnClickListener(this);
		rl_company_selector.setOnClickListener(this);
        rl_company_selector1.setOnClickListener(this);
        rl_company_selector2.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_add_car.setOnClickListener(this);
        btn_delete_car.setOnClickListener(this);
        iv_return.setOnClickListener(this);
		sao_scanner.setOnClickListener(this);
        sao_scanner1.setOnClickListener(this);
        ll_other_car = (LinearLayout) this.findViewById(R.id.ll_other_car);
	}

	@Override
	public void onClick(View v) {
		// A single dispatch for all registered clicks. Selector ids open a popup with a type code
		// from 1 to 6, which says which field the chosen item is written into. The scanner ids
		// start CaptureActivity with the request code of the matching party.
		switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_confirm:
                // Every value is read into a field before validation, because checkInputValid and
                // postAccidentcarinfo read these fields rather than the views. The first party's
                // phone comes from tv_phone, a TextView filled from settings or history, not an
                // EditText.
                driver_name = et_driver_name.getText().toString().trim();
                driver_name1 = et_driver_name1.getText().toString().trim();
                driver_name2 = et_driver_name2.getText().toString().trim();
                carnum_head = tv_carnum_head.getText().toString().trim();
                carnum_head1 = tv_carnum_head1.getText().toString().trim();
                carnum_head2 = tv_carnum_head2.getText().toString().trim();
                carnum_tail = tv_carnum_tail.getText().toString().trim();
                carnum_tail1 = tv_carnum_tail1.getText().toString().trim();
                carnum_tail2 = tv_carnum_tail2.getText().toString().trim();
                phone = tv_phone.getText().toString().trim();
                phone1 = et_phone1.getText().toString().trim();
                phone2 = et_phone2.getText().toString().trim();
                license_num = et_license_num.getText().toString().trim();
                license_num1 = et_license_num1.getText().toString().trim();
                license_num2 = et_license_num2.getText().toString().trim();
                insurance_company_name = tv_insurance_company.getText().toString().trim();
                insurance_company_name1 = tv_insurance_company1.getText().toString().trim();
                insurance_company_name2 = tv_insurance_company2.getText().toString().trim();
                // Nothing is built or sent unless validation passes. checkInputValid shows its own
                // toast on the first failing rule.
                if (checkInputValid()) {
                    carnum = carnum_head + carnum_tail;
                    carnum1 = carnum_head1 + carnum_tail1;
                    // Maps the chosen insurer name to its code by a linear search on inscomname,
                    // stopping at the first match. If no company has that name, the code keeps its
                    // earlier value, which is null on the first submit.
                    for (int i = 0; i < companys.size(); i++) {
                        if (insurance_company_name.equals(companys.get(i).inscomname)) {
                            insurance_company_code = companys.get(i).inscomcode;
                            break;
                        }
                    }
                    for (int i = 0; i < companys.size(); i++) {
                        if (insurance_company_name1.equals(companys.get(i).inscomname)) {
                            insurance_company_code1 = companys.get(i).inscomcode;
                            break;
                        }
                    }
                    // The third party's plate and insurer code are built only when the third
                    // section is open. Otherwise carnum2 and insurance_company_code2 keep any
                    // earlier values.
                    if (threeCar) {
                        carnum2 = carnum_head2 + carnum_tail2;
                        for (int i = 0; i < companys.size(); i++) {
                            if (insurance_company_name2.equals(companys.get(i).inscomname)) {
                                insurance_company_code2 = companys.get(i).inscomcode;
                                break;
                            }
                        }
                    }

                    postAccidentcarinfo();
                }
                break;
            case R.id.rl_carnum_selector:
                showSelectPopup(v, Constants.carno_list, 1);
                break;
            case R.id.rl_company_selector:
                showSelectPopup(v, insuranceObjects, 2);
                break;
            case R.id.sao_scanner:
                // The scan result comes back through onActivityResult with SCANER_CODE, and the
                // server lookup then fills the second party's fields.
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, SCANER_CODE);
                break;
            case R.id.rl_carnum_selector1:
                showSelectPopup(v, Constants.carno_list, 3);
                break;
            case R.id.rl_company_selector1:
                showSelectPopup(v, insuranceObjects, 4);
                break;
            case R.id.sao_scanner1:
                Intent intent1 = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent1, SCANER_CODE1);
                break;
            case R.id.rl_carnum_selector2:
                showSelectPopup(v, Constants.carno_list, 5);
                break;
            case R.id.rl_company_selector2:
                showSelectPopup(v, insuranceObjects, 6);
                break;
            case R.id.btn_add_car:
                // Swaps the add button for the delete button. The threeCar guard keeps repeated
                // taps from redoing the reveal.
                btn_add_car.setVisibility(View.GONE);
                btn_delete_car.setVisibility(View.VISIBLE);
                if (!threeCar) {
                    threeCar = true;
                    ll_other_car.setVisibility(View.VISIBLE);
                    // The scroll is posted rather than run at once, so it runs after the newly
                    // visible section has been laid out and fullScroll can reach the new bottom.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
                break;
            case R.id.btn_delete_car:
                btn_add_car.setVisibility(View.VISIBLE);
                btn_delete_car.setVisibility(View.GONE);
                if (threeCar) {
                    threeCar = false;
                    // Clears every third-party field when the section is hidden, so that reopening
                    // it starts empty. The plate head is reset to a fixed default rather than to
                    // the stored province prefix used in initData.
                    et_driver_name2.setText("");
                    tv_carnum_head2.setText("京");
                    tv_carnum_tail2.setText("");
                    tv_insurance_company2.setText("");
                    et_phone2.setText("");
                    et_license_num2.setText("");
                    ll_other_car.setVisibility(View.GONE);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
                break;
        default:
            break;
		}
	}

	/**
	 * Builds the request from the fields onClick filled, with one object per party in order: the
	 * first party with localflag "1", the others with "0". It then posts the whole list with the
	 * user id, the stored accident number and a signature. If any step of the build throws, entity
	 * stays null and the request is still sent.
	 */
	public void postAccidentcarinfo() {
        StringEntity entity = null;
        JSONObject object = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            // The plate is sent as head plus tail, so head "A" and tail "B12345" give casecarno
            // "AB12345".
            jsonObject1.put("casecarno", carnum_head + carnum_tail);
            jsonObject1.put("caseperson", driver_name);
            jsonObject1.put("casephone", phone);
            jsonObject1.put("localflag", "1");
            jsonObject1.put("companycode", insurance_company_code);
            jsonObject1.put("companyname", insurance_company_name);
            jsonObject1.put("driverlicenseno", license_num);
            jsonArray.put(jsonObject1);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("casecarno", carnum_head1 + carnum_tail1);
            jsonObject2.put("caseperson", driver_name1);
            jsonObject2.put("casephone", phone1);
            jsonObject2.put("localflag", "0");
            jsonObject2.put("companycode", insurance_company_code1);
            jsonObject2.put("companyname", insurance_company_name1);
            jsonObject2.put("driverlicenseno", license_num1);
            jsonArray.put(jsonObject2);
            if (threeCar) {
                JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("casecarno", carnum_head2 + carnum_tail2);
                jsonObject3.put("caseperson", driver_name2);
                jsonObject3.put("casephone", phone2);
                jsonObject3.put("localflag", "0");
                jsonObject3.put("companycode", insurance_company_code2);
                jsonObject3.put("companyname", insurance_company_name2);
                jsonObject3.put("driverlicenseno", license_num2);
                jsonArray.put(jsonObject3);
            }
            object.put("casecarlist", jsonArray);
            // userid and accidentno are read from ConfigManager, defaulting to empty strings when
            // they were never stored.
            object.put("userid", ConfigManager.getString(mActivity, "userid", ""));
            object.put("accidentno", ConfigManager.getString(mActivity, "accidentno", ""));
            object.put("appkey", "YOUR_APP_KEY");
            // The signature is the MD5, computed by CipherUtil, of the app key, the app secret and
            // the user id joined in that order. The other requests in this class build sn the same
            // way.
            object.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + ConfigManager.getString(mActivity, "userid", "")));
            // The whole JSON text is URL-encoded as UTF-8 and becomes the raw request body,
            // instead of being sent as form fields.
            entity = new StringEntity(URLEncoder.encode(object.toString(), "UTF-8"));
            System.out.println("提交车主信息请求串=" + object.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
        // AsyncHttpUtil calls onStart before the request, then either onSuccess with a Bundle
        // holding resultcode, resdes and json_str, or onFailure.
        asyncHttpUtil.post_RequestHttp(Constants.URL + "accidentcarinfo", entity,
                new AsyncHttpUtil.AsynyHttpInterface() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        int resultcode = bundle.getInt("resultcode");
                        String resdes = bundle.getString("resdes");
                        String json_str = bundle.getString("json_str");
                        System.out.println("提交车主信息返回串:" + json_str);
                        // A resultcode of 1 counts as accepted. Any other code shows the server's
                        // resdes text as a toast and keeps the user on this screen.
                        if (resultcode == 1) {
                            prodialogdis(progressDialog);
                            Intent intent = new Intent(mActivity, Case_Double_Confirm_Activity.class);
                            // Each party is handed to the confirm screen as a DoubleSignInfo. The
                            // argument order matches the request body: name, phone, full plate,
                            // insurer name and code, an empty string, localflag, licence number.
                            DoubleSignInfo car1 = new DoubleSignInfo(driver_name, phone, carnum, insurance_company_name, insurance_company_code, "", "1", license_num);
                            DoubleSignInfo car2 = new DoubleSignInfo(driver_name1, phone1, carnum1, insurance_company_name1, insurance_company_code1, "", "0", license_num1);
                            intent.putExtra("car1", car1);
                            intent.putExtra("car2", car2);

                            if (threeCar) {
                                DoubleSignInfo car3 = new DoubleSignInfo(driver_name2, phone2, carnum2, insurance_company_name2, insurance_company_code2, "", "0", license_num2);
                                intent.putExtra("car3", car3);
                            }

                            // The flag always travels with the intent, so the receiver can tell
                            // whether car3 was added.
                            intent.putExtra("threeCar", threeCar);
                            intent.putExtra("accidentdesCode", accidentdesCode);
                            intent.putExtra("accidentother", accidentother);
                            startActivity(intent);
                        } else {
                            showToask(resdes);
                        }
                        prodialogdis(progressDialog);
                    }

                    @Override
                    public void onStart() {
                        // The dialog is stored in the field so that onSuccess and onFailure can
                        // dismiss it.
                        progressDialog = showProgress("正在提交当事人信息，请稍后！");
                    }

                    @Override
                    public void onFailure() {
                        prodialogdis(progressDialog);
                        showToask("网络连接失败，请检查网络连接");
                    }

                });
    }

    /**
     * Returns true only when every shown party passes. Checks run in a fixed order: no empty
     * field, no shared plate, no shared phone, no shared licence, then format checks through
     * InputVerifyUtil. The first failure shows its own toast and returns false.
     */
    private boolean checkInputValid() {
        if (!threeCar) {
            // Two-party case: all twelve trimmed values must be non-empty. An empty insurer name
            // means no company was ever picked.
            if (TextUtils.isEmpty(driver_name) || TextUtils.isEmpty(carnum_head) || TextUtils.isEmpty(carnum_tail) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(license_num) || TextUtils.isEmpty(insurance_company_name)
                    || TextUtils.isEmpty(driver_name1) || TextUtils.isEmpty(carnum_head1) || TextUtils.isEmpty(carnum_tail1) || TextUtils.isEmpty(phone1) || TextUtils.isEmpty(license_num1) || TextUtils.isEmpty(insurance_company_name1)) {
                showToask("您有信息未填写");
                return false;
            } else if ((carnum_head + carnum_tail).equals(carnum_head1 + carnum_tail1)) {
                showToask("两方车牌号码不能相同");
                return false;
            } else if (phone.equals(phone1)) {
                showToask("两方手机号码不能相同");
                return false;
            } else if (license_num.equals(license_num1)) {
                showToask("两方驾驶证号不能相同");
                return false;
            } else {
                // Both names must pass verifyName before any plate is checked, so a bad name is
                // reported even when the plate is also bad. The same holds for each later check.
                if(InputVerifyUtil.verifyName(driver_name) && InputVerifyUtil.verifyName(driver_name1)){
                }else{
                    showToask("姓名输入有误");
                    return false;
                }

                if(InputVerifyUtil.verifyCarTailno(carnum_tail) && InputVerifyUtil.verifyCarTailno(carnum_tail1)){
                }else{
                    showToask("车牌号输入有误");
                    return false;
                }

                if(InputVerifyUtil.verifyPhoneno(phone)&&InputVerifyUtil.verifyPhoneno(phone1)){
                }else{
                    showToask("手机号输入有误");
                    return false;
                }
                if(InputVerifyUtil.verifyLicenseno(license_num)&&InputVerifyUtil.verifyLicenseno(license_num1)){
                }else{
                    showToask("驾驶证号输入有误");
                    return false;
                }


            }

        } else {
            // Three-party case: the same rules applied to all eighteen values. Each pair of
            // parties is checked for duplicates: first and second, first and third, second and
            // third.
            if (TextUtils.isEmpty(driver_name) || TextUtils.isEmpty(carnum_head) || TextUtils.isEmpty(carnum_tail) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(license_num) || TextUtils.isEmpty(insurance_company_name)
                    || TextUtils.isEmpty(driver_name1) || TextUtils.isEmpty(carnum_head1) || TextUtils.isEmpty(carnum_tail1) || TextUtils.isEmpty(phone1) || TextUtils.isEmpty(license_num1) || TextUtils.isEmpty(insurance_company_name1)
                    || TextUtils.isEmpty(driver_name2) || TextUtils.isEmpty(carnum_head2) || TextUtils.isEmpty(carnum_tail2) || TextUtils.isEmpty(phone2) || TextUtils.isEmpty(license_num2) || TextUtils.isEmpty(insurance_company_name2)) {
                showToask("您有信息未填写");
                return false;
            }else if ((carnum_head+carnum_tail).equals(carnum_head1+carnum_tail1)||(carnum_head+carnum_tail).equals(carnum_head2+carnum_tail2)||(carnum_head2+carnum_tail2).equals(carnum_head1+carnum_tail1)) {
                showToask("两方车牌号码不能相同");
                return false;
            }else if (phone.equals(phone1)||phone.equals(phone2)||phone1.equals(phone2)) {
                showToask("两方手机号码不能相同");
                return false;
            }else if (license_num.equals(license_num1)||license_num2.equals(license_num1)||license_num.equals(license_num2)) {
                showToask("两方驾驶证号不能相同");
                return false;
            }else{
                if(InputVerifyUtil.verifyName(driver_name)&& InputVerifyUtil.verifyName(driver_name1)&& InputVerifyUtil.verifyName(driver_name2)){
                }else{
                    showToask("姓名输入有误");
                    return false;
                }

                if(InputVerifyUtil.verifyCarTailno(carnum_tail)&& InputVerifyUtil.verifyCarTailno(carnum_tail1)&&InputVerifyUtil.verifyCarTailno(carnum_tail2)){
                }else{
                    showToask("车牌号输入有误");
                    return false;
                }

                if(InputVerifyUtil.verifyPhoneno(phone)&&InputVerifyUtil.verifyPhoneno(phone1)&&InputVerifyUtil.verifyPhoneno(phone2)){
                }else{
                    showToask("手机号输入有误");
                    return false;
                }

                if(InputVerifyUtil.verifyLicenseno(license_num)&&InputVerifyUtil.verifyLicenseno(license_num1)&&InputVerifyUtil.verifyLicenseno(license_num2)){
                }else{
                    showToask("驾驶证号输入有误");
                    return false;
                }
            }
        }
        return true;
    }

	/**
	 * Holds the last popup created. The item listener dismisses whatever this field refers to when
	 * the tap happens.
	 */
	private PopupWindow popupWindow;

	/**
	 * Shows a drop-down list under v, as wide as v. Tapping an item writes its text into the field
	 * picked by type: 1, 3 and 5 set the plate head of parties one to three, and 2, 4 and 6 set
	 * their insurer name. The insurer popups show insuranceObjects, so they are empty until the
	 * company list has loaded.
	 */
	public void showSelectPopup(View v, List<String> objects, int type) {
		View pv = View.inflate(mActivity, R.layout.popup_car_num, null);
		ListView lv_car_num = (ListView) pv.findViewById(R.id.lv_car_num);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, objects);
		lv_car_num.setAdapter(adapter);
		lv_car_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String selectCarNum = adapter.getItem(position);
				// Any type outside 1 to 6 writes nothing, and the popup is still dismissed.
				if (type == 1) {
					tv_carnum_head.setText(selectCarNum);
				} else if (type == 2) {
					tv_insurance_company.setText(selectCarNum);
				} else if (type == 3) {
                    tv_carnum_head1.setText(selectCarNum);
                } else if (type == 4) {
                    tv_insurance_company1.setText(selectCarNum);
                } else if (type == 5) {
                    tv_carnum_head2.setText(selectCarNum);
                } else if (type == 6) {
                    tv_insurance_company2.setText(selectCarNum);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(pv, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景显示
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A focusable popup takes key and touch focus, so the back key and taps outside can close
        // it without reaching the screen below.
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);
    }

	/**
	 * Fills the form from stored settings and the incoming intent, then fetches the accident's
	 * saved parties. Later sources overwrite earlier ones: the province prefix, then carInfo, then
	 * the history response, which arrives asynchronously and skips the first party whenever
	 * carInfo is set.
	 */
	@Override
	public void initData() {
		// A stored province prefix presets all three plate heads. When none is stored, the heads
		// keep the text the layout gives them.
		String blockno = ConfigManager.getString(mActivity, "provincetiny", "");
		if(!TextUtils.isEmpty(blockno)){
			tv_carnum_head.setText(blockno);
            tv_carnum_head1.setText(blockno);
            tv_carnum_head2.setText(blockno);
		}

		// Both lists are cleared together so they stay index-aligned before they are refilled.
		insuranceObjects.clear();
		companys.clear();
		try {
			String insuranceArray = ConfigManager.getString(mActivity, "insurance_list", "");
			if (TextUtils.isEmpty(insuranceArray)) {
                // With no cached list, the companies are fetched asynchronously. Until that
                // response arrives, both lists stay empty and the insurer popups show nothing.
                getCompanyList("0");
			} else {
				// Parses the cached JSON array string, turning each element into a CompanyInfo
				// with GsonUtil. A malformed cache throws JSONException, which is only printed,
				// and leaves the lists partly filled.
				JSONArray jsonArray = new JSONArray(insuranceArray);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						CompanyInfo companyInfo = GsonUtil.jsonToBean(jsonArray.optString(i), CompanyInfo.class);
						insuranceObjects.add(companyInfo.inscomname);
						companys.add(companyInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The owner's phone goes into both the field and the read-only tv_phone. onClick reads it
		// back from the view on confirm.
		phone = ConfigManager.getString(mActivity, "owner_phone", "");
        tv_phone.setText(phone);

        String name = ConfigManager.getString(mActivity, "info_name", "");
        if(!TextUtils.isEmpty(name)){
            et_driver_name.setText(name);
        }
        Intent intent = getIntent();
        if(intent!=null){
            // accidentdesCode and accidentother are read here only to be forwarded on success.
            carInfo = (CarInfo) intent.getSerializableExtra("carInfo");
            accidentdesCode=intent.getStringExtra("accidentdesCode");
            accidentother=intent.getStringExtra("accidentother");
            if (carInfo != null) {
                // The car number is split after its first character: "AB12345" gives head "A" and
                // tail "B12345".
                tv_carnum_head.setText(carInfo.carno.substring(0,1));
                tv_carnum_tail.setText(carInfo.carno.substring(1));
                et_license_num.setText(ConfigManager.getString(mActivity,"info_driver_license_num",""));
                tv_insurance_company.setText(carInfo.insname);
            }else{
                et_license_num.setText(ConfigManager.getString(mActivity,"info_driver_license_num",""));
            }
        }else{
            et_license_num.setText(ConfigManager.getString(mActivity,"info_driver_license_num",""));
        }


		// History is requested only when an accident number is stored. The same value is sent
		// later in the submit body.
		String accidentno = ConfigManager.getString(mActivity, "accidentno", "");
		if (!TextUtils.isEmpty(accidentno)) {
			getHistoryPersonInfo(accidentno);
		}
	}

	/**
	 * GETs the parties already saved for this accident, with the user id, the accident number, the
	 * app key and the same MD5 signature as the query string. Each entry of casecarlist becomes a
	 * LastPersonInfo, and updateView then fills the sections. Responses with no parties leave the
	 * form as it is.
	 */
	private void getHistoryPersonInfo(String accidentno) {
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.get_RequestHttp(Constants.URL + "getaccidentcarinfo" + "?userid="
				+ ConfigManager.getString(mActivity, "userid", "") + "&accidentno=" + accidentno + "&appkey=" + "YOUR_APP_KEY" + "&sn="
				+ CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + ConfigManager.getString(mActivity, "userid", "")), new AsyncHttpUtil.AsynyHttpInterface() {
			@Override
			public void onSuccess(Bundle bundle) {
				int resultcode = bundle.getInt("resultcode");
				String resdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");
				System.out.println("获取公司列表=" + json_str.toString());
				try {
					// Any code other than 1 is ignored without a message. Only a network failure
					// shows a toast.
					if (resultcode == 1) {
						JSONObject jsonObject = new JSONObject(json_str);
						JSONArray persons = jsonObject.optJSONArray("casecarlist");
						if (persons != null && persons.length() > 0) {
							for (int i = 0; i < persons.length(); i++) {
								String jsonstr = persons.optString(i);
								LastPersonInfo lastPersonInfo = GsonUtil.jsonToBean(jsonstr, LastPersonInfo.class);
								// Entries are kept in server order, because updateView maps index
								// 0, 1 and 2 to the first, second and third sections.
								history_lastPersonInfos.add(lastPersonInfo);
							}
							updateView();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure() {
				Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
			}

		});
	}

	/**
	 * Chooses how many sections to fill from the history count. With one or two parties the third
	 * section is hidden, though threeCar is not changed. With three parties it opens the third
	 * section just as the add button does. Any other count fills nothing.
	 */
	private void updateView() {
		if (history_lastPersonInfos.size() > 0) {
			if (history_lastPersonInfos.size() == 1) {
				inputPerson1();
				ll_other_car.setVisibility(View.GONE);
			} else if (history_lastPersonInfos.size() == 2) {
				inputPerson1();
				inputPerson2();
				ll_other_car.setVisibility(View.GONE);
			} else if (history_lastPersonInfos.size() == 3) {
				threeCar = true;
				btn_add_car.setVisibility(View.GONE);
				btn_delete_car.setVisibility(View.VISIBLE);
				ll_other_car.setVisibility(View.VISIBLE);
				inputPerson1();
				inputPerson2();
				inputPerson3();
			}
		}
	}

	/**
	 * Copies history entry 0 into the first section. Each value is written only when non-empty, so
	 * missing data keeps the prefilled text.
	 */
	public void inputPerson1() {
        // The whole copy is skipped when a carInfo was passed in, so the caller's car is not
        // replaced by the server's history.
        if(carInfo==null){
            LastPersonInfo lastPersonInfo = history_lastPersonInfos.get(0);
            if (!TextUtils.isEmpty(lastPersonInfo.caseperson)) {
                et_driver_name.setText(lastPersonInfo.caseperson);
            }
            if (!TextUtils.isEmpty(lastPersonInfo.casecarno)) {
                // The first character is the plate head and the rest is the tail. A one-character
                // plate such as "A" sets only the head and keeps the existing tail.
                String carNumHead = lastPersonInfo.casecarno.substring(0, 1);
                String carNumTail = "";
                if (lastPersonInfo.casecarno.length() > 1) {
                    carNumTail = lastPersonInfo.casecarno.substring(1);
                }
                if (!TextUtils.isEmpty(carNumHead)) {
                    tv_carnum_head.setText(carNumHead);
                }
                if (!TextUtils.isEmpty(carNumTail)) {
                    tv_carnum_tail.setText(carNumTail);
                }
            }
            if (!TextUtils.isEmpty(lastPersonInfo.companyname)) {
                tv_insurance_company.setText(lastPersonInfo.companyname);
            }
            if (!TextUtils.isEmpty(lastPersonInfo.casephone)) {
                // The first party's phone goes into the TextView, which onClick reads on confirm.
                tv_phone.setText(lastPersonInfo.casephone);
            }
            if (!TextUtils.isEmpty(lastPersonInfo.driverlicenseno)) {
                et_license_num.setText(lastPersonInfo.driverlicenseno);
            }
        }

	}

	/**
	 * Copies history entry 1 into the second section, with the same non-empty rules and plate
	 * split as inputPerson1. It runs even when carInfo is set.
	 */
	public void inputPerson2() {
		LastPersonInfo lastPersonInfo = history_lastPersonInfos.get(1);
		if (!TextUtils.isEmpty(lastPersonInfo.caseperson)) {
			et_driver_name1.setText(lastPersonInfo.caseperson);
		}
        if (!TextUtils.isEmpty(lastPersonInfo.casecarno)) {
            String carNumHead = lastPersonInfo.casecarno.substring(0, 1);
            String carNumTail = "";
            if (lastPersonInfo.casecarno.length() > 1) {
                carNumTail = lastPersonInfo.casecarno.substring(1);
            }
            if (!TextUtils.isEmpty(carNumHead)) {
                tv_carnum_head1.setText(carNumHead);
            }
            if (!TextUtils.isEmpty(carNumTail)) {
                tv_carnum_tail1.setText(carNumTail);
            }
        }
        if (!TextUtils.isEmpty(lastPersonInfo.companyname)) {
            tv_insurance_company1.setText(lastPersonInfo.companyname);
        }
        if (!TextUtils.isEmpty(lastPersonInfo.casephone)) {
            et_phone1.setText(lastPersonInfo.casephone);
        }
        if (!TextUtils.isEmpty(lastPersonInfo.driverlicenseno)) {
            et_license_num1.setText(lastPersonInfo.driverlicenseno);
        }
	}

	/**
	 * Copies history entry 2 into the third section. updateView calls it only after making that
	 * section visible.
	 */
	public void inputPerson3() {
		LastPersonInfo lastPersonInfo = history_lastPersonInfos.get(2);
		if (!TextUtils.isEmpty(lastPersonInfo.caseperson)) {
			et_driver_name2.setText(lastPersonInfo.caseperson);
		}

        if (!TextUtils.isEmpty(lastPersonInfo.casecarno)) {
            String carNumHead = lastPersonInfo.casecarno.substring(0, 1);
            String carNumTail = "";
            if (lastPersonInfo.casecarno.length() > 1) {
                carNumTail = lastPersonInfo.casecarno.substring(1);
            }
            if (!TextUtils.isEmpty(carNumHead)) {
                tv_carnum_head2.setText(carNumHead);
            }
            if (!TextUtils.isEmpty(carNumTail)) {
                tv_carnum_tail2.setText(carNumTail);
            }
        }
        if (!TextUtils.isEmpty(lastPersonInfo.companyname)) {
            tv_insurance_company2.setText(lastPersonInfo.companyname);
        }
        if (!TextUtils.isEmpty(lastPersonInfo.casephone)) {
            et_phone2.setText(lastPersonInfo.casephone);
        }
        if (!TextUtils.isEmpty(lastPersonInfo.driverlicenseno)) {
            et_license_num2.setText(lastPersonInfo.driverlicenseno);
        }
	}

    /**
     * Fetches the insurer list for the given area id and, when it is non-empty, stores it in
     * ConfigManager under insurance_list, which is the key initData reads first. It then rebuilds
     * companys and insuranceObjects in step. An empty or unparsable list leaves both the cache and
     * the lists untouched.
     */
    public void getCompanyList(String areaid) {
        AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
        // The signature uses the stored user id even though this request carries no userid
        // parameter.
        asyncHttpUtil.get_RequestHttp(Constants.URL+ "insurerlist" + "?areaid=" + areaid + "&appkey=" + "YOUR_APP_KEY" + "&sn="+
                CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + ConfigManager.getString(mActivity, "userid", "")), new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle bundle) {
                int resultcode = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                System.out.println("获取公司列表=" + json_str.toString());
                if (resultcode == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(json_str);
                        // The list field is read as a string and then parsed again, so the same
                        // string can be cached unchanged and parsed the same way by initData
                        // later.
                        String insurancelist_str=jsonObject.optString("list");
                        JSONArray jsonArray = new JSONArray(insurancelist_str);
                        if(jsonArray!=null && jsonArray.length()>0){
                            ConfigManager.put(mActivity, "insurance_list",insurancelist_str);
                            // The lists are cleared only after a non-empty array has parsed, so a
                            // bad response never empties a list already loaded.
                            insuranceObjects.clear();
                            companys.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CompanyInfo companyInfo = GsonUtil.jsonToBean(jsonArray.optString(i), CompanyInfo.class);
                                insuranceObjects.add(companyInfo.inscomname);
                                companys.add(companyInfo);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure() {
                Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
            }

        });
    }

	/**
	 * Handles scan results. The scanned text is URL-decoded UTF-8 JSON holding qruserid, licenseno
	 * and phoneno. That JSON, with this user's id and the signature, is posted to usercarinfo, and
	 * a response with rescode "200" fills the second or third section. Cancelled scans and other
	 * request codes go straight to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == SCANER_CODE) && (resultCode == RESULT_OK)) { // requestCode就是我们调用startActivityForResult方法时传递过来的
			// The scanner returns its decoded text in the str extra.
			String carInfo = data.getExtras().getString("str");
			System.out.println("carInfo------------>" + carInfo);
			try {
				String userid = ConfigManager.getString(mActivity, "userid", "");
				JSONObject object = new JSONObject(URLDecoder.decode(carInfo, "UTF-8"));
				// optString gives "" for a missing key, so a partial code is still posted. The
				// third-party branch below uses getString, which throws and skips the request.
				String qruserid = object.optString("qruserid");
				String licenseno = object.optString("licenseno");
				String phoneno = object.optString("phoneno");

				JSONObject object1 = new JSONObject();
				object1.put("qruserid", qruserid);
				object1.put("userid", userid);
				object1.put("licenseno", licenseno);
				object1.put("phoneno", phoneno);
				object1.put("appkey", "YOUR_APP_KEY");
				// Signed with this user's id, not the scanned qruserid.
				object1.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
				StringEntity entity = new StringEntity(URLEncoder.encode(object1.toString(), "UTF-8"));
				AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
				asyncHttpUtil.post_RequestHttp(Constants.URL + "usercarinfo", entity, new AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						String json_str = bundle.getString("json_str");
						try {
							JSONObject jsonObject = new JSONObject(json_str);
							String rescode = jsonObject.getString("rescode");
							// rescode is read from the JSON body, not from the Bundle's
							// resultcode. A missing rescode throws, and the catch only prints it.
							if ("200".equals(rescode)) {
								String engineno = jsonObject.optString("engineno");
								String owner = jsonObject.optString("owner");
                                String driverlicenseno  = jsonObject.optString("driverlicenseno");
								String licenseno = jsonObject.optString("licenseno");
								String cartype = jsonObject.optString("cartype");
								String inscode = jsonObject.optString("inscode");
								String insname = jsonObject.optString("insname");
								String phoneno = jsonObject.optString("phoneno");

								// The plate is split after its first character. An empty licenseno
								// makes substring throw, so no field is filled.
								String carNumHead = licenseno.substring(0, 1);
								String carNumTail = licenseno.substring(1, licenseno.length());

								// A scan from SCANER_CODE always fills the second party. It
								// overwrites that section completely, including with empty strings
								// for keys missing from the response.
								et_driver_name1.setText(owner);
								tv_carnum_head1.setText(carNumHead);
                                tv_carnum_tail1.setText(carNumTail);
                                et_phone1.setText(phoneno);
                                et_license_num1.setText(driverlicenseno);
                                tv_insurance_company1.setText(insname);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The dialog is dismissed after every response, whatever its rescode or
						// parse result.
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						progressDialog = showProgress("正在获取对方信息，请稍后！");
					}

					@Override
					public void onFailure() {
						prodialogdis(progressDialog);
						showToask("获取信息失败，请稍后再试");
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ((requestCode == SCANER_CODE1) && (resultCode == RESULT_OK)) { // requestCode就是我们调用startActivityForResult方法时传递过来的
			String thirdPersoninfo = data.getExtras().getString("str");
			try {
                String carinfo = data.getExtras().getString("str");
                String userid = ConfigManager.getString(mActivity, "userid", "");
                JSONObject object = new JSONObject(URLDecoder.decode(carinfo, "UTF-8"));
                String qruserid = object.getString("qruserid");
                String licenseno = object.getString("licenseno");
                String phoneno = object.getString("phoneno");

                JSONObject object1 = new JSONObject();
                object1.put("qruserid", qruserid);
                object1.put("userid", userid);
                object1.put("licenseno", licenseno);
                object1.put("phoneno", phoneno);
                object1.put("appkey", "YOUR_APP_KEY");
                object1.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
                StringEntity entity = new StringEntity(URLEncoder.encode(object1.toString(), "UTF-8"));
                AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
                asyncHttpUtil.post_RequestHttp(Constants.URL + "usercarinfo", entity,
                        new AsyncHttpUtil.AsynyHttpInterface() {

                            @Override
                            public void onSuccess(Bundle bundle) {
                                String json_str = bundle.getString("json_str");
                                try {
                                    JSONObject jsonObject1 = new JSONObject(json_str);
                                    String rescode = jsonObject1.getString("rescode");
                                    if ("200".equals(rescode)) {
                                        String engineno = jsonObject1.optString("engineno");
                                        String owner = jsonObject1.optString("owner");
                                        String driverlicenseno  = jsonObject1.optString("driverlicenseno");
                                        String licenseno = jsonObject1.optString("licenseno");
                                        String cartype = jsonObject1.optString("cartype");
                                        String inscode = jsonObject1.optString("inscode");
                                        String insname = jsonObject1.optString("insname");
                                        String phoneno = jsonObject1.optString("phoneno");

                                        String carNumHead = licenseno.substring(0, 1);
                                        String carNumTail = licenseno.substring(1, licenseno.length());

                                        // Writes into the third section's fields whether or not
                                        // that section is visible. threeCar is not changed, so
                                        // unless the user opens the section, these values are
                                        // neither validated nor sent.
                                        et_driver_name2.setText(owner);
                                        tv_carnum_head2.setText(carNumHead);
                                        tv_carnum_tail2.setText(carNumTail);
                                        et_phone2.setText(phoneno);
                                        et_license_num2.setText(driverlicenseno);
                                        tv_insurance_company2.setText(insname);
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                prodialogdis(progressDialog);
                            }

                            @Override
                            public void onStart() {
                                progressDialog = showProgress("正在获取第三方驾驶人信息，请稍后！");
                            }

                            @Override
                            public void onFailure() {
                                prodialogdis(progressDialog);
                                showToask("获取信息失败，请稍后再试");
                            }

                        });

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
		// The superclass is called for every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
