/*
 * Share screen. The share button sends plain text, with the app name as the subject and
 * ds10_share_text as the body, through the system chooser. Return closes the screen.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lanleza.bjjj_driving.R;

/**
 * 分享应用：把应用的介绍与下载地址交给系统的分享面板。
 */
public class ShareAppActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_return;
    private Button btn_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ds10_share_app_activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        btn_share = (Button) findViewById(R.id.btn_share);
        iv_return.setOnClickListener(this);
        btn_share.setOnClickListener(this);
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
            case R.id.btn_share:
                Intent send = new Intent(Intent.ACTION_SEND);
                // Setting the text/plain type limits the chooser to apps that accept plain text.
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                send.putExtra(Intent.EXTRA_TEXT, getString(R.string.ds10_share_text));
                // createChooser shows the picker every time, even when the user has set a default
                // app for this kind of share.
                startActivity(Intent.createChooser(send, "分享到"));
                break;
            default:
                break;
        }
    }
}
