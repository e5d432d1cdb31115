/*
 * Loads one history case's details from the server and acts as a menu for the sub-screens that
 * show parts of it. initData takes the CaseInfo passed in the intent and calls getCaseDetail with
 * its case and accident numbers. On success, the callback fills the type, time and address views
 * and stores the raw response in historyDetailJson. onClick passes that JSON, or the video list
 * string taken from it, to whichever sub-screen a row opens. Until a successful response arrives,
 * both stored strings are null.
 */
package com.lanleza.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.CaseInfo;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;

import org.json.JSONObject;

/**
 * 历史案件详细信息
 */
public class HistoryCaseDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Copied from the CaseInfo in initData and sent as query parameters of the detail request.
     */
    private String casenumber; // 案件编号
    private String accidentno;
    private ImageView iv_return; // 返回
    private RelativeLayout rl_accident_car; // 事故车辆
    private RelativeLayout rl_accident_image; // 事故图像
    private RelativeLayout rl_accident_video; // 事故视频
    private RelativeLayout rl_accident_fast_message; // 事故快处
    private RelativeLayout rl_accident_pay_info; // 赔付信息
    private RelativeLayout rl_insurance_info; // 保险信息
    private RelativeLayout rl_goutong_info; // 沟通过程
    private TextView text_history_type; //案件类型
    private TextView tv_insurance_time; //处理时间
    private TextView text_history_address; //案发位置
    /**
     * Shared by every click branch; each branch replaces it with a new Intent before starting the
     * target screen.
     */
    private Intent intent;
    /** 请求等待窗口 */
    private ProgressDialog progressDialog;
    /**
     * Kept as a field because the success callback reads its report time when the case is in the
     * "取证完成" state.
     */
    private CaseInfo caseinfo;

    /**
     * Raw JSON body of the last successful detail response. It is null until then, so sub-screens
     * opened earlier get a null extra.
     */
    private String historyDetailJson;
    /**
     * Raw "casevideolist" string from the response, passed as-is to the video screen.
     */
    private String videourl;
    /**
     * Case state from the intent extra "state". It chooses where the displayed time comes from.
     */
    private String state;

    /**
     * requestWindowFeature has to run before setContentView, because Android rejects window
     * features once content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.case_history_detail);
        super.onCreate(savedInstanceState);
    }

    /**
     * Every row except the chat row hands its target screen the whole response JSON. Each
     * sub-screen extracts its own fields from it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return://返回
                finish();
                break;
            case R.id.rl_accident_car://事故车辆
                intent = new Intent(this, HistoryAccidentCarListActivity.class);
                intent.putExtra("historyDetailJson", historyDetailJson);
                startActivity(intent);
                break;
            case R.id.rl_accident_image://事故图像
                intent = new Intent(this, HistoryCaseImageActivity.class);
                intent.putExtra("historyDetailJson", historyDetailJson);
                startActivity(intent);
                break;
            case R.id.rl_accident_video://事故视频
                intent = new Intent(this, HistoryCaseVideoActivity.class);
                intent.putExtra("videourl", videourl);
                startActivity(intent);
                break;
            case R.id.rl_accident_fast_message://事故快处
                intent = new Intent(this, HistoryCaseFastInfoActivity.class);
                intent.putExtra("historyDetailJson", historyDetailJson);
                startActivity(intent);
                break;
            case R.id.rl_accident_pay_info://赔付信息
                intent = new Intent(this, HistoryCasePayInfoActivity.class);
                intent.putExtra("historyDetailJson", historyDetailJson);
                startActivity(intent);
                break;
            case R.id.rl_insurance_info://保险信息
                intent = new Intent(this, HistoryInsuranceInfoActivity.class);
                intent.putExtra("historyDetailJson", historyDetailJson);
                startActivity(intent);
                break;
            case R.id.rl_goutong_info://沟通信息
                try {
                    // Reads "chaturl" from the stored response. If nothing has loaded yet, the
                    // JSONObject constructor throws on null and the empty catch drops the tap
                    // without opening anything.
                    String chaturl = new JSONObject(historyDetailJson).optString("chaturl");
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("title", "远程沟通过内容");
                    intent.putExtra("url", chaturl);
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Binds the header text views and registers this activity as click listener for the return
     * button and all seven rows, so onClick's switch covers each of them.
     */
    @Override
    public void initView() {
        text_history_type = (TextView) findViewById(R.id.text_history_type);
        tv_insurance_time = (TextView) findViewById(R.id.tv_insurance_time);
        text_history_address = (TextView) findViewById(R.id.text_history_address);
        iv_return = (ImageView) findViewById(R.id.iv_return);
        rl_accident_car = (RelativeLayout) findViewById(R.id.rl_accident_car);
        rl_accident_image = (RelativeLayout) findViewById(R.id.rl_accident_image);
        rl_accident_fast_message = (RelativeLayout) findViewById(R.id.rl_accident_fast_message);
        rl_accident_pay_info = (RelativeLayout) findViewById(R.id.rl_accident_pay_info);
        rl_insurance_info = (RelativeLayout) findViewById(R.id.rl_insurance_info);
        rl_goutong_info = (RelativeLayout) findViewById(R.id.rl_goutong_info);
        rl_accident_video = (RelativeLayout) findViewById(R.id.rl_accident_video);
        rl_accident_video.setOnClickListener(this);
        rl_accident_car.setOnClickListener(this);
        rl_insurance_info.setOnClickListener(this);
        rl_accident_image.setOnClickListener(this);
        rl_accident_fast_message.setOnClickListener(this);
        rl_accident_pay_info.setOnClickListener(this);
        rl_goutong_info.setOnClickListener(this);
        iv_return.setOnClickListener(this);
    }

    /**
     * No request is made when the intent carries no "caseinfo". Any exception here is only
     * printed, which leaves the screen with its layout defaults.
     */
    @Override
    public void initData() {
        try {
            Intent itemIntent = getIntent();
            // Null when the extra is absent; the later comparison puts the constant first so a
            // null state simply takes the else branch.
            state = getIntent().getStringExtra("state");
            if (itemIntent != null) {
                caseinfo = (CaseInfo) itemIntent.getSerializableExtra("caseinfo");
                if (caseinfo != null) {
                    casenumber = caseinfo.casenumber;
                    accidentno = caseinfo.accidentno;
                    getCaseDetail(casenumber, accidentno);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a GET URL by plain string concatenation and signs it with an sn parameter. Results
     * arrive through the callback: onStart shows a progress dialog, and onSuccess or onFailure
     * update the views and dismiss it.
     */
    public void getCaseDetail(String casenumber, String accidentno) {
        // Both values fall back to an empty string when not stored, so the request is still sent
        // with empty userid and telephone.
        String userid = ConfigManager.getString(mActivity, "userid", "");
        String phone = ConfigManager.getString(mActivity, "owner_phone", "");
        // sn 为 appkey、签名密钥与 userid 拼接后的 MD5
        new AsyncHttpUtil(mActivity).get_RequestHttp(Constants.URL + "historycasedetail" + "?userid=" + userid + "&casenumber=" + casenumber + "&telephone=" + phone + "&accidentno=" + accidentno + "&appkey=" + "YOUR_APP_KEY" + "&sn=" + CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_SIGN_SECRET" + userid), new AsyncHttpUtil.AsynyHttpInterface() {

            @Override
            public void onSuccess(Bundle bundle) {
                Log.e("TAG", bundle.toString());
                int resultcode = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                System.out.println("获取历史案件详细信息=" + json_str);
                try {
                    // A resultcode of 1 marks success. Any other code shows the server's resdes
                    // text and leaves the views and stored strings unchanged.
                    if (resultcode == 1) {
                        historyDetailJson = json_str;
                        String acctype = new JSONObject(json_str).optString("acctype");
                        if (!TextUtils.isEmpty(acctype)) {
                            // Maps the numeric accident type to a label: "0" is single vehicle,
                            // "1" two vehicles, "2" multiple. Any other value leaves the view's
                            // current text.
                            if (acctype.equals("0")) {
                                text_history_type.setText("单车");
                            } else if (acctype.equals("1")) {
                                text_history_type.setText("双车");
                            } else if (acctype.equals("2")) {
                                text_history_type.setText("多车");
                            }
                        }
                        // When the state is "取证完成", the time comes from the CaseInfo report time;
                        // otherwise it comes from the response's "imagedate", if present.
                        if ("取证完成".equals(state)) {
                            tv_insurance_time.setText(caseinfo.getReportime());
                        } else {
                            String imagedate = new JSONObject(json_str).optString("imagedate");
                            if (!TextUtils.isEmpty(imagedate)) {
                                tv_insurance_time.setText(imagedate);
                            }
                        }
                        // Runs after the state branch, so a non-empty "casehaptime" replaces
                        // whichever time was just set. For example, a completed case with both
                        // values shows casehaptime.
                        String casehaptime = new JSONObject(json_str).optString("casehaptime");
                        if (!TextUtils.isEmpty(casehaptime)) {
                            tv_insurance_time.setText(casehaptime);
                        }
                        String caseaddress = new JSONObject(json_str).optString("caseaddress");
                        if (!TextUtils.isEmpty(caseaddress)) {
                            text_history_address.setText(caseaddress);
                        }
                        // Stored whether or not it is empty; the video screen receives an empty
                        // string when the key is missing.
                        videourl = new JSONObject(json_str).optString("casevideolist");
                    } else {
                        showToask(resdes);
                    }
                    prodialogdis(progressDialog);
                } catch (Exception e) {
                }
            }

            @Override
            public void onStart() {
                // The dialog is held in a field so that both the success and failure paths can
                // dismiss the same instance.
                progressDialog = showProgress("正在获取案件详细信息...");
            }

            @Override
            public void onFailure() {
                // On a network failure, historyDetailJson stays null, so the rows open their
                // screens with no data.
                showToask("网络不给力，请稍后重试");
                prodialogdis(progressDialog);
            }
        });
    }

}
