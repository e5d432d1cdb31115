/*
 * Runs a standalone feedback page on plain Activity that filters and limits text as it is typed
 * and then posts it. The activity is its own TextWatcher. onTextChanged removes characters matched
 * by stringFilter and moves the cursor to the end. afterTextChanged trims the text back to
 * mMaxLenth characters. commit sends userid, appkey, content and an MD5 sn to Constants.URL +
 * "illegalfeedback". It judges success by searching the raw reply text rather than the resultcode
 * value, and uses one reusable non-cancelable progress dialog while the request runs.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * @description 意见反馈页面
 * 
 */
public class SuggestionActivity extends Activity implements View.OnClickListener, TextWatcher {
	private ImageView iv_suggestion_return;// 返回键
	private Button bt_suggestion_submit;// 提交建议按钮
	private EditText et_suggestion_edit;// 编辑框
	private ProgressDialog progDialog = null;
	/**
	 * Set to the field's full length at the end of onTextChanged; afterTextChanged compares it
	 * with mMaxLenth.
	 */
	private int textLength=0;
	int selectionEnd=0;
	/**
	 * The length cap; the toast text in afterTextChanged states the same 100.
	 */
	int mMaxLenth=100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_suggestion);
		initView();
	}
	 
	/**
	 * @description: 初始化view
	 */
	private void initView() {
		iv_suggestion_return = (ImageView) findViewById(R.id.iv_suggestion_return);
		iv_suggestion_return.setOnClickListener(this);
		bt_suggestion_submit = (Button) findViewById(R.id.bt_suggestion_submit);
		bt_suggestion_submit.setOnClickListener(this);
		et_suggestion_edit = (EditText) findViewById(R.id.et_suggestion_edit);
		et_suggestion_edit.addTextChangedListener(this);
	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_suggestion_return:
			finish();
			break;
		case R.id.bt_suggestion_submit:// 提交按钮
			commit();
			break;
		}
	}
 
	/**
	 * @description: 提交信息到服务器
	 */
	private void commit() {
		// Empty input after trimming sends nothing; instead the hint below turns into a red
		// prompt.
		String desc = et_suggestion_edit.getText().toString().trim();
		if (!TextUtils.isEmpty(desc)) {
			//详细提交
			String userid = ConfigManager.getString(this, "userid", "");
			String appkey = "YOUR_APP_KEY";
			// MD5 of key, secret and userid in that order; with no stored userid it is "".
			String sn = CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid);
			StringEntity entity = null;
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userid", userid);
				jsonObject.put("appkey", appkey);
				jsonObject.put("content", desc);
				jsonObject.put("sn", sn);
				System.out.println(jsonObject.toString());
				// The JSON text is URL-encoded as a whole so Chinese content survives as percent
				// escapes.
				entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8")); // 涉及到中文
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(this);
			asyncHttpUtil.post_RequestHttp(Constants.URL+"illegalfeedback", entity,
					new AsyncHttpUtil.AsynyHttpInterface() {
						@Override
						public void onStart() {
							showProgressDialog("提交中，请稍后...");
							System.out.println("意见反馈：" + "onStart:");
						}
 
						@Override
						public void onSuccess(Bundle result) {
							dissmissProgressDialog();
							int resultcode = result.getInt("resultcode");
							String json_str = result.getString("json_str");
							System.out.println("意见反馈：" + "SuggestionActivity:" + json_str+"...."+resultcode);
							// Success is a plain substring match on the raw JSON, so only the
							// exact form "rescode":"200" with no spaces counts; resultcode is only
							// logged.
							String ss="\"rescode\":\"200\"";
							if (json_str.contains(ss)) {
								Toast.makeText(SuggestionActivity.this,
										"提交成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(SuggestionActivity.this,
										"提交失败，请重新提交", Toast.LENGTH_SHORT)
										.show();
							}
						}
 
						@Override
						public void onFailure() {
							dissmissProgressDialog();
							Toast.makeText(SuggestionActivity.this, "提交失败，请重试！",
									Toast.LENGTH_SHORT).show();
							System.out.println("意见反馈：" + "onFailure:");
						}
					});

		} else {
			// Html.fromHtml lets the hint be shown in red without a separate styled span.
			et_suggestion_edit.setHint(Html
					.fromHtml("<font color=red>*请输入要提交的建议或者意见</font>"));
		}
	}
 
	/**
	 * @description: 显示进度对话框
	 */
	private void showProgressDialog(String string) {
		// One dialog instance is reused across submissions and only created on first use.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		// Not cancelable, so the user cannot dismiss it while the request is pending; only
		// dissmissProgressDialog closes it.
		progDialog.setCancelable(false);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setMessage(string);
		progDialog.show();
	}
 
	/**
	 * @description: 隐藏进度对话框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		System.out.println("afterTextChanged:"+s.length()+";"+s.toString());
		// Example: 105 characters with the cursor at 105 deletes range 100 to 105, leaving 100.
		// Deleting fires the watcher again and sets textLength to 100, so this branch is not
		// entered a second time. With the cursor at 50 nothing is deleted and only the toast
		// appears.
		if(textLength>mMaxLenth){
			selectionEnd=et_suggestion_edit.getSelectionEnd();
			System.out.println("selectionEnd:"+selectionEnd+";\n mMaxLenth:"+mMaxLenth);
			if (selectionEnd>=mMaxLenth) {
				s.delete(mMaxLenth, selectionEnd);
			}
			Toast.makeText(SuggestionActivity.this, "最多输入100字", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		
	}

	public static String stringFilter(String str) throws PatternSyntaxException {
		// Matches any character in two ranges written as surrogate pairs plus one range of
		// single-unit characters; each match is replaced with nothing.
		String regEx = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
		textLength=before+count;
		String editable = et_suggestion_edit.getText().toString();
		// Detaching the watcher keeps setSelection from calling back into it while the cursor is
		// moved.
		et_suggestion_edit.removeTextChangedListener(this);
		// 过滤掉emoji表情和特殊字符
		String str = stringFilter(editable);
		et_suggestion_edit.setSelection(str.toString().length());
		et_suggestion_edit.addTextChangedListener(this);
		if (!editable.equals(str)) {
			Toast.makeText(this, "请输入合法字符", Toast.LENGTH_SHORT).show();
			// The watcher is already attached again here, so setText re-enters onTextChanged once.
			// That time the text is already filtered, so equals holds and no further setText
			// happens.
			et_suggestion_edit.setText(str);
		}
		// setText puts the cursor back at the start, so it is moved to the end again after any
		// replacement.
		et_suggestion_edit.setSelection(et_suggestion_edit.length());
		textLength=et_suggestion_edit.length();
	}
}
