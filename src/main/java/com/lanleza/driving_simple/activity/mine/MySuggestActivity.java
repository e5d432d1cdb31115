/*
 * Collects a feedback text from the user and posts it to the server. A text watcher warns as soon
 * as the text fails InputVerifyUtil.verifyPinglun. Pressing confirm trims the text into feedback
 * and checks it again with checkInputValid, and only then does it call postFeedback. postFeedback
 * signs the request with the stored userid, sends a JSON body, and closes the screen on resultcode
 * 1. A ProgressDialog kept in progressDialog is shown from onStart and closed through
 * prodialogdis.
 */
package com.lanleza.driving_simple.activity.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.InputVerifyUtil;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class MySuggestActivity extends Activity implements View.OnClickListener {
    private ImageView iv_return;// 返回按钮
    private EditText et_suggest;// 反馈意见
    private Button btn_confirm;// 确定按钮
    private ProgressDialog progressDialog;
    /**
     * userid is read fresh in postFeedback, and feedback holds the trimmed text that onClick sets
     * before validation and posting.
     */
    private String userid, feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 隐藏titl标题 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mysuggest_layout);
        initView();
    }

    private void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        et_suggest = (EditText) findViewById(R.id.et_suggest);
        et_suggest.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole text is checked on every change, so each edit that leaves a disallowed
                // character in it shows the toast again.
                String pinglun = s.toString();
                if (!InputVerifyUtil.verifyPinglun(pinglun)) {
                    Toast.makeText(MySuggestActivity.this, "输入内容不支持表情符号和特殊字符", Toast.LENGTH_SHORT).show();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        iv_return.setOnClickListener(this);
        et_suggest.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_confirm:
                // Trimmed so that text made only of spaces counts as empty in checkInputValid.
                feedback = et_suggest.getText().toString().trim();
                // An empty text gets only this toast, while a non-empty but rejected text first
                // shows the warning from checkInputValid and then this one.
                if (checkInputValid()) {
                    postFeedback();
                } else {
                    Toast.makeText(MySuggestActivity.this, "请输入内容后再提交意见", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //判断用户输入是否有效
    private boolean checkInputValid() {
        boolean result = false;
        // TextUtils.isEmpty covers both null and the empty string, and an empty feedback returns
        // false here without a toast.
        if (!TextUtils.isEmpty(feedback)) {//内容不能为空
            if (!InputVerifyUtil.verifyPinglun(feedback)) {
                Toast.makeText(MySuggestActivity.this, "输入内容不支持表情符号和特殊字符，请删除后再提交", Toast.LENGTH_SHORT).show();
            } else {
                result = true;
            }
        }
        return result;
    }

    private void postFeedback() {
        JSONObject jsonObject = new JSONObject();
        StringEntity entity = null;
        try {
            // An absent userid becomes an empty string and still goes into both the body and the
            // signature.
            userid = ConfigManager.getString(MySuggestActivity.this, "userid", "");
            jsonObject.put("userid", userid);
            jsonObject.put("feedback", feedback);
            jsonObject.put("appkey", "YOUR_APP_KEY");
            // sn is the MD5 of the app key, the secret and the userid joined in that order, the
            // same scheme the car list request uses.
            jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SN_SECRET" + userid));
            // The whole JSON text is URL-encoded before it is wrapped as the body; if anything
            // above throws, entity stays null and is passed on as it is.
            entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
            System.out.println("发送意见请求串：" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AsyncHttpUtil(MySuggestActivity.this).post_RequestHttp(Constants.URL + "feedback", entity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle bundle) {
                int resultcode = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                System.out.println("意见返回串:" + json_str);
                // resultcode 1 is success, and the screen closes after the toast; any other code
                // shows the server's resdes, which becomes the text null if it is absent.
                if (resultcode == 1) {
                    Toast.makeText(MySuggestActivity.this, "意见反馈成功", Toast.LENGTH_SHORT).show();
                    MySuggestActivity.this.finish();
                } else {
                    Toast.makeText(MySuggestActivity.this, resdes + "", Toast.LENGTH_LONG).show();
                }
                // prodialogdis checks for null and visibility, so it does nothing when the dialog
                // was never shown or is already closed.
                prodialogdis(progressDialog);
            }

            @Override
            public void onStart() {
                // The dialog is kept in the field so that the success and failure callbacks can
                // close it.
                progressDialog = showProgress("正在提交意见反馈，请稍后！");
            }

            @Override
            public void onFailure() {
                prodialogdis(progressDialog);
                Toast.makeText(MySuggestActivity.this, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Dismisses the dialog only if it is non-null and still showing; otherwise it does nothing.
     */
    public void prodialogdis(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a ProgressDialog with an empty title and the given message, and returns it for later
     * dismissal.
     */
    public ProgressDialog showProgress(String message) {
        return ProgressDialog.show(MySuggestActivity.this, "", message);
    }
}
