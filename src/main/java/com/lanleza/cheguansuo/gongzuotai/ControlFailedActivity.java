/*
 * Lets a worker reject an appointment by typing a reason and submitting it as a verification
 * result of 0 for the appointment id passed in by launch. The submit button is enabled only while
 * the trimmed reason is non-empty. A successful reply (request code 4097) shows a toast and, two
 * seconds later, hands navigation to GZTFuqiyuyueActivity through AtyManager.
 */
package com.lanleza.cheguansuo.gongzuotai;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.ui.BaseActivity;
import com.common.util.AppUtils;
import com.common.util.AtyManager;
import com.params.CheguansuoUrl;
import com.lanleza.bjjj_driving.R;

import org.json.JSONObject;

public class ControlFailedActivity extends BaseActivity {
    private TextView tv_sure;
    private EditText et_input;
    private String mId;
    /**
     * Only serialNo is put into the intent, under the key "serialNo" that findViewById reads back
     * into mId.
     */
    public static void launch(String serialNo, boolean isfqyy, Context mContext) {
        Intent i = new Intent(mContext, ControlFailedActivity.class);
        i.putExtra("serialNo", serialNo);
        mContext.startActivity(i);
    }

    @Override
    public void setContentView() {
        setColorStatus(null);
        setContentView(R.layout.cheguansuo_activity_control_failed);
    }

    @Override
    public void findViewById() {
        settTitle("业务办理");
        tv_sure = iniClickView(R.id.tv_sure);
        et_input = getView(R.id.et_input);
        // The appointment id sent as appointment_id on submit.
        mId=getIntent().getStringExtra("serialNo");
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input of only spaces counts as empty here, since the reason sent on
                // submit is trimmed.
                if(TextUtils.isEmpty(et_input.getText().toString().trim())){
                    tv_sure.setEnabled(false);
                    tv_sure.setBackground(getResources().getDrawable(R.drawable.common_greay_dark_round));
                }else{
                    tv_sure.setEnabled(true);
                    tv_sure.setBackground(getResources().getDrawable(R.drawable.common_appcorlor_5_round));
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_sure:
                showLoadingDialog();
                // Code 4097 routes the reply to the matching case in onSuccess. "result" is "0" on
                // this rejection path, while the pass path in GZTDetailServiceActivity.handelNext
                // sends "1".
                postCGS(4097, CheguansuoUrl.GZT_DETAIL_COMMON_VERFY, "appointment_id",mId,
                        "reason",et_input.getText().toString().trim(),"result","0");
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        super.onSuccess(requestCode, result);
        switch (requestCode) {
            case 4097:
                AppUtils.showToast("提交成功");
                // Posting on tv_sure with a 2000 ms delay leaves the success toast on screen
                // before navigation happens.
                tv_sure.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AtyManager.getInstance().showTargetAty(ControlFailedActivity.this,
                                GZTFuqiyuyueActivity.class);
                    }
                },2000);
                break;
            default:
                break;
        }
    }

}
