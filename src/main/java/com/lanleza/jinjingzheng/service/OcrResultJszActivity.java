/*
 * Shows a captured driving-licence photo and has the server recognise it. findViewById displays
 * the image from the picture extra and uploads the file as request 4097. onSuccess fills the name
 * and licence-number fields and keeps the whole recognised object as a string. Confirming copies
 * the possibly edited fields into static JjzLogic fields, broadcasts the saved string through
 * InsideUpdate and closes. Retaking reopens the camera screen in driving-licence mode.
 */
package com.lanleza.jinjingzheng.service;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.common.ui.BaseActivity;
import com.common.util.ImageUrlUtils;
import com.common.util.InsideAction;
import com.common.util.InsideUpdate;
import com.common.util.SendUtil;
import com.lanleza.bjjj_driving.R;
import com.lanleza.jinjingzheng.utils.JjzLogic;

import java.io.File;

import org.json.JSONObject;

/**
 * 驾驶证识别
 */

public class OcrResultJszActivity extends BaseActivity {
    private EditText etDriveName;
    private EditText etDriveNo;
    /**
     * Recognised data as JSON text. It stays null until request 4097 returns with data, and it is
     * sent unchanged on confirm.
     */
    private String mOcrObject;

    @Override
    public void setContentView() {
        setColorStatus(R.color.jjz_head_color);
        setContentView(R.layout.jjz_activity_ocr_jsz);
    }

    @Override
    public void findViewById() {
        getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
        settTitle("识别结果");
        etDriveName = (EditText) getView(R.id.et_name);
        etDriveNo = (EditText) getView(R.id.et_driver);
        String curpath = getIntent().getStringExtra("picture");
        ImageUrlUtils.setImageUrl( curpath, getImageView(R.id.iv_1));
        // The same path is both displayed and uploaded as the file part, with type set to 2.
        SendUtil.postFileJJZ(4097, "https://jjz.jtgl.beijing.gov.cn/pro//jjzOcrController/ocr/2", this, "file", new File(curpath), "type", "2");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_sure:
                // User edits go into the static fields, while the notification carries the
                // unedited recognition data.
                JjzLogic.JSZ_NAME = etDriveName.getText().toString();
                JjzLogic.JSZ_NO = etDriveNo.getText().toString();
                InsideUpdate.sendNotify(InsideAction.JJZ_OCR_JiaShiZheng, mOcrObject);
                finish();
                break;
            case R.id.tv_again:
                // Passing jsz true makes the camera screen route its next photo back to this
                // result activity.
                startActivity(new Intent(this, TakePictureJjzActivity.class).putExtra("jsz", true));
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject msgData) {
        super.onSuccess(requestCode, msgData);
        switch (requestCode) {
            case 4097:
                JSONObject data = msgData.optJSONObject("data");
                if (data != null) {
                    mOcrObject = data.toString();
                    // Keys are the recognised field labels. Absent keys yield empty text through
                    // optString.
                    String drivenum = data.optString("驾驶证号");
                    String name = data.optString("姓名");
                    etDriveName.setText(name);
                    etDriveNo.setText(drivenum);
                }
                break;
        }
    }
}
