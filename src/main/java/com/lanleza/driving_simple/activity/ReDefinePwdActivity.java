/*
 * Final step of password recovery: it takes the phone number and verification code passed in the
 * launching Intent and sets a new password. onClick checks the two entries and then calls
 * modifyPwd, which posts phone, code and the MD5 hash of the password to the "newpwd" endpoint
 * through AsyncHttpUtil. The callbacks share progressDialog: onStart creates it, and onSuccess and
 * onFailure dismiss it. A resultcode of 1 opens LoginActivity; any other value shows resdes. The
 * return icon and the hardware back key both lead to IdentifyCodeActivity, and initData sets the
 * shared Constants.URL that the request is built from.
 */
package com.lanleza.driving_simple.activity;

import android.app.ProgressDialog;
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
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.InputVerifyUtil;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 找回密码，重置密码接口
 */

public class ReDefinePwdActivity extends BaseActivity implements View.OnClickListener {

	private String phoneNum;

	private EditText et_redefine_pwd;
	private EditText et_reconfirm_pwd;
	private Button btn_commit;
	private ProgressDialog progressDialog;
	private ImageView iv_return;
	private String valicode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.redefinepwd_activity_layout);
		// A missing extra yields null, and JSONObject.put with a null value leaves that key out of
		// the request body.
		phoneNum = getIntent().getStringExtra("phoneNum");
		valicode = getIntent().getStringExtra("valicode");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_return:
			Intent intent = new Intent(this, IdentifyCodeActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_commit:
			String pwd1 = et_redefine_pwd.getText().toString().trim();
			String pwd2 = et_reconfirm_pwd.getText().toString().trim();

			// The checks run in order (empty, then mismatch, then format), so the toast names the
			// first rule that fails; for example "abc" typed twice passes the match test but fails
			// the 6-20 character rule.
			if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2))
			{
				Toast.makeText(getApplicationContext(), "请您输入密码", Toast.LENGTH_LONG).show();
			}
			else if (!pwd1.equals(pwd2))
			{
				Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_LONG).show();
			}
			else if (!InputVerifyUtil.verifyPassword(pwd1))
			{
				showToask("密码必须为6-20位英文字母或数字组成");
			}
			else
			{
				if(et_reconfirm_pwd.equals(et_reconfirm_pwd)){
					modifyPwd();
				}
				
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void initView()
	{
		et_redefine_pwd = (EditText) findViewById(R.id.et_redefine_pwd);
		et_reconfirm_pwd = (EditText) findViewById(R.id.et_reconfirm_pwd);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		btn_commit = (Button) findViewById(R.id.btn_commit);

		btn_commit.setOnClickListener(this);
		iv_return.setOnClickListener(this);

	}

	public void modifyPwd()
	{

		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("phoneno", phoneNum);
			jsonObject.put("valicode", valicode);
			// The hash is taken from the confirm field after trimming; the earlier checks made
			// both trimmed entries equal, so either field gives the same value.
			jsonObject.put("pwd", CipherUtil.encodeByMD5(et_reconfirm_pwd.getText().toString().trim()));
			// The whole JSON text is URL-encoded before it becomes the body, so the server
			// receives percent-encoded JSON rather than raw JSON.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));

			System.out.println("发送找回密码请求");
		}
		catch (Exception e)
		{
			// If building the entity throws, entity stays null and the post below is still made
			// with it.
			e.printStackTrace();
		}
		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL + "newpwd", entity,
				new
				AsyncHttpUtil.AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle)
					{
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");

						System.out.println("找回密码返回串:" + json_str);

						// AsyncHttpUtil hands back the parsed fields in a Bundle under resultcode,
						// resdes and json_str, and only resultcode 1 is treated as success.
						if (resultcode == 1)
						{
							startActivity(new Intent(ReDefinePwdActivity.this, LoginActivity.class));
							ReDefinePwdActivity.this.finish();
							prodialogdis(progressDialog);
						}
						else
						{
							Toast.makeText(getApplicationContext(), "密码变更失败:" + resdes, Toast.LENGTH_LONG).show();
							prodialogdis(progressDialog);
							showToask(resdes);
						}

					}

					@Override
					public void onStart()
					{
						// The dialog is stored in the field so that whichever of onSuccess or
						// onFailure runs later can dismiss it.
						progressDialog = showProgress("正在提交变更密码申请...");
					}

					@Override
					public void onFailure()
					{
						prodialogdis(progressDialog);
						showToask("网络不给力，请稍后重试");
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Routing back through the return icon makes the hardware key behave like the icon,
			// opening IdentifyCodeActivity instead of popping the back stack.
			iv_return.performClick();
			flag = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	protected void initData()
	{
		// The returned value is discarded, so this line changes nothing.
		ConfigManager.getString(mActivity, "provincecode", "");
		// Constants.URL is a shared static, so this also changes the base URL that other screens
		// read afterward.
		Constants.URL = Constants.BJURL;
	}

}
