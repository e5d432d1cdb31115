/*
 * Loads a vehicle-information form for the current business and submits the driver's answers.
 * Setting the layout sends request 4097 with the business id from CGSLogicUtils.BUSINESS_BEAN. All
 * four input areas start hidden, and the 4097 response shows and prefills only the field types it
 * lists. The confirm button checks that each visible field is non-empty, then posts all four
 * values as request 4098. A successful 4098 response closes the screen, and a text watcher on each
 * field trims input to a fixed maximum length.
 */
package com.lanleza.cheguansuo.service;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.cheguansuo.util.CGSLogicUtils;
import com.lanleza.jinjingzheng.utils.UpperCaseTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddServiceLinShiCheActivity extends BaseActivity {

    /**
     * These four fields supply, in this order, vehicle_id, car_model, engine_number and
     * car_qualification_number in the submit request.
     */
    private EditText et_clsbdm;//车辆识别代码
    private EditText et_ppxh;//品牌型号
    private EditText et_fdjh;//发动机号
    private EditText et_clhgbm;//车辆合格证编码

    @Override
    public void setContentView() {
        setColorStatus("#000000");
        setContentView(R.layout.cheguansuo_activity_add_service_clxx);
        setBgWhite();
        // The form request goes out as soon as the layout is set. Its 4097 handler writes into the
        // EditText fields, so those fields must already be assigned by findViewById when the
        // response is handled.
        postCGS(4097, "https://service.example/cgsfront/business/getVehicleInfoForm",
                "business_id", CGSLogicUtils.BUSINESS_BEAN.getBusinessId());

    }

    @Override
    public void findViewById() {
        settTitle("车辆信息");
        et_clsbdm = (EditText)getView(R.id.et_clsbdm);
        // The transformation only changes how the text is displayed, not the stored text.
        // Uppercasing of the submitted value is done separately in onClick.
        et_clsbdm.setTransformationMethod(new UpperCaseTransformation());
        et_ppxh = (EditText)getView(R.id.et_ppxh);
        et_fdjh = (EditText)getView(R.id.et_fdjh);
        et_clhgbm = (EditText)getView(R.id.et_clhgbm);

        et_clsbdm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                int len = content.length();
                // Calling setText with the cut text fires this watcher once more, but the new
                // length is exactly 18, so it stops there. For example, pasting 20 characters
                // keeps the first 18, hides the keyboard and shows the toast.
                if (len > 18) {
                    et_clsbdm.setText(content.substring(0, 18));
                    //隐藏键盘
                    AppUtils.hideKeyboard(AddServiceLinShiCheActivity.this);
                    ToastUtil.showToast("车辆识别代码不能超过18位");
                }
            }
        });
        et_ppxh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                int len = content.length();
                // Same trimming pattern as above, with a limit of 50 characters for brand/model.
                if (len > 50) {
                    et_ppxh.setText(content.substring(0, 50));
                    //隐藏键盘
                    AppUtils.hideKeyboard(AddServiceLinShiCheActivity.this);
                    ToastUtil.showToast("品牌型号不能超过50位");
                }
            }
        });
        et_fdjh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                int len = content.length();
                // Same trimming pattern, with a limit of 40 characters for the engine number.
                if (len > 40) {
                    et_fdjh.setText(content.substring(0, 40));
                    //隐藏键盘
                    AppUtils.hideKeyboard(AddServiceLinShiCheActivity.this);
                    ToastUtil.showToast("发动机号不能超过40位");
                }
            }
        });
        et_clhgbm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                int len = content.length();
                // Same trimming pattern, with a limit of 50 characters for the certificate number.
                if (len > 50) {
                    et_clhgbm.setText(content.substring(0, 50));
                    //隐藏键盘
                    AppUtils.hideKeyboard(AddServiceLinShiCheActivity.this);
                    ToastUtil.showToast("车辆合格证编号不能超过50位");
                }
            }
        });

        // Every area and separator is hidden until the form response says which fields apply. This
        // visibility also decides which fields onClick treats as required.
        getView(R.id.v_clsbdm_line).setVisibility(View.GONE);
        getView(R.id.v_ppxh_line).setVisibility(View.GONE);
        getView(R.id.v_fdjh_line).setVisibility(View.GONE);
        getView(R.id.area_1).setVisibility(View.GONE);
        getView(R.id.area_2).setVisibility(View.GONE);
        getView(R.id.area_3).setVisibility(View.GONE);
        getView(R.id.area_4).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_sure:
                // The identification code is trimmed and uppercased here. What gets sent therefore
                // matches the uppercase display set up by the transformation.
                String clsbbm = et_clsbdm.getText().toString().trim().toUpperCase();
                String ppxhcx = et_ppxh.getText().toString().trim();
                String fdjh = et_fdjh.getText().toString().trim();
                String clhgzbm = et_clhgbm.getText().toString().trim();
                // A blank field blocks submission only while its area is visible, so a hidden
                // field is sent as an empty string. The checks run in order and return early, so
                // only the first missing field gets a toast.
                if(TextUtils.isEmpty(clsbbm) && getView(R.id.area_1).getVisibility() == View.VISIBLE){
                    ToastUtil.showToast("请输入车辆识别代码");
                    return;
                }
                if(TextUtils.isEmpty(ppxhcx) && getView(R.id.area_2).getVisibility() == View.VISIBLE){
                    ToastUtil.showToast("请输入品牌型号");
                    return;
                }
                if(TextUtils.isEmpty(fdjh) && getView(R.id.area_3).getVisibility() == View.VISIBLE){
                    ToastUtil.showToast("请输入发动机号");
                    return;
                }
                if(TextUtils.isEmpty(clhgzbm) && getView(R.id.area_4).getVisibility() == View.VISIBLE){
                    ToastUtil.showToast("请输入车辆合格证编号");
                    return;
                }
                showLoadingDialog();
                // All four values are posted whatever their visibility. The result comes back
                // through onSuccess under code 4098.
                postCGS(4098, "https://service.example/cgsfront/user/addVehicleInfo",
                        "vehicle_id", clsbbm,
                        "car_model",ppxhcx,
                        "engine_number",fdjh,
                        "car_qualification_number",clhgzbm);
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        // The base class handles the response first. The switch then acts only on this screen's
        // two request codes.
        super.onSuccess(requestCode, response);
        switch (requestCode){
            case 4098:
                //添加完成
                finish();
                break;
            case 4097:
               if(null != response){
                   try {
                        // Each element of the data array carries a type and a value. If the array
                        // is missing or empty, every area stays hidden and no field is required.
                        JSONArray data = response.optJSONArray("data");
                        if(null != data && data.length() > 0) {
                            for (int i = 0; i < data.length(); ++i) {
                                // getJSONObject throws if an element is not an object. The catch
                                // below then ends the loop, and fields filled from earlier
                                // elements keep their changes.
                                JSONObject obj = data.getJSONObject(i);
                                // optString returns an empty string when the key is missing, so a
                                // missing value clears the field while still revealing its area.
                                String value = obj.optString("value");
                                // A type that matches none of the four known names is skipped
                                // silently.
                                if (TextUtils.equals(obj.optString("type"), "carIdNo")) {
                                    //车辆识别代码
                                    et_clsbdm.setText(value);
                                    getView(R.id.area_1).setVisibility(View.VISIBLE);
                                    getView(R.id.v_clsbdm_line).setVisibility(View.VISIBLE);
                                }
                                if (TextUtils.equals(obj.optString("type"), "carModel")) {
                                    //品牌型号
                                    et_ppxh.setText(value);
                                    getView(R.id.area_2).setVisibility(View.VISIBLE);
                                    getView(R.id.v_ppxh_line).setVisibility(View.VISIBLE);
                                }
                                if (TextUtils.equals(obj.optString("type"), "engineNo")) {
                                    //发动机号
                                    et_fdjh.setText(value);
                                    getView(R.id.area_3).setVisibility(View.VISIBLE);
                                    getView(R.id.v_fdjh_line).setVisibility(View.VISIBLE);
                                }
                                // For certificateNo, only area_4 is revealed. No separator view is
                                // switched for this field.
                                if (TextUtils.equals(obj.optString("type"), "certificateNo")) {
                                    //合格证编码
                                    getView(R.id.area_4).setVisibility(View.VISIBLE);
                                    et_clhgbm.setText(value);
                                    et_clhgbm.setText(obj.optString("value"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged. Whatever was revealed before it stays on
                        // screen.
                        e.printStackTrace();
                    }
               }
               break;
        }

    }
}
