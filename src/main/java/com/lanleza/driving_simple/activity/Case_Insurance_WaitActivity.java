/*
 * Confirms that the online accident report went through and shows the phone number of the case's
 * insurance company. initData matches caseinfo.inscomcode against the insurance_list preference, a
 * JSON array of companies, and copies the matching insphone into caseinfo.instel before displaying
 * it. The back key is swallowed, so the user leaves through the return icon or the confirm button.
 * The confirm button clears the stored accidentno and goes back to FirstPagerAcitivty.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.CaseInfo;
import com.lanleza.driving_simple.bean.CompanyInfo;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;

/*****
 * 描述：定责等待页面：已向保险公司报案，请与保险公司联系等待处理，可离开现场
 */
public class Case_Insurance_WaitActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_return;//返回键
	private Button btn_confirm;//确定键
	private CaseInfo caseinfo;//保险公司号码、编号等信息
	private TextView tv_leave;
	private TextView tv_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_insurance_wait);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		// Read again in initData, which is where the company code and phone are used.
		caseinfo = (CaseInfo) getIntent().getSerializableExtra("caseinfo");
		
		tv_leave = (TextView) findViewById(R.id.tv_leave);
		SpannableString styledText = new SpannableString("在线报案已成功，保险公司将进行查阅并与您联系，双方车辆可离开现场！");
		// Spans use exclusive ends over the 33-character message. 0–4 grey covers the first four
		// characters, 5–7 blue covers the two characters meaning success, and 8–32 grey covers the
		// rest up to the final exclamation mark. Indexes 4, 7 and 32 keep the default style.
		styledText.setSpan(new TextAppearanceSpan(this, R.style.style_namepassorg_hui), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.style_blue_color_text), 5, 7,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, R.style.style_namepassorg_hui), 8, 32,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_leave.setText(styledText, TextView.BufferType.SPANNABLE);
		
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {// 确认完成页面的处理
					@Override
					public void onClick(View v) {
						ConfigManager.remove(mActivity, "accidentno");//退出现场重新报案
						Intent intent = new Intent(mActivity, FirstPagerAcitivty.class);
						// FLAG_ACTIVITY_CLEAR_TOP:
						// 如果设置，并且这个Activity已经在当前的Task中运行，于是在它之上的Activity将全部关闭，并且这个Activity关闭并重启（传递Intent），而不是一个新的Activity实例
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
		
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		try {
			caseinfo = (CaseInfo) getIntent().getSerializableExtra("caseinfo");
			// 根据保险公司编号获取保险电话
			JSONArray jsonArray = new JSONArray(ConfigManager.getString(mActivity, "insurance_list", ""));
			for (int i = 0; i < jsonArray.length(); i++) {
				String jsonStr = jsonArray.getString(i);
				CompanyInfo companyInfo = GsonUtil.jsonToBean(jsonStr, CompanyInfo.class);
				// The first company with a matching code wins; with no match, instel keeps
				// whatever value the passed CaseInfo already held.
				if (caseinfo.inscomcode.equals(companyInfo.inscomcode)) {
					caseinfo.instel = companyInfo.insphone;
					break;
				}
			}
			tv_phone.setText(caseinfo.instel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so it does nothing on this screen; other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
