/*
 * Offers the traffic police claim-service options. Pressing the phone button reads the current
 * team number stored under "now_traffic_teamno" through ConfigManager, reveals the hidden phone
 * row and shows the number there. Tapping the phone icon then dials whatever that row holds. The
 * online button only shows a toast.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;

/**
 * 北京交警理赔服务
 */
public class BJJActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_online;
    private Button btn_phone;

    private LinearLayout ll_phone;
    private TextView tv_phone_num;
    private ImageView iv_phone;
    private String phone_num;

    private String phoneno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bjj_activity_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        btn_online = (Button) findViewById(R.id.btn_online);
        btn_phone = (Button) findViewById(R.id.btn_phone);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);

        btn_online.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phone:
                // The number is read back from the text view rather than from phoneno, so the icon
                // dials only after the phone button has filled it; an empty row gives a toast
                // instead.
                phone_num = tv_phone_num.getText().toString().trim();
                if (!TextUtils.isEmpty(phone_num)) {
                    Intent intent = new Intent();
                    // ACTION_CALL places the call directly instead of opening the dialer, which
                    // requires the CALL_PHONE permission.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone_num));
                    startActivity(intent);
                } else {
                    showToask("大队电话获取失败,请稍后再试");
                }
                break;
            case R.id.btn_online:
                showToask("交警及时沟通功能还未完成，请谅解");
                break;
            case R.id.btn_phone:
                // The empty default means a missing setting shows an empty row, which the phone
                // icon then rejects.
                phoneno = ConfigManager.getString(mActivity, "now_traffic_teamno", "");
                ll_phone.setVisibility(View.VISIBLE);
                tv_phone_num.setText(phoneno);
                break;
            default:
                break;
        }
    }
}
