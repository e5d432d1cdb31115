/*
 * Confirmation screen for giving up fault determination. Both buttons close it, but only confirm
 * sets RESULT_OK, so the caller sees the default canceled code when the user backs out.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lanleza.bjjj_driving.R;

/**
 * 确认放弃定责：确定时以 RESULT_OK 交回，取消时直接关闭。
 */
public class GiveupDingZeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds10_giveup_dingze_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ((Button) findViewById(R.id.btn_giveup_confirm)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_giveup_cancel)).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Cancel skips setResult and reaches finish with the default code.
        if (v.getId() == R.id.btn_giveup_confirm) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }
}
