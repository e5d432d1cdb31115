/*
 * Collects a feedback message and sends it as JSON. On setup, the stored login phone and name are
 * read from ConfigManager and shown masked in disabled fields. Edits to the content box update a
 * length counter, and the spinner selection sets the feedback type code. On submit, the unmasked
 * stored values, the content and the type go into a YjFkBean, which is posted under request code
 * 4098. onSuccess and onNetError use that code to show the result, and the screen closes on
 * success.
 */
package com.lanleza.home;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.ToastUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.home.bean.YjFkBean;

import org.json.JSONObject;

public class YijianJianyiActivity extends BaseActivity {

    private EditText etName;
    private EditText etPhone;
    private EditText etContent;
    /**
     * name and phone_num keep the unmasked stored values; these, not the masked field text, are
     * what gets submitted.
     */
    String name;
    String phone_num;
    /**
     * Stays "1" unless a spinner selection whose label matches a known type changes it.
     */
    private String yjlx="1";//1:优化建议  2:用户注册问题
    private TextView tv_hint;

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.activity_yijian_jianyi);
    }

    @Override
    public void findViewById() {
        settTitle("意见建议");
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etContent = (EditText) findViewById(R.id.et_content);
        tv_hint=(TextView)findViewById(R.id.tv_hint);
        phone_num = ConfigManager.getString(this,"save_login_phone", "");
        name = ConfigManager.getString(this, "info_name", "");
        etPhone.setText(AppUtils.getSecretPhone(phone_num));
        etName.setText(AppUtils.replaceWithSecret(name,1));
        // Both fields are read-only because they only display masked copies; editing them would
        // have no effect on what is sent.
        etPhone.setEnabled(false);
        etName.setEnabled(false);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts characters after each edit, e.g. typing "abc" shows "(3/500)"; the 500 is
                // only displayed here, not enforced.
                tv_hint.setText("("+editable.length()+"/500)");
            }
        });
        // 你的建议 : 优化建议  用户注册问题
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        // Create an ArrayAdapter from the resource and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.yijian_type, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Matching is by the displayed label, so the yijian_type array entries must equal
                // these exact strings; any other label leaves yjlx at its previous value.
                String label=adapterView.getItemAtPosition(i).toString();
                if(label.equals("优化建议")){
                    yjlx="1";
                }
                if(label.equals("用户注册问题")){
                    yjlx="2";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit://提交
                String content = etContent.getText().toString();
                // Only an empty string is rejected; whitespace-only content passes and is sent.
                if (content.length() == 0) {
                    ToastUtil.showToast("反馈意见不能为空");
                    return;
                }

                YjFkBean yjFkBean = new YjFkBean();
                yjFkBean.setFkrxm(name);
                yjFkBean.setLxdh(phone_num);
                yjFkBean.setFkyj(content);
                yjFkBean.setYjlx(yjlx);
                // fastjson builds the JSON from the bean's getters, giving keys fkrxm, lxdh, fkyj
                // and yjlx; 4098 is the code onSuccess and onNetError switch on.
                postJson(4098, "https://feedback.example/portal/system/yijian/addFkyj", JSON.toJSON(yjFkBean).toString());
                break;
        }
    }


    @Override
    public void onSuccess(int requestCode, JSONObject object) {
        super.onSuccess(requestCode, object);

        switch (requestCode) {
            case 4098://提交成功
                Toast.makeText(this, "提交成功", Toast.LENGTH_LONG).show();
                // Closing the screen after success keeps the same content from being submitted
                // twice.
                finish();
                break;
        }
    }

    @Override
    public void onNetError(int requestCode) {
        super.onNetError(requestCode);
        switch (requestCode) {
            case 4098://提交失败
                ToastUtil.showToast("提交失败");
                break;
        }
    }

}
