/*
 * Runs the verification-code step of password recovery for the phone number passed in the
 * "phoneNum" extra. initData creates a 60-second countdown and immediately asks the server to send
 * an SMS code. The countdown locks the resend control and, at 30 seconds left, reveals a
 * voice-code link. Resend and voice requests go through AsyncHttpUtil with URL-encoded JSON
 * bodies, and their callbacks share one progress dialog field. Next forwards the phone number and
 * typed code to ReDefinePwdActivity, while back and the return icon both go to FindPwdActivity.
 */
package com.lanleza.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码界面
 */
public class IdentifyCodeActivity extends BaseActivity implements View.OnClickListener{
    private TextView btn_reget_identify_code;
    private EditText et_identify_code;
    private TextView tv_identify_return_to_phone;
    private Button btn_next;
    private String phoneNum;
    private ImageView iv_return;	
    private LinearLayout ll_identify_voices;
    private TextView tv_identfy_voicecode;
    private ProgressDialog progressDialog;
    /**
     * Created in initData and started by every requireIdentifyCode call, so it must exist before
     * the first request.
     */
    private MyIdentifyCodeTimer time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.identifycode_activity_layout);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                // Opens FindPwdActivity explicitly and finishes this screen; the hardware back key
                // is also sent here through onKeyDown.
                Intent intent1=new Intent(IdentifyCodeActivity.this,FindPwdActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.btn_next://点击下一步时，验证码不为空则跳转到重设密码页
                String identify_code = et_identify_code.getText().toString().trim();
                // The code is only checked for being non-empty here; it travels to the next screen
                // as "valicode" without any local check of its format.
                if (TextUtils.isEmpty(identify_code)) {
                    Toast.makeText(getApplicationContext(), "请您输入验证码", Toast.LENGTH_LONG).show();
                }else {
                    Intent intent = new Intent(IdentifyCodeActivity.this,ReDefinePwdActivity.class);
                    // Concatenating with "" makes the extra a String even when phoneNum is null,
                    // in which case it becomes the text "null".
                    intent.putExtra("phoneNum", phoneNum+"");
                    intent.putExtra("valicode",identify_code);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btn_reget_identify_code:
               requireIdentifyCode();
                break;
            case R.id.tv_identfy_voicecode:
                request_verificationvoice();
                break;

            default:
                break;
        }
    }

    /**
     * 语音验证码请求接口
     */
    private void request_verificationvoice() {
        StringEntity entity = null;
        String userid=ConfigManager.getString(mActivity,"userid","");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", userid);
            jsonObject.put("appkey", "YOUR_APP_KEY");
            // The sn field is the MD5 of appkey, secret and the stored userid joined together, the
            // same signing scheme the other requests use.
            jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY"+"YOUR_APP_SECRET"+userid));
            jsonObject.put("phone",phoneNum);
            // The "regist" key carries its own name as its value.
            jsonObject.put("regist","regist");
            // The whole JSON text is URL-encoded before it is wrapped in the entity, so the body
            // is sent as an encoded JSON string, not raw JSON. An encoding error leaves entity
            // null and the request is still sent.
            entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),"UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("发送验证码请求串："+jsonObject.toString());
        StringBuffer sb=new StringBuffer();
        AsyncHttpUtil asyncHttpUtil=new AsyncHttpUtil(mActivity);
        // Voice codes go to Constants.URL, while SMS codes for password recovery go to
        // Constants.BJURL.
        sb.append(Constants.URL).append("verificationvoice");
        asyncHttpUtil.post_RequestHttp(sb.toString(), entity,new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle bundle) {
            	bundle.getInt("rescode");
                String resdes=bundle.getString("resdes");
                String json_str=bundle.getString("json_str");
                System.out.println("验证码返回串:"+json_str);
                // The server's resdes message is shown whatever the result code, because the value
                // read on the previous line is not used.
                showToask(resdes);
                prodialogdis(progressDialog);
            }

            @Override
            public void onStart() {
                progressDialog=showProgress("正在提交验证码请求...");
            }

            @Override
            public void onFailure() {
                prodialogdis(progressDialog);
                showToask("网络不给力，请稍后重试");
            }
        });
    }

    @Override
    public void initView() {
    	// The phone number comes only from the launching intent, and every request and forward on
    	// this screen uses it.
    	phoneNum=getIntent().getStringExtra("phoneNum");
        tv_identify_return_to_phone = (TextView)findViewById(R.id.tv_identify_return_to_phone);
        if (!TextUtils.isEmpty(phoneNum)) {
            tv_identify_return_to_phone.setText("验证码已发送至此号码:"+phoneNum);
        }
        btn_reget_identify_code = (TextView) findViewById(R.id.btn_reget_identify_code);
        et_identify_code = (EditText) findViewById(R.id.et_identify_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        iv_return=(ImageView)findViewById(R.id.iv_return);
        ll_identify_voices=(LinearLayout)findViewById(R.id.ll_identify_voices);
        tv_identfy_voicecode=(TextView)findViewById(R.id.tv_identfy_voicecode);
        iv_return.setOnClickListener(this);
        btn_reget_identify_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        tv_identfy_voicecode.setOnClickListener(this);
    }
    public void requireIdentifyCode(){
        // Restarting the timer on each call resets the 60-second lock, including when the call
        // comes from the resend control after onFinish.
        time.start();
        StringEntity entity = null;
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("phoneno", phoneNum);
            entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),"UTF-8"));
            System.out.println("发送登录请求串："+jsonObject.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        AsyncHttpUtil asyncHttpUtil=new AsyncHttpUtil(mActivity);
        StringBuilder sb=new StringBuilder();
        // The body carries only "phoneno", with no appkey or sn signature.
        sb.append(Constants.BJURL).append("valicodeforfindpwd");
        asyncHttpUtil.post_RequestHttp(sb.toString(), entity,new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onSuccess(Bundle bundle) {
                bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                try {
                    JSONObject jsonObject = new JSONObject(json_str);
                    String provincecode = jsonObject.optString("provincecode");
                    // A non-empty provincecode in the response is saved to ConfigManager for later
                    // screens; an empty one leaves any earlier stored value unchanged.
                    if (!TextUtils.isEmpty(provincecode)) {
                        ConfigManager.put(mActivity, "provincecode", provincecode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("验证码返回串:"+json_str);
                prodialogdis(progressDialog);
                showToask(resdes);
            }

            @Override
            public void onStart() {
                progressDialog=showProgress("获取验证码，请稍后！");
            }

            @Override
            public void onFailure() {
                prodialogdis(progressDialog);
                showToask("网络不给力，请稍后重试");
            }
        });
    }
    // 实时监听键盘，点击返回按钮时，返回上一页面的校验页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back reuses the return icon's handler, so both paths open FindPwdActivity, and
                // returning true stops the default finish.
                iv_return.performClick();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void initData() {
        // 60000 ms with 1000 ms ticks gives about sixty onTick calls, each showing the whole
        // seconds left.
        time = new MyIdentifyCodeTimer(60000, 1000);
        requireIdentifyCode();
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep updating this screen's views after it
        // is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
    // 1分钟倒计时：countDownInterval为时间间隔
    class MyIdentifyCodeTimer extends CountDownTimer{
        public MyIdentifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_reget_identify_code.setText("再次获取验证码");
            // When the countdown ends, the resend control becomes clickable again with new text.
            btn_reget_identify_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_reget_identify_code.setClickable(false);
            // Integer division truncates, so 59400 ms shows "59秒".
            btn_reget_identify_code.setText(millisUntilFinished / 1000 + "秒");
            // The voice link appears on the tick whose whole seconds equal 30, for example 30400 /
            // 1000 = 30. Once shown it stays visible, since nothing here hides it again.
            if (millisUntilFinished / 1000 == 30) {
                ll_identify_voices.setVisibility(View.VISIBLE);
                tv_identfy_voicecode.setText(Html.fromHtml("<u>语音验证码</u>"));
            }
        }
    }
}
