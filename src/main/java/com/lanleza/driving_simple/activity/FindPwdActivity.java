/*
 * Collects a phone number for password recovery and checks it in two steps: it must not be empty,
 * and it must pass InputVerifyUtil.verifyPhoneno. When both pass, it opens IdentifyCodeActivity
 * with the trimmed number under the extra "phoneNum" and closes itself. initView wires the next
 * button and the return image to onClick. The hardware back key goes through the same return
 * branch, which opens LoginActivity.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.InputVerifyUtil;

/**
 * 找回密碼
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {


    private EditText et_phone_num; //手机号输入框
    private Button btn_next; //下一步
    private ImageView iv_return;//返回按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉标题  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested before setContentView, since Android requires window
        // features to be set before any content is added.
        setContentView(R.layout.findpwd_activity_layout);
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return: //返回
                //返回登录界面
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                FindPwdActivity.this.finish();
                break;

            case R.id.btn_next://下一步
                //判断手机号是否为空
                if (TextUtils.isEmpty(et_phone_num.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请您输入手机号码", Toast.LENGTH_LONG).show();
                    return;
                }
                //验证手机号
                if (!InputVerifyUtil.verifyPhoneno(et_phone_num.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "手机号码输入有误", Toast.LENGTH_LONG).show();
                    return;
                }

                //进入验证码界面
                Intent i = new Intent(getApplicationContext(), IdentifyCodeActivity.class);
                //把手机号传递到下一个界面
                i.putExtra("phoneNum", et_phone_num.getText().toString().trim() + "");
                startActivity(i);
                FindPwdActivity.this.finish();
                break;


            default:
                break;
        }
    }


    @Override
    public void initView() {
        //手机号输入框    
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        //下一步
        btn_next = (Button) findViewById(R.id.btn_next);
        //返回
        iv_return = (ImageView) findViewById(R.id.iv_return);
        btn_next.setOnClickListener(this);
        //返回按钮点击事件
        iv_return.setOnClickListener(this);
    }


    @Override
    public void initData() {
    }

    /**
     * 返回键响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into a click on iv_return, so it leads to LoginActivity
        // rather than simply finishing; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            iv_return.performClick();
            return true;   // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

}
