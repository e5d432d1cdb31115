/*
 * Collects a feedback message and posts it to the server. While the user types,
 * InputVerifyUtil.verifyPinglun is checked and a warning is shown, but the text is not changed.
 * Pressing confirm trims the text into the shared feedback field, checks it again and only then
 * calls postFeedback. postFeedback builds a URL-encoded JSON body and posts it to Constants.URL +
 * "feedback" through AsyncHttpUtil. The callback shows a progress dialog, closes the page on
 * resultcode 1 and dismisses the dialog in both outcomes.
 */
package com.lanleza.driving_simple.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
 * @description 意见反馈界面
 * 
 */
public class SuggestActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_confirm;
	private EditText et_suggest;
	/**
	 * Set in onClick before checkInputValid and postFeedback read it, so those two must only run
	 * after that assignment.
	 */
	private  String feedback;
	private ImageView iv_return;
	/**
	 * Created in the onStart callback and dismissed in onSuccess or onFailure.
	 */
	private ProgressDialog progressDialog;
    private String userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.suggest_activity_layout);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	protected void initView() {
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		et_suggest = (EditText) findViewById(R.id.et_suggest);
		et_suggest.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit with the whole text; it only warns and leaves the text as
				// typed, so the check at submit time is what blocks sending.
				String pinglun = s.toString();
				boolean isverify = InputVerifyUtil.verifyPinglun(pinglun);
				if(!isverify)
					showToask("输入内容不支持表情符号和特殊字符");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		iv_return.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_confirm:
			// Trimming makes input of only whitespace count as empty.
			feedback = et_suggest.getText().toString().trim();
			//意见反馈
			boolean valid = checkInputValid();
			if(valid){
				//提交意见反馈
				postFeedback();
			}else{
				// Shown for empty input, and also after checkInputValid's own message when the
				// characters fail verification.
				showToask("请输入内容后再提交意见");
			}
			break;

		}
	}

	/**
	 * 校验意见反馈内容
	 */
	private boolean checkInputValid(){
		// Stays false for empty text and for text that fails verifyPinglun; only non-empty text
		// that passes the check returns true.
		boolean isvalid = false;
		if(!TextUtils.isEmpty(feedback)){
			//校验输入内容是否符合要求
			boolean isverify = InputVerifyUtil.verifyPinglun(feedback);
			if(!isverify){
				showToask("输入内容不支持表情符号和特殊字符，请删除后再提交");
			}else{
				isvalid = true;
			}
		}
		return isvalid;
	}
	
	/**
	 * 提交意见反馈信息
	 */
	private void postFeedback() {
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			// Read again on each submit; if no userid is stored it defaults to "", and the sn
			// digest below is then built from the key and secret alone.
			userid = ConfigManager.getString(mActivity, "userid", "");
			jsonObject.put("userid", userid);
			jsonObject.put("feedback", feedback);
			jsonObject.put("appkey", "YOUR_APP_KEY");
			// The digest covers key, secret and userid concatenated in that order, so any change
			// in order or content gives a different sn.
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
			// The whole JSON text is URL-encoded and sent as the body, so Chinese text travels as
			// percent escapes.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8")); // 涉及到中文
			System.out.println("发送意见请求串："+jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		asyncHttpUtil.post_RequestHttp(Constants.URL+"feedback", entity, new AsyncHttpUtil.AsynyHttpInterface() {
			
			@Override
			public void onSuccess(Bundle result) {
				// Only resultcode 1 counts as success; any other value shows the server's resdes
				// text in a long toast.
				int resultcode = result.getInt("resultcode");
				String resdes = result.getString("resdes");
				String json_str = result.getString("json_str");
				System.out.println("意见返回串:"+json_str);
				if(resultcode == 1){
					//提交成功
					showToask("意见反馈成功");
					finish();
				}else{
					//请求结果提示
					Toast.makeText(mActivity, resdes+"", Toast.LENGTH_LONG).show();
				}
				prodialogdis(progressDialog);
			}
			
			@Override
			public void onStart() {
				// Kept in the field so that the later success and failure callbacks can dismiss
				// the same dialog.
				progressDialog = showProgress("正在提交意见反馈，请稍后！");
			}
			
			@Override
			public void onFailure() {
				prodialogdis(progressDialog);
			    Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
			}
		});
	}
}
