/*
 * Collects a plate prefix and number, posts them with the owner's phone to a survey endpoint, and
 * on success launches the video-survey SDK. The title bar, the start button and the prefix field
 * all route through onClick. The prefix field opens a full-screen grid dialog filled from
 * Constants.carno_list, and the chosen entry is written back into that field. startVideo builds
 * the JSON request and shows a loading dialog while the async post runs. Result code 1 passes the
 * response to goToSdk and any other code shows a hint dialog; onDestroy dismisses and releases
 * both dialogs.
 */
package com.lanleza.driving_simple.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleza.driving_simple.util.Constants;
import com.lanleza.bjjj_driving.R;
import com.lanleza.bjjj_driving.base.NewBaseAcitivity;
import com.lanleza.client.zcbl_video_survey_library.ZCBLSDK;
import com.lanleza.client.zcbl_video_survey_library.bean.ZCBLRequireParamsModel;
import com.lanleza.client.zcbl_video_survey_library.ui.customview.ZCBLCustomLoadingDialogManager;
import com.lanleza.driving_simple.adapter.ExposeAddressAdapter;
import com.lanleza.driving_simple.customeview.CustomVideoSurverDialog;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.DateUtil;
import com.lanleza.driving_simple.util.MyLogUtils;
import com.lanleza.manager.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSurveyTransitionActivity extends NewBaseAcitivity implements View.OnClickListener {

    private TextView textView;
    private ImageView goBack;

    private TextView btn_start;
    private TextView carAddressSelected;
    private EditText et_carNum;
    private Dialog dialog;

    /**
     * Rebuilt from Constants.carno_list each time the picker opens; the grid click listener
     * indexes into it by position, so it must match the adapter's list.
     */
    private ArrayList<String> carAddressList;

    /**
     * Read from the "owner_phone" setting at request time, and empty when that setting was never
     * stored.
     */
    private String userPhoneNum;
    private CustomVideoSurverDialog customVideoSurverDialog;

    /**
     * Created on the first showLoading call and reused until onDestroy clears it.
     */
    private ZCBLCustomLoadingDialogManager loading_dialog;
    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        textView.setText("车险理赔");
    }

    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        textView = (TextView) getView(TextView.class, R.id.common_title_mid_text);
        goBack = (ImageView) getView(ImageView.class, R.id.common_title_left_image);
        goBack.setOnClickListener(this);
        btn_start = (TextView) getView(TextView.class, R.id.btn_video_survey_transition_start);
        btn_start.setOnClickListener(this);
        carAddressSelected = (TextView) getView(TextView.class, R.id.tv_video_survey_transition_car_num);
        carAddressSelected.setOnClickListener(this);
        et_carNum = getView(EditText.class, R.id.et_video_survey_transition_edit);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ac_video_survey_transition;
    }

    /**
     * 实现按钮监听
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_left_image:
                finish();
                break;
            case R.id.btn_video_survey_transition_start:
                startVideo();
                break;
            case R.id.tv_video_survey_transition_car_num:
                getCarAddress();
                break;
            default:
                break;
        }
    }


    /**
     * Creates the hint dialog once and shows it only when it is not already visible, so repeated
     * non-1 responses do not stack dialogs.
     */
    protected void showHintDialog() {
        if (this.customVideoSurverDialog == null) {
            this.customVideoSurverDialog = new CustomVideoSurverDialog(VideoSurveyTransitionActivity.this, R.style.dialog_normal);
        }

        if (this.customVideoSurverDialog != null && !this.customVideoSurverDialog.isShowing()) {
            this.customVideoSurverDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden; onDestroy calls it
     * before dropping the reference.
     */
    protected void dismissHintDialog() {
        if (this.customVideoSurverDialog != null && this.customVideoSurverDialog.isShowing()) {
            this.customVideoSurverDialog.dismiss();
        }
    }

    /**
     * 车险理赔接口
     */
    private void startVideo() {
        // The plate is the prefix text joined to the typed number, so a picked prefix "AB" and
        // typed "12345" give licenseNo "AB12345".
        String carNumAddress = carAddressSelected.getText().toString();
        String carNum = et_carNum.getText().toString();
        // Only the typed number is checked; the prefix is sent as whatever text the field
        // currently holds.
        if (TextUtils.isEmpty(carNum)) {
            Toast.makeText(mActivity, "车牌号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String licenseNo = carNumAddress+carNum;

        JSONObject jsonObject = new JSONObject();
        userPhoneNum = ConfigManager.getString(VideoSurveyTransitionActivity.this, "owner_phone", "");
        // A JSONException is only printed, and the request still goes out with the fields that
        // were put before it.
        try {
            jsonObject.put("siReportPhone", userPhoneNum);
            jsonObject.put("siReportLicenseNo", licenseNo);
            jsonObject.put("timestamp", DateUtil.getDateTime());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the charset is rejected, stringEntity stays null and is passed to the post as null.
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(jsonObject.toString(),"utf-8");
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        MyLogUtils.e("-------绑定案件请求串------>"+jsonObject.toString());
        String url = "https://api.example/boot-zcbl-survey-api/survey/v1/bjjjorder";
        // onStart shows the loading dialog, and every branch of onSuccess and onFailure dismisses
        // it before acting.
        MyApplication.getAsyncHttpUtilInstance().post_RequestHttp(url, stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(Bundle bundle) {
                // Bundle.getInt yields 0 for a missing key, so an absent resultcode falls into the
                // default branch and shows the hint dialog.
                int resultcode = bundle.getInt("resultcode");
                String resdes = bundle.getString("resdes");
                String json_str = bundle.getString("json_str");
                MyLogUtils.e("--------绑定案件返回值------>"+json_str);
                switch (resultcode){
                    case 1:
                        dismissLoading();
                        goToSdk(json_str);

                        break;
                    default:
                        dismissLoading();
                        showHintDialog();
                        break;
                }
            }

            @Override
            public void onFailure() {
                dismissLoading();
                Toast.makeText(mActivity, "网络不给力，请稍候重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses the bind response and reads siSurveyNo and siReportPhone from its "data" object, with
     * optString giving "" for a missing field. It adds the application's current coordinates and
     * address and passes them with the colour "#0d70d8" to the SDK.
     */
    private void goToSdk(String json_str){
        JSONObject json = null;
        try {
            json = new JSONObject(json_str);
            JSONObject data = json.optJSONObject("data");
            String siSurveyNo = data.optString("siSurveyNo");
            String siReportPhone = data.optString("siReportPhone");

            // The coordinates are turned into strings by concatenation; the model constructor
            // takes longitude before latitude.
            String latitude = MyApplication.application.getLatitude() + "";
            String longitude = MyApplication.application.getLongitude() + "";
            String mAddressStr = MyApplication.application.getAddress();

            MyLogUtils.e("----goToSdk-----json_str--------->"+json_str.toString());

            ZCBLRequireParamsModel paramsModel = new ZCBLRequireParamsModel(siSurveyNo,siReportPhone,longitude,latitude,mAddressStr,"#0d70d8");
            ZCBLSDK.goToVideoSurvey(VideoSurveyTransitionActivity.this,paramsModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new picker dialog on every tap, so the list and adapter are fresh each time.
     */
    private void getCarAddress() {
        dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // A transparent background and MATCH_PARENT size let the jjz_car_address layout fill the
        // whole screen.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.jjz_car_address);

        GridView mGridView = (GridView) window.findViewById(R.id.gv_jjz_car_gridview);
        carAddressList = new ArrayList<String>();
        carAddressList.clear();
        for (int i=0;i<Constants.carno_list.size();i++){
            carAddressList.add(Constants.carno_list.get(i));
        }

        ExposeAddressAdapter myAddressAdapter = new ExposeAddressAdapter(VideoSurveyTransitionActivity.this, carAddressList);
        mGridView.setAdapter(myAddressAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen prefix becomes the field text that startVideo later joins to the
                // plate number.
                carAddressSelected.setText(carAddressList.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * The first call both creates and shows the dialog through initDialog().showDialog(); later
     * calls reshow it only if it is hidden.
     */
    protected void showLoading() {
        if (loading_dialog == null) {
            loading_dialog = new ZCBLCustomLoadingDialogManager(VideoSurveyTransitionActivity.this).initDialog().showDialog();
        }
        if (loading_dialog != null && !loading_dialog.isShowing()) {
            loading_dialog.showDialog();
        }
    }
    protected void dismissLoading() {
        if (loading_dialog != null && loading_dialog.isShowing()) {
            loading_dialog.dismissDialog();
        }
    }

    /**
     * Both dialogs are dismissed and their references dropped, so none stays attached to the
     * destroyed window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissHintDialog();
        this.customVideoSurverDialog = null;
        if (loading_dialog!=null){
            if (loading_dialog.isShowing()){
                loading_dialog.dismissDialog();
            }
            loading_dialog = null;
        }
    }

    @Override
    public boolean createFile() {
        return false;
    }
}
