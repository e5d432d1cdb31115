/*
 * Drives a phone-number login screen. onClick checks the input, requestYDcode asks for an SMS or
 * voice code (tag 4097) and requestLogin posts the phone and code (tag 4098). Both answers come
 * back through onSuccess, which either starts the resend countdown, shows a dialog that leads to
 * another login screen, or saves the user and closes. TimeCount keeps countDownNum current; the
 * back key and the return icon copy it into the application object so initData can resume it next
 * time. The picture-check dialog calls back into confirmDialog, cancleDialog and requestLoading,
 * and these feed requestcode.
 */
package com.lanleza.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.AtyManager;
import com.common.util.SecretUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.customeview.LoginVerifyDialogManager;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.DateUtil;
import com.lanleza.driving_simple.util.InputVerifyUtil;
import com.lanleza.driving_simple.util.LoadingProgressDialog;
import com.lanleza.driving_simple.util.MyLogUtils;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.jinjingzheng.utils.JjzLogic;
import com.lanleza.manager.MyApplication;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Implements the verify dialog's callback interface, so the picture-check dialog reports confirm,
 * cancel and loading events back to this activity; initData registers it with the dialog manager.
 */
public class LoginActivity extends BaseActivity implements LoginVerifyDialogManager.DialogOperateCallBack {
    private EditText edit_login_phone;
    private EditText edit_login_code;
    private Button bt_login_getcode;
    private Button btn_loginactivity_login;
    private TextView tv_login_voicecode;
    private TextView tv_login_xieyi;
    private LinearLayout ll_login_voices;
    private ImageView iv_return;
    private CheckBox cb_login_checkBox;
    /**
     * Remaining countdown in milliseconds. Each tick updates it and onFinish sets it to 0, so what
     * gets stored on exit is 0 or the time still left.
     */
    private long countDownNum; //记录获取验证码页面的倒计时时间
    private TimeCount time;
    /**
     * Empty for an ordinary SMS code and "voiceVefiry" for a voice code. It picks smsflag 01 or
     * 02, and requestcode starts the countdown on success only while it is empty.
     */
    private String vefityCodeType = "";
    private String phone;
    private String logincode;
    /**
     * Follows the agreement checkbox; the login branch of onClick refuses to post while this is
     * false.
     */
    private boolean  isCheck_Read = false; //勾选信息框是否勾选阅读
    /**
     * Built in requestLoading, started by requestcode's onStart, and cancelled on success, on
     * failure and in cancleDialog.
     */
    private ValueAnimator valueAnimator;
    private TextView mConfirmTextView;  //图片验证弹框中的确定按钮
    private TextView mCancleTextView; //图片验证弹框中的取消按钮
    private TextView dialogHintView;  //验证码提示框
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Kept in a field so the button listeners created in needLoginBeijingTong can dismiss it; each
     * call replaces it with a new Dialog.
     */
    Dialog dialog;

    /**
     * Starts LoginYztBjjjActivity, using the activity that AtyManager reports as current as its
     * context; mContext is not read.
     */
    public static void launch(Context mContext){
        LoginYztBjjjActivity.launch(AtyManager.getInstance().currentActivity());
    }

    @Override
    public void setContentView() {
        // Android requires window features to be requested before any content is set, so this call
        // has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_activity_layout_new);
    }

    @Override
    public void findViewById() {
        // initView must run first, because initData writes the saved phone number and countdown
        // state into the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If a login already succeeded, for example on another screen, the saved flag is true and
        // this screen closes as soon as it comes back to the front.
        boolean isLogin = ConfigManager.getBoolean("haslogin_tydl", false);
        if (isLogin){
            finish(); //避免二次登录
        }
    }

    protected void initView() {
        ll_login_voices = (LinearLayout)findViewById(R.id.ll_login_voices);
        tv_login_voicecode = (TextView)findViewById(R.id.tv_login_voicecode);
        btn_loginactivity_login = (Button)findViewById(R.id.btn_loginactivity_login);
        edit_login_phone = (EditText)findViewById(R.id.edit_login_phone);
        edit_login_code = (EditText)findViewById(R.id.edit_login_code);
        bt_login_getcode = (Button)findViewById(R.id.bt_login_getcode);
        tv_login_xieyi = (TextView)findViewById(R.id.tv_login_xieyi);
        tv_login_xieyi.setOnClickListener(this);
        // Only the notice title is coloured, but the whole TextView is clickable and opens the
        // notice page through onClick.
        tv_login_xieyi.setText(Html.fromHtml("我完全同意<font color=#0d70d8>《北京交警用户注册须知》</font>"));
        // This id comes from the cn.calsanor resource class rather than the app's R, and the
        // matching onClick case uses the same class.
        iv_return = (ImageView)findViewById(cn.calsanor.R.id.iv_return);
        bt_login_getcode.setOnClickListener(this);
        btn_loginactivity_login.setOnClickListener(this);
        tv_login_voicecode.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        cb_login_checkBox = (CheckBox) findViewById(R.id.cb_login_checkBox);
        cb_login_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheck_Read = isChecked;
            }
        });
    }

    @Override
    public void onClick(View mView) {
        // Both fields are read again on every click, including the return icon; confirmDialog and
        // the 4098 handler later use whatever values were read last.
        phone = edit_login_phone.getText().toString().trim();
        logincode = edit_login_code.getText().toString().trim();
        switch (mView.getId()) {
            case R.id.bt_login_getcode: //获取验证码
                // Clearing the mode makes this button always send smsflag 01. It also lets
                // requestcode start the countdown after a successful check.
                vefityCodeType = "";
                if (TextUtils.isEmpty(phone)) {
                    AppUtils.showToast("请您输入手机号");
                } else if (!InputVerifyUtil.verifyPhoneno(phone)) {
                    AppUtils.showToast("手机号输入有误，请重新输入");
                } else {
                    if (vefityCodeType.equals("voiceVefiry")) {
                        requestYDcode(phone, "02" ,null);
                    } else {
                        requestYDcode(phone, "01" , null);
                    }
                }
                break;

            // The checks run in order: empty phone, bad phone format, empty code, agreement not
            // ticked. Only the first failure is shown as a toast, and the request is posted only
            // when all four pass.
            case R.id.btn_loginactivity_login:
                if (TextUtils.isEmpty(phone)) {
                    AppUtils.showToast("请您输入手机号");
                } else if (!InputVerifyUtil.verifyPhoneno(phone)) {
                    AppUtils.showToast("手机号输入有误，请重新输入");
                } else if (TextUtils.isEmpty(logincode)) {
                    AppUtils.showToast("请输入验证码");
                } else if (!isCheck_Read) {
                    AppUtils.showToast("需同意《北京交警用户注册须知》方可登录");
                } else {
                    // The loader shown here is dismissed in onFinish once the request completes.
                    showLoadingProgress("正在登录");
                    requestLogin();
                }
                break;

            case cn.calsanor.R.id.iv_return :
                // Saves the remaining countdown before closing so initData can resume it rather
                // than allowing an immediate resend.
                MyApplication.application.setCountdownMillis(countDownNum); //保存倒计时时间
                finish();
                break;

            case R.id.tv_login_voicecode: //语音验证码
                // Voice mode sends smsflag 02. Because the mode is not empty, a later successful
                // picture check does not start the countdown.
                vefityCodeType = "voiceVefiry";
                if (TextUtils.isEmpty(phone)) {
                    AppUtils.showToast("请您输入手机号");
                } else if (!InputVerifyUtil.verifyPhoneno(phone)) {
                    AppUtils.showToast("手机号输入有误，请重新输入");
                } else {
                    if (vefityCodeType.equals("voiceVefiry")) {
                        requestYDcode(phone, "02" , null);
                    } else {
                        requestYDcode(phone, "01" , null);
                    }
                }
                break;

            case R.id.tv_login_xieyi : //北京交警用户注册须知
                NoRefreshWebViewActivity.launch(this ,"file:///android_asset/rule.html", "用户须知");
                break;
            case R.id.area_login_yiZhengTong:
               LoginYztBjjjActivity.launch(this);
                break;
        }
    }

    private void requestLogin(){
        // The device id is sent with the phone and code; postURL takes its parameters as name and
        // value pairs.
        String deviceId = SecretUtils.getUniquePsuedoID();
        // 4098 is the tag that onSuccess switches on to handle the login reply.
        postURL(4098, "https://service.example/bjjjfront/login/v3", "phone", phone, "captcha", logincode  ,"deviceId", deviceId);
    }

    /**
     * 请求验证码
     * @param smsFlag  短信验证码类型,短信验证码类型:01表示发送普通短信，02表示发送短信语音
     * @param phone
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Clears the shared map so keys left over from requestcode do not enter the signature. The
     * sign covers only phone, smsflag and deviceId; NECaptchaValidate is sent but not signed, and
     * every caller here passes null.
     */
    private void requestYDcode(String phone ,String smsFlag ,String NECaptchaValidate) {
        if (map != null) {
            map.clear();
        } else {
            map = new HashMap<>();
        }
        String deviceId = SecretUtils.getUniquePsuedoID();
        map.put("phone", phone);
        map.put("smsflag", smsFlag);
        map.put("deviceId", deviceId);
        String sign = CipherUtil.sortSignParameters(map);
        showLoadingDialog();
        // The 4097 tag routes the reply to the code branch of onSuccess.
        postURL(4097, "https://service.example/bjjjfront/login/v3/captcha/sms", "phone", phone, "smsflag", smsFlag , "deviceId",deviceId, "sign", sign ,"NECaptchaValidate" ,NECaptchaValidate);
    }



    /****
     * 请求验证码
     * @param phone 手机号
     * @param smsFlag 短信验证码类型,短信验证码类型:01表示发送普通短信，02表示发送短信语音
     * @param imagecode  图片验证码
     */
    private void requestcode(final String phone, final String smsFlag, final String imagecode) {
        if (map != null){
            map.clear();
        }else{
            map = new HashMap<>();
        }
        StringEntity stringEntity = null;// 请求报文Body
        String timeStr = DateUtil.getDateTime(); // 时间戳
        String deviceID = SecretUtils.getUniquePsuedoID(); // 设备编号
        JSONObject json ;
        String body ;
        String encodedBody ;
        // 创建JSONObject
        json = new JSONObject();
        try {
            //Body中需要签名的参数
            json.put("phone" , phone);
            json.put("smsflag" ,smsFlag);
            json.put("imagecode" ,imagecode);
            json.put("method" , "checkImageVerification");
            json.put("timestamp" ,timeStr);
            json.put("deviceid" ,deviceID);
            //将签名参数放进map
            map.put("phone",phone);
            map.put("smsflag", smsFlag);
            map.put("imagecode" ,imagecode);
            map.put("method" , "checkImageVerification");
            map.put("timestamp" ,timeStr);
            map.put("deviceid" ,deviceID);
            //获取签名
            String signStr = CipherUtil.signTopRequest(map, map.size() + "", map.size() + "");
            json.put("sign", signStr);
            body = json.toString();
            // URL编码请求体
            encodedBody = URLEncoder.encode(body, "UTF-8");
            stringEntity = new StringEntity(encodedBody);
            MyLogUtils.i("发送验证码请求串：" + json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //请求验证码接口
        MyApplication.getAsyncHttpUtilInstance().post_RequestHttp("https://service.example/industryguild_mobile_standard_self2.1.2/mobile/standard/checkImageVerification", stringEntity,
                new AsyncHttpUtil.AsynyHttpInterface() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // Turns back on the dialog buttons that confirmDialog switched off while
                        // the request was in flight.
                        if (mConfirmTextView != null){
                            mConfirmTextView.setClickable(true);
                        }

                        if (mCancleTextView != null){
                            mCancleTextView.setClickable(true);
                        }

                        // Stops the moving dots from requestLoading so the hint text can be
                        // replaced.
                        if (valueAnimator != null){
                            valueAnimator.cancel();
                        }
                        int resultCode = bundle.getInt("resultcode");
                        bundle.getString("resdes");
                        MyLogUtils.i("验证码返回串:"+bundle.getString("json_str"));
                        // A resultcode of 1 means the picture code was accepted. The countdown
                        // starts only in SMS mode, and the dialog is dismissed and reset; any
                        // other code leaves the dialog open with an error hint.
                        if (resultCode == 1) {
                            if (vefityCodeType.equals("") && time != null){
                                time.start();
                            }
                            LoginVerifyDialogManager.getLoginVerifyDialogInstances(LoginActivity.this).dismissAndResetDialog();


                        }else{
                                if (dialogHintView != null){
                                    dialogHintView.setText("输入有误，请重新输入");
                                }
                        }

                    }

                    @Override
                    public void onStart() {
                        // Starts the animator that requestLoading prepared; if requestLoading has
                        // not run yet, nothing animates.
                        if (valueAnimator != null){
                            valueAnimator.start();
                        }

                    }

                    // Same clean-up as on success, with an error hint in the dialog and a network
                    // toast.
                    @Override
                    public void onFailure() {
                        //验证码获取失败
                        if (valueAnimator != null){
                            valueAnimator.cancel();
                        }
                        if (mConfirmTextView != null){
                            mConfirmTextView.setClickable(true);
                        }

                        if (mCancleTextView != null){
                            mCancleTextView.setClickable(true);
                        }
                        if (dialogHintView != null){
                            dialogHintView.setText("输入有误，请重新输入");
                        }
                        Toast.makeText(LoginActivity.this,"网络不给力，请稍候重试",Toast.LENGTH_SHORT).show();
                    }

                });
    }

        /**
         * Function:处理接口返回数据
         */

        @Override
        public void onSuccess ( int resquestCode, JSONObject respone){
            // Handles both posted requests by their tag: 4097 for the code request and 4098 for
            // the login.
            super.onSuccess(resquestCode, respone);
            switch (resquestCode) {
                case 4097://验证码接口
                    JSONObject verify_data = respone.optJSONObject("data");
                    if (verify_data != null) {
                        // A missing loginType reads as -1 and does nothing. Values 1 and 2 both
                        // show the dialog with the server's tishi text, 3 starts the countdown,
                        // and any other value is ignored.
                        int loginType = verify_data.optInt("loginType", -1);
                        String tip = verify_data.optString("tishi");
                        if (loginType == 1) {
                            needLoginBeijingTong(tip);
                        } else if (loginType == 2) {
                            needLoginBeijingTong(tip);
                        } else if (loginType == 3 && time != null) {
                            time.start();
                        }
                    }

                    break;

                case 4098://登陆验证接口
                    // The screen closes only when the reply has a data object; without one it
                    // stays open, and onFinish still removes the loader.
                    JSONObject data = respone.optJSONObject("data");
                    if (data != null) {
                        // The phone stored is the one from the last click.
                        JjzLogic.setUserLoginSuccess(null, data.optString("userId"), data.optString("userName"), null, data.optString("idCard"), phone);
                        finish();
                    }

                    break;
            }
        }

        @Override
        public void onFinish ( int requestCode){
            super.onFinish(requestCode);
            dismissLoadingProgress();
        }


        /**
         * A transparent background with MATCH_PARENT size lets the layout supply the whole look of
         * the dialog. "返回" only closes it; "去登录" closes it, opens LoginYztBjjjActivity and
         * finishes this screen.
         */
        private void needLoginBeijingTong (String tip){  //需要登录北京统一再能接着登录
            dialog = new Dialog(LoginActivity.this);
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setContentView(R.layout.expose_hint_dialog);// 为确认对话框设置内容
            TextView exposeHint = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
            exposeHint.setText(tip);
            // 为按钮绑定点击事件监听器
            TextView cancelButton = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
            cancelButton.setText("返回");
            TextView confirmButton = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
            confirmButton.setText("去登录");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    LoginYztBjjjActivity.launch(LoginActivity.this);
                    finish();
                }

            });
            dialog.show();
        }


        @SuppressLint("RestrictedApi")
        @Override
        public boolean dispatchKeyEvent (KeyEvent event){//重置手机自带的返回键
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        MyApplication.application.setCountdownMillis(countDownNum); //保存倒计时时间
                        finish();
            }
            return true;
        }
            return super.dispatchKeyEvent(event);
    }

        /**
         * Restores state saved on the previous exit. For example, a stored 25000 gives 25 seconds,
         * which is within 30, so the voice link appears at once and the timer resumes from 25 s. A
         * stored 0 creates a fresh 60000 ms timer that waits for a successful code request before
         * starting.
         */
        protected void initData () {
        countDownNum = MyApplication.application.getCountdownMillis();
        String phonenum = MyApplication.application.getPhoneNum();//实时更新手机号码
        if (!TextUtils.isEmpty(phonenum)) {
            edit_login_phone.setText(phonenum);
        }

        //判断倒计时时间
        MyLogUtils.e("--------------------->" + countDownNum);
        if (countDownNum > 0) { //倒计时没有结束
            // Integer division truncates, so 30999 ms gives 30 and shows the voice link, while
            // 31000 ms gives 31 and does not.
            if (countDownNum / 1000 <= 30) { //倒计时剩余30s以内
                ll_login_voices.setVisibility(View.VISIBLE); //获取语音验证码提示布局显示
                tv_login_voicecode.setText(Html.fromHtml("<u>语音验证码</u>"));
            }
            time = new TimeCount(countDownNum, 1000); // 倒计时总时间 和 计时间隔
            time.start();
        } else {
            time = new TimeCount(60000, 1000); // 倒计时总时间 和 计时间隔
        }
        // Registers this activity for the dialog's confirm, cancel and loading callbacks before
        // any dialog can open.
        LoginVerifyDialogManager.getLoginVerifyDialogInstances(this).setDialogOperateCallBack(this);
    }


        /**
         * Ticks once per second and writes both the button label and countDownNum, the value saved
         * when the screen is left.
         */
        class TimeCount extends CountDownTimer {

            public TimeCount(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            }

            @Override
            public void onFinish() { //计时完毕时触发
                // Makes the button usable again and zeroes the saved time, so leaving now stores 0
                // and the next visit starts with a fresh timer.
                bt_login_getcode.setText("再次获取验证码");
                bt_login_getcode.setTextSize(14);
                bt_login_getcode.setClickable(true);
                countDownNum = 0; //倒计时结束重置
            }

            @Override
            public void onTick(long millisUntilFinished) { //计时过程显示
                // For example, 45000 left shows "45秒" on the button, which stays unclickable until
                // onFinish. From 30 s down the voice-code layout is shown, and nothing here hides
                // it again.
                countDownNum = millisUntilFinished; //倒计时剩余时间
                bt_login_getcode.setClickable(false);
                bt_login_getcode.setText(millisUntilFinished / 1000 + "秒");
                if (millisUntilFinished / 1000 <= 30) { //倒计时剩余30s以内
                    ll_login_voices.setVisibility(View.VISIBLE); //获取语音验证码提示布局显示
                    tv_login_voicecode.setText(Html.fromHtml("<u>语音验证码</u>"));
                }
            }
        }

        // 显示全屏loading对话框
        private void showLoadingProgress (String content){
            // Created on first use and reused afterwards. It cannot be cancelled, so it stays up
            // until onFinish dismisses it.
            if (loadingProgressDialog == null) {
                loadingProgressDialog = new LoadingProgressDialog(this);
                loadingProgressDialog.setCancelable(false);  // 是否可取消
            }
            loadingProgressDialog.setMessageContent(content);
            loadingProgressDialog.show();
        }

        //隐藏全屏loading对话框
        private void dismissLoadingProgress () {
            if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss();
            }
        }


        @Override
        protected void onDestroy () {
            // Dismisses the loader and cancels the timer so that no later tick touches views of a
            // destroyed activity. The countdown is not saved here, only on the back-key and
            // return-icon paths.
            if (loadingProgressDialog != null) {
                loadingProgressDialog.dismiss();
                loadingProgressDialog = null;
            }

            if (time != null) {
                time.cancel();
                time = null;
            }
            super.onDestroy();
        }

        @Override
        public void refreshImageView (ImageView imageView){

        }

        /***
         * 取消对话框
         * @param cancleTextView 取消按钮
         */
        @Override
        public void cancleDialog (TextView cancleTextView){
            // Keeps the cancel view and stops the dots animation only if it is running, then
            // dismisses and resets the shared dialog.
            this.mCancleTextView = cancleTextView;
            if (valueAnimator != null && valueAnimator.isRunning()) {
                valueAnimator.cancel(); //取消动效
            }
            LoginVerifyDialogManager.getLoginVerifyDialogInstances(this).dismissAndResetDialog();
        }

        /**
         * 确认对话框
         *
         * @param dialog            对话框
         * @param verifyCode        验证码
         * @param confirmTextView   确认按钮
         * @param dialogHintView  提示文字
         * @param cancleTextView    取消按钮
         */
        @Override
        public void confirmDialog (final Dialog dialog, String verifyCode, TextView confirmTextView, TextView dialogHintView, TextView cancleTextView){
                // Stores the three views so that requestcode's callbacks can re-enable the buttons
                // and write the hint. Both buttons are disabled until the request ends; the
                // current mode picks the flag, and the phone is the one read at the last click.
                this.mConfirmTextView = confirmTextView;
                this.mCancleTextView = cancleTextView;
                this.dialogHintView = dialogHintView;
                if (confirmTextView != null){
                    confirmTextView.setClickable(false);
                }

                if (cancleTextView != null){
                    cancleTextView.setClickable(false);
                }
                if (vefityCodeType.equals("voiceVefiry")) {
                        requestcode(phone, "02", verifyCode);
                    } else {
                        requestcode(phone, "01", verifyCode);
                    }
            }


        /**
         * Starts at -1, so the first repeat shows the text without dots. The next repeats show
         * one, two and three dots, and after three it goes back to -1, giving a cycle of four.
         */
        private int count = -1; //标识请求到第几个点停止
        /**
         * 验证码请求中...
         * @param dialog_login_verify_hint_textview
         */
        @Override
        public void requestLoading (final TextView dialog_login_verify_hint_textview){
                // Each call builds a new 500 ms animator that repeats and replaces the field; it
                // is only prepared here and started in requestcode's onStart. Each repeat callback
                // advances count by one step.
                valueAnimator = ObjectAnimator.ofFloat(0f, 1f);
                valueAnimator.setDuration(500);
                valueAnimator.setRepeatCount(Integer.MAX_VALUE);
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                        // Tracing from -1: the steps go 0, 1, 2, 3, and at 3 the branch below sets
                        // it back to -1, so the next step is 0 again.
                        if (count < 3){
                            count ++ ;
                        }else{
                            count = 0;
                        }

                        if (count == 0){
                            dialog_login_verify_hint_textview.setText("正在验证中，请稍后");
                        }

                        if (count == 1){
                            dialog_login_verify_hint_textview.setText("正在验证中，请稍后.");
                        }

                        if (count == 2){
                            dialog_login_verify_hint_textview.setText("正在验证中，请稍后..");
                        }

                        if (count == 3){
                            dialog_login_verify_hint_textview.setText("正在验证中，请稍后...");
                            count = -1;
                        }

                    }
                });
            }
}
