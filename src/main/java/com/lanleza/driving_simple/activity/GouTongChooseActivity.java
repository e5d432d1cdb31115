/*
 * Lets the user choose how to proceed after disagreeing with the police determination. Each of the
 * three choice buttons sets its own Constants result code, and every button, including cancel,
 * then closes the screen.
 */
package com.lanleza.driving_simple.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.Constants;

/**
 * 不同意交警定责时选择沟通方式：在线沟通、电话沟通或转现场处理，以结果码交回。
 */
public class GouTongChooseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds10_goutong_choose_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ((Button) findViewById(R.id.btn_goutong_online)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_goutong_tel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_goutong_xianchang)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_goutong_cancel)).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Cancel matches no case, so no result is set and the caller gets the default canceled
        // code. The caller can only tell it apart from the three GOUTONG codes if their values
        // differ from it.
        switch (v.getId()) {
            case R.id.btn_goutong_online:
                setResult(Constants.GOUTONG_ONLINE);
                break;
            case R.id.btn_goutong_tel:
                setResult(Constants.GOUTONG_TEL);
                break;
            case R.id.btn_goutong_xianchang:
                setResult(Constants.GOUTONG_XIANCHANG);
                break;
            default:
                break;
        }
        // Closing the screen here delivers whichever code was set above to the caller's result
        // handler.
        finish();
    }
}
