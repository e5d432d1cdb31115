/*
 * Lets a signed-in user change their password. On confirm, onClick copies the three fields into
 * pwd1, pwd2 and old_pwd, and InputValid checks them in a fixed order. If they pass, postResetPwd
 * posts MD5 digests of the old and new passwords, with the stored user id, to the updatepwd
 * endpoint. On a resultcode of 1 the new password is saved to ConfigManager under "password" and
 * the screen closes. Each eye icon toggles one new-password field between plain and masked text,
 * with its state kept in isPwd1Shown or isPwd2Shown.
 */
package com.lanleza.driving_simple.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DeviceUtil;
import com.lanleza.driving_simple.util.InputVerifyUtil;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_eye1, iv_eye2, iv_return;
	private EditText et_pwd1, et_pwd2, et_old_pwd;
	private Button btn_confirm;
	/**
	 * Both flags start true, so the first tap on an eye icon sets its flag to false and applies
	 * password masking to that field.
	 */
	private boolean isPwd1Shown = true;
	private boolean isPwd2Shown = true;
	/**
	 * Trimmed field values captured on each confirm tap; InputValid, postResetPwd and the success
	 * callback read them from here rather than from the views.
	 */
	private String pwd1, pwd2, old_pwd;
	/**
	 * Created in the request's onStart and dismissed in onSuccess or onFailure.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, and super.onCreate runs only
		// after the layout is set, so any view lookup it triggers finds this layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resetpwd_activity_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
		iv_eye1 = (ImageView) findViewById(R.id.iv_eye1);
		iv_eye2 = (ImageView) findViewById(R.id.iv_eye2);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		iv_eye1.setOnClickListener(this);
		iv_eye2.setOnClickListener(this);
		iv_return.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_confirm:
			// Because of trim, leading or trailing spaces never become part of a password, and a
			// field holding only spaces counts as empty.
			old_pwd = et_old_pwd.getText().toString().trim();
			pwd1 = et_pwd1.getText().toString().trim();
			pwd2 = et_pwd2.getText().toString().trim();
			if (InputValid()) {
				postResetPwd();
			}
			break;
		case R.id.iv_eye1:
			// Plain negation: true becomes false and false becomes true.
			isPwd1Shown = !isPwd1Shown ? true : false;
			if (isPwd1Shown) {
				et_pwd1.setTransformationMethod((HideReturnsTransformationMethod
						.getInstance()));// 显示密码
				iv_eye1.setBackgroundResource(R.drawable.iv_password_visible);
			} else {
				et_pwd1.setTransformationMethod((PasswordTransformationMethod
						.getInstance()));// 隐藏密码
				iv_eye1.setBackgroundResource(R.drawable.iv_password_invisible);
			}
			break;
		case R.id.iv_eye2:
			isPwd2Shown = !isPwd2Shown ? true : false;
			if (isPwd2Shown) {
				et_pwd2.setTransformationMethod((HideReturnsTransformationMethod
						.getInstance()));// 显示密码
				iv_eye2.setBackgroundResource(R.drawable.iv_password_visible);
			} else {
				et_pwd2.setTransformationMethod((PasswordTransformationMethod
						.getInstance()));// 隐藏密码
				iv_eye2.setBackgroundResource(R.drawable.iv_password_invisible);
			}
			break;
		}

	}

	/*
	 * 发送重置密码请求
	 */
	public void postResetPwd() {
		// Stays null if building the JSON or encoding throws, because the exception is only
		// printed and the post below still runs.
		StringEntity stringEntity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			String userid = ConfigManager.getString(mActivity, "userid", "");
			jsonObject.put("userid", userid);
			// The sn field is the MD5 digest of the fixed key string followed by the user id, so
			// it differs for each stored user.
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_SIGN_KEY"
								+userid));
			jsonObject.put("appkey", "YOUR_APP_KEY");
			// Both passwords go out as MD5 digests of the trimmed text, not as typed.
			jsonObject.put("oldpwd", CipherUtil.encodeByMD5(old_pwd));
			jsonObject.put("newpwd", CipherUtil.encodeByMD5(pwd1));
			Log.i("LOGIN", DeviceUtil.getDeviceUUID(mActivity).toString());
			// The whole JSON text is URL-encoded as UTF-8 and used as the raw body, so
			// {"userid":"7"} is sent as %7B%22userid%22%3A%227%22%7D.
			stringEntity = new StringEntity(URLEncoder.encode(
					jsonObject.toString(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		new AsyncHttpUtil(mActivity).post_RequestHttp(Constants.URL+ "updatepwd",
				stringEntity, new AsyncHttpUtil.AsynyHttpInterface() {
					@Override
					public void onSuccess(Bundle bundle) {
						// Only resultcode 1 counts as success. Any other code shows the server's
						// resdes text and leaves the screen open so the user can retry.
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");
						String json_str = bundle.getString("json_str");
						System.out.println("重置密码返回串:" + json_str);

						if (resultcode == 1) {// 重置成功
							// Keeps the locally saved password in step with the change, storing
							// the trimmed text of the first new field rather than its digest.
							ConfigManager.put(mActivity, "password", pwd1);
							showToask("密码重置成功！");
							finish();
						} else {
							showToask(resdes);
						}
						// finish only schedules the close, so this dismissal still runs on the
						// success path as well as the error path.
						prodialogdis(progressDialog);
					}

					@Override
					public void onStart() {
						progressDialog = showProgress("重置密码，请稍后！");
					}

					@Override
					public void onFailure() {
						prodialogdis(progressDialog);
						showToask("网络不给力，请稍后重试");
					}
				});
	}

	/*
	 * 验证输入是否有效
	 */
	private boolean InputValid() {
		// Checks run in order: both new fields filled, old field filled, new fields equal, then
		// the format rule. Only the first failure's toast is shown; for example, an empty old
		// field with new fields "abc"/"abd" shows only the original-password prompt.
		boolean bValid = false;// 判断输入是否有效
		if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
			showToask("请您输入新密码");
		} else {
			if (TextUtils.isEmpty(old_pwd)) {
				showToask("请您输入原始密码");
			}
			else if (!pwd1.equals(pwd2)) {
				showToask("两次密码不一致");
			} else if (!InputVerifyUtil.verifyPassword(pwd1)) {
				showToask("密码由6-20位数字或英文字母组成");
			} else {
				bValid = true;
			}
		}
		return bValid;
	}
}
