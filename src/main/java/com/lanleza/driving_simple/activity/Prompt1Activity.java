/*
 * First question before quick handling. Return closes the screen. "No injuries" opens
 * Prompt2Activity and keeps this screen on the back stack. "Injuries" shows a dialog whose
 * positive button opens the dialer with 122 filled in.
 */
package com.lanleza.driving_simple.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lanleza.bjjj_driving.R;

/**
 * 快速处理前的第一问：有人员受伤时提示拨打 122，没有时进入下一问。
 */
public class Prompt1Activity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds10_prompt1_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_prompt1_have)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_prompt1_no)).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.btn_prompt1_have:
                // The dialog blocks nothing else; it stays on this screen, and its cancel button
                // only dismisses it.
                new AlertDialog.Builder(mActivity).setTitle("提示")
                        .setMessage("有人员受伤的事故不能快速处理，请拨打122报警")
                        .setPositiveButton("拨打122", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL only fills in the number and the user still presses
                                // call, so no call permission is needed.
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:122")));
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            case R.id.btn_prompt1_no:
                // This screen is not finished, so back from the next question returns here.
                startActivity(new Intent(mActivity, Prompt2Activity.class));
                break;
            default:
                break;
        }
    }
}
