/*
 * Lets the user switch traffic and violation push notices on or off, and keeps the switches in
 * step with the server. On create it reads the stored userid and fetches the current settings
 * through postGetmessagesetting. The reply sets jiaotong_open from conf1 and weizhang_open from
 * conf2 and swaps each icon. A tap on either switch flips its flag, updates its icon and sends
 * both flags with postmessagesetting. After the save reply it fetches the settings again, so the
 * screen ends up showing what the server returns.
 */
package com.lanleza.driving_simple.activity.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.LoadingProgressDialog;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心-推送更多设置。
 */
public class MypushSetting extends Activity implements View.OnClickListener {
    private ImageView iv_return, iv_push_weizhang, iv_push_jiaotong, iv_push_pingtai;// 返回按钮,违章，交通推送的开关key，平台消息
    /**
     * Violation push state, sent as conf2; it is false until the fetched settings say otherwise.
     */
    private boolean weizhang_open; //违章开关
    /**
     * Traffic push state, sent as conf1; it is false until the fetched settings say otherwise.
     */
    private boolean jiaotong_open;//交通开关
    private boolean pingtai_open = true;//自定义的平台消息的开关
    private ProgressDialog progressDialog ;
    /**
     * conf1 and conf2 keep the last strings fetched from getpushconf, where 1 means on and 0 means
     * off.
     */
    private String userid, conf1, conf2;
    /**
     * Replaced by a new dialog in each request's onStart and dismissed in that request's
     * callbacks; it is null until the first request starts.
     */
    protected LoadingProgressDialog loadingProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 隐藏titl标题 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pushsetting_layout);
        // The fetch starts before initViews, yet its success callback writes to the switch icons,
        // so initViews must have assigned them before the reply is handled.
        initData();
        initViews();
    }

    private void initData() {
        // Empty string when no userid is stored; it is used as it is in every request on this
        // screen.
        userid = ConfigManager.getString(MypushSetting.this, "userid", "");
        postGetmessagesetting();
    }

    private void initViews() {
        iv_push_weizhang = (ImageView) findViewById(R.id.iv_push_weizhang);
        iv_push_jiaotong = (ImageView) findViewById(R.id.iv_push_jiaotong);
        iv_push_pingtai = (ImageView) findViewById(R.id.iv_push_pingtai);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        iv_push_weizhang.setOnClickListener(this);
        iv_push_jiaotong.setOnClickListener(this);
        iv_push_pingtai.setOnClickListener(this);
        iv_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            //违章的开关
            case R.id.iv_push_weizhang:
                // The flag flips before the post, so the request carries the new state; the icon
                // and the toast change at once, before the server answers.
                weizhang_open = !weizhang_open;
                if (weizhang_open) {
                    iv_push_weizhang.setImageResource(R.drawable.wfcx_on_icon);
                    Toast.makeText(MypushSetting.this, "违章推送打开", Toast.LENGTH_SHORT).show();
                } else {
                    iv_push_weizhang.setImageResource(R.drawable.wfcx_off_icon);
                    Toast.makeText(MypushSetting.this, "违章推送关闭", Toast.LENGTH_SHORT).show();
                }
                // The four checks cover each combination of the two flags exactly once, and each
                // call passes traffic first and violation second. For example, violation on and
                // traffic off sends conf1 0 and conf2 1.
                if (weizhang_open == true && jiaotong_open == true) {
                    postmessagesetting("1", "1");
                }
                if (weizhang_open == false && jiaotong_open == false) {
                    postmessagesetting("0", "0");
                }
                if (weizhang_open == false && jiaotong_open == true) {
                    postmessagesetting("1", "0");
                }
                if (weizhang_open == true && jiaotong_open == false) {
                    postmessagesetting("0", "1");
                }
                break;
            //交通的开关
            case R.id.iv_push_jiaotong:
                // Same pattern as the violation switch: the flag flips, the icon and toast follow,
                // and both current flags are sent together in one save.
                jiaotong_open = !jiaotong_open;
                if (jiaotong_open) {//这里true和false就表示开关打开和关闭
                    iv_push_jiaotong.setImageResource(R.drawable.wfcx_on_icon);
                    Toast.makeText(MypushSetting.this, "交通推送打开", Toast.LENGTH_SHORT).show();
                } else {
                    iv_push_jiaotong.setImageResource(R.drawable.wfcx_off_icon);
                    Toast.makeText(MypushSetting.this, "交通推送关闭", Toast.LENGTH_SHORT).show();
                }
                // Same mapping as above: jiaotong_open becomes conf1 and weizhang_open becomes
                // conf2.
                if (weizhang_open == true && jiaotong_open == true) {
                    postmessagesetting("1", "1");
                }
                if (weizhang_open == false && jiaotong_open == false) {
                    postmessagesetting("0", "0");
                }
                if (weizhang_open == false && jiaotong_open == true) {
                    postmessagesetting("1", "0");
                }
                if (weizhang_open == true && jiaotong_open == false) {
                    postmessagesetting("0", "1");
                }
                break;
        }
    }

    /**
     * Posts both settings to savepushconf in one signed JSON body, with traffic as conf1 and
     * violation as conf2, each the string 1 or 0.
     */
    private void postmessagesetting(String jiaotongConf, String weizhangConf) {
        StringEntity stringEntity = null;
        JSONObject object = new JSONObject();
        try {
            object.put("userid", userid);
            // sn is the MD5 of the app key, the secret and the userid joined in that order, built
            // the same way in both requests here.
            object.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SN_SECRET" + userid));
            object.put("appkey", "YOUR_APP_KEY");
            object.put("conf1", jiaotongConf);
            object.put("conf2", weizhangConf);
            System.out.println("推送请求字符串----->conf1" + jiaotongConf + "conf2" + weizhangConf);
            // The JSON text is URL-encoded and sent as the body; if an exception occurs,
            // stringEntity stays null and is still passed to the request.
            stringEntity = new StringEntity(URLEncoder.encode(object.toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AsyncHttpUtil(MypushSetting.this).post_RequestHttp(Constants.URL + "savepushconf", stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {
            public void onSuccess(Bundle bundle) {
                String json_str = bundle.getString("json_str");
                try {
                    JSONObject jsonObject = new JSONObject(json_str);
                    System.out.println("推送定制返回字符串---->" + json_str);
                    String rescode = jsonObject.optString("rescode");
                    String resdes = jsonObject.optString("resdes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Whatever the reply holds, the save's dialog closes before the follow-up fetch
                // opens its own, and that fetch then resets the flags and icons from what the
                // server returns.
                loadingProgressDialog.dismiss();
                postGetmessagesetting();
            }
            @Override
            public void onStart() {
                // A fresh dialog is made for each request, and the field then points at it so that
                // the callbacks dismiss this one.
                loadingProgressDialog = new LoadingProgressDialog(MypushSetting.this);
                loadingProgressDialog.setMessageContent("正在加载中...");
                loadingProgressDialog.show();
            }
            @Override
            public void onFailure() {
                loadingProgressDialog.dismiss();
                // On network failure the flag and icon keep their flipped state, and no refresh is
                // made.
                Toast.makeText(MypushSetting.this, "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the saved settings from getpushconf with only userid, sn and appkey in the body.
     */
    private void postGetmessagesetting() {
        StringEntity stringEntity = null;
        JSONObject object = new JSONObject();
        try {
            object.put("userid", userid);
            object.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SN_SECRET" + userid));
            object.put("appkey", "YOUR_APP_KEY");
            stringEntity = new StringEntity(URLEncoder.encode(object.toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AsyncHttpUtil(MypushSetting.this).post_RequestHttp(Constants.URL + "getpushconf", stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {
            public void onSuccess(Bundle bundle) {
                String json_str = bundle.getString("json_str");
                try {
                    JSONObject jsonObject = new JSONObject(json_str);
                    String rescode = jsonObject.optString("rescode");
                    String resdes = jsonObject.optString("resdes");
                    // optString gives an empty string for a missing key, which matches neither 1
                    // nor 0, so that switch keeps its current flag and icon.
                    conf1 = jsonObject.optString("conf1");
                    conf2 = jsonObject.optString("conf2");
                    // conf1 drives the traffic switch, with 1 turning it on and 0 off; for
                    // example, conf1 1 and conf2 0 show traffic on and violation off.
                    if ("1".equals(conf1)) {
                        iv_push_jiaotong.setImageResource(R.drawable.wfcx_on_icon);
                        jiaotong_open = true;
                    }
                    if ("0".equals(conf1)) {
                        iv_push_jiaotong.setImageResource(R.drawable.wfcx_off_icon);
                        jiaotong_open = false;
                    }
                    // conf2 drives the violation switch in the same way.
                    if ("1".equals(conf2)) {
                        iv_push_weizhang.setImageResource(R.drawable.wfcx_on_icon);
                        weizhang_open = true;
                    }
                    if ("0".equals(conf2)) {
                        iv_push_weizhang.setImageResource(R.drawable.wfcx_off_icon);
                        weizhang_open = false;
                    }
                    System.out.println("====推送定制返回字符串====" + json_str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a parse error too, so the dialog closes even when the reply is not
                // valid JSON.
                loadingProgressDialog.dismiss();
            }
            @Override
            public void onStart() {
                loadingProgressDialog = new LoadingProgressDialog(MypushSetting.this);
                loadingProgressDialog.setMessageContent("正在加载中...");
                loadingProgressDialog.show();
            }
            @Override
            public void onFailure() {
                // On failure the flags keep their values, which on the first load are both false.
                loadingProgressDialog.dismiss();
                Toast.makeText(MypushSetting.this, "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Dismisses the dialog only if it is non-null and still showing.
     */
    public void prodialogdis(ProgressDialog progressDialog){
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
    /**
     * Shows a ProgressDialog with an empty title and the given message, and returns it.
     */
    public ProgressDialog showProgress(String message){
        return ProgressDialog.show(MypushSetting.this, "", message);
    }
}
