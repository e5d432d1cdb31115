/*
 * Shows the success screen after a complaint or repair report is submitted. launch passes the
 * record number under the class's simple name, plus a repair flag. findViewById reads both back to
 * choose the complaint or repair wording, and leaving by the confirm button or by back also calls
 * SspLogic.showHomeView.
 */
package com.lanleza.suishoupai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.common.ui.BaseActivity;
import com.lanleza.bjjj_driving.R;
import com.lanleza.suishoupai.view.SspLogic;

/**
 * 随手拍，投诉/报修，提交成功页面
 */
public class CreateSspSuccessAty extends BaseActivity {

    public static void launch(Activity activity, String id, boolean isRepair) {
        Intent launchIntent = new Intent(activity, CreateSspSuccessAty.class);
        // The key is the class's simple name, and findViewById reads it back with
        // getClass().getSimpleName(), so the two must stay equal.
        launchIntent.putExtra(CreateSspSuccessAty.class.getSimpleName(), id);
        launchIntent.putExtra("repair", isRepair);
        activity.startActivity(launchIntent);
    }

    @Override
    public void setContentView() {
        alphaActionBar();
        setContentView(R.layout.ssp_aty_create_success);
    }

    @Override
    public void findViewById() {
        setBgNoneTitleWhite();
        String id = getIntent().getStringExtra(this.getClass().getSimpleName());
        // Defaults to false, so an intent without the flag shows the complaint text.
        if (getIntent().getBooleanExtra("repair", false)) {
            iniTextView(R.id.tv_title_1, "报修信息已提交交管部门核实处理\n感谢您的支持");
            iniTextView(R.id.tv_title_2, "提交成功");
            iniTextView(R.id.tv_no, "报修编号:" + id);
        } else {
            iniTextView(R.id.tv_title_1, "投诉信息已提交交管部门核实处理\n感谢您的支持");
            iniTextView(R.id.tv_title_2, "提交成功");
            iniTextView(R.id.tv_no, "投诉编号:" + id);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_sure) {
            // Goes through onBackPressed so the confirm button also returns home via SspLogic.
            onBackPressed();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SspLogic.showHomeView(this);
    }
}
