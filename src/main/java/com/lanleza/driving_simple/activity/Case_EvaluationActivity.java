/*
 * Lets the user rate how an accident case was handled on four levels and submit the rating, with
 * an optional text comment, to the evaluationInfo endpoint. The four rows act like radio buttons
 * through four boolean flags and their checkmark images. Choosing the average or unsatisfied level
 * opens EvaluationActivity to pick a reason; the position it returns indexes evaluationInfos,
 * which initData rebuilds from the evaluation_list preference. On submit, onClick maps the checked
 * flag to a score string and an optional reason code and passes them to post_Accidentinfo, which
 * builds the signed JSON request and, on success, returns to FirstPagerAcitivty.
 */
package com.lanleza.driving_simple.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.RelativeLayout;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.EvaluationInfo;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.GsonUtil;
import com.lanleza.driving_simple.util.InputVerifyUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class Case_EvaluationActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_return; // 返回键
	private RelativeLayout rl_fcmy, rl_my, rl_yb, rl_bmy;
	private ImageView iv_fcmy, iv_my, iv_yb, iv_bmy;
	private Button btn_evaluation_submit;
	private EditText et_envaluate;
	private ProgressDialog progressDialog;
	/**
	 * Case number taken from the launching intent's accidentno extra in initData and sent with the
	 * evaluation.
	 */
	private String accidentno;

	private String reason_code;
	boolean evaluationFlag = false;
	private ArrayList<EvaluationInfo> evaluationInfos = new ArrayList<EvaluationInfo>();// 评价列表信息
	/**
	 * Raw JSON array text of reasons as stored in preferences; each element is parsed into
	 * evaluationInfos.
	 */
	private String evaluationList;
	/**
	 * Selection flags: after any click at most one is true, because checking one clears the other
	 * three. All false means no level has been chosen.
	 */
	private boolean fcmyChecked = false;
	private boolean myChecked = false;
	private boolean ybChecked = false;
	private boolean bmyChecked = false;
	/**
	 * Index into evaluationInfos of the reason picked in EvaluationActivity. -1 means no reason
	 * was picked, and submit then sends an empty reason code. An earlier pick is kept when a later
	 * picker returns without RESULT_OK.
	 */
	private int reason_position = -1;
	/**
	 * Request codes that tell the two reason pickers apart in onActivityResult; both store the
	 * returned position the same way.
	 */
	private static final int YIBAN = 101;
	private static final int BUMANYI = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_evaluation);
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it, so the comment box stays visible above the soft
		// keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// 获取不满意原因选项
		HomeActivity.getEvaluationList(mActivity);
	}

	/**
	 * Hides all four checkmarks so the caller can then show only the newly selected one.
	 */
	private void clearRight() {
		iv_fcmy.setVisibility(View.INVISIBLE);
		iv_my.setVisibility(View.INVISIBLE);
		iv_yb.setVisibility(View.INVISIBLE);
		iv_bmy.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:// 返回
			finish();
			break;
		case R.id.rl_fcmy:// 非常满意
			// Each row toggles its own flag; only when that makes the row checked are the other
			// flags cleared and its checkmark shown alone.
			fcmyChecked = !fcmyChecked;
			if (fcmyChecked) {
				clearRight();
				iv_fcmy.setVisibility(View.VISIBLE);
				myChecked = false;
				ybChecked = false;
				bmyChecked = false;
			}
			break;
		case R.id.rl_my:// 满意
			myChecked = !myChecked;
			if (myChecked) {
				clearRight();
				iv_my.setVisibility(View.VISIBLE);
				fcmyChecked = false;
				ybChecked = false;
				bmyChecked = false;
			}
			break;
		case R.id.rl_yb:// 一般
			ybChecked = !ybChecked;
			if (ybChecked) {
				clearRight();
				iv_yb.setVisibility(View.VISIBLE);
				fcmyChecked = false;
				myChecked = false;
				bmyChecked = false;
				// Picking average opens the reason picker; its result arrives in onActivityResult
				// under YIBAN.
				Intent intent = new Intent(mActivity,EvaluationActivity.class);
				startActivityForResult(intent, YIBAN);
				
			}
			break;
		case R.id.rl_bmy:// 不满意
			bmyChecked = !bmyChecked;
			if (bmyChecked) {
				clearRight();
				iv_bmy.setVisibility(View.VISIBLE);
				fcmyChecked = false;
				myChecked = false;
				ybChecked = false;
				Intent intent = new Intent(mActivity,EvaluationActivity.class);
				startActivityForResult(intent, BUMANYI);
			}
			break;
		case R.id.btn_evaluation_submit:// 评价提交
			// With no level chosen only the toast is shown; none of the branches below matches, so
			// nothing is posted.
			if (!fcmyChecked  && !myChecked && !ybChecked && !bmyChecked) {
				showToask("请对服务进行评价");
			}
			// Scores sent as personescord: 0 very satisfied, 1 satisfied, 2 average, 3
			// unsatisfied. Only 2 and 3 carry a reason code.
			if (fcmyChecked) {// 非常满意
				post_Accidentinfo("0", "");
			} else if (myChecked) {// 满意
				post_Accidentinfo("1", "");
			} else if (ybChecked) {// 一般
				if (reason_position != -1) {
					// Example: reason_position 2 takes the reasoncode of evaluationInfos element 2
					// and posts ("2", that code).
					reason_code = evaluationInfos.get(reason_position).reasoncode;
					post_Accidentinfo("2", reason_code);
				} else {
					post_Accidentinfo("2", "");
				}
			} else if (bmyChecked) {// 不满意
				if (reason_position !=-1) {
					reason_code = evaluationInfos.get(reason_position).reasoncode;
					post_Accidentinfo("3", reason_code);
				} else {
					post_Accidentinfo("3", "");
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//Activity有结果返回时会调用的函数
		if(requestCode == YIBAN){ //与Activity通信时，用于标记能判断返回结果是来自哪个Activity
			if(resultCode == RESULT_OK){ //根据上面发送过去的结果积极判断返回的数据结果
				reason_position = data.getIntExtra("position", -1);//将返回的数据通过getExtra方法取出
			}
			
		}else if(requestCode == BUMANYI){
			if(resultCode == RESULT_OK){ //根据上面发送过去的结果积极判断返回的数据结果
				reason_position = data.getIntExtra("position", -1);//将返回的数据通过getExtra方法取出
			}
		}
		// 重新读取选择页所列的不满意原因
		initData();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);

		rl_fcmy = (RelativeLayout) findViewById(R.id.rl_fcmy);
		rl_fcmy.setOnClickListener(this);
		rl_my = (RelativeLayout) findViewById(R.id.rl_my);
		rl_my.setOnClickListener(this);
		rl_yb = (RelativeLayout) findViewById(R.id.rl_yb);
		rl_yb.setOnClickListener(this);
		rl_bmy = (RelativeLayout) findViewById(R.id.rl_bmy);
		rl_bmy.setOnClickListener(this);

		iv_fcmy = (ImageView) findViewById(R.id.iv_fcmy);
		iv_my = (ImageView) findViewById(R.id.iv_my);
		iv_yb = (ImageView) findViewById(R.id.iv_yb);
		iv_bmy = (ImageView) findViewById(R.id.iv_bmy);

		btn_evaluation_submit = (Button) findViewById(R.id.btn_evaluation_submit);
		btn_evaluation_submit.setOnClickListener(this);

		et_envaluate = (EditText) findViewById(R.id.et_envaluate);
		// Warns on every edit whose full text fails verifyPinglun, but the text is still kept;
		// post_Accidentinfo checks it again before sending.
		et_envaluate.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String pinglun = s.toString();
				if (!InputVerifyUtil.verifyPinglun(pinglun)) {
					showToask("输入内容不支持表情符号和特殊字符");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void initData() {
		try {
			// Clearing first keeps positions aligned with the stored list when this runs again
			// after a reason pick, instead of appending duplicates.
			evaluationInfos.clear();
			Intent intent = getIntent();
			if (intent != null) {
				accidentno = intent.getStringExtra("accidentno");
				// Each element of the stored JSON array is converted by GsonUtil into an
				// EvaluationInfo in array order, so a picker position maps to the same entry here.
				evaluationList = ConfigManager.getString(mActivity, "evaluation_list", "");
				if (!TextUtils.isEmpty(evaluationList)) {
					JSONArray jsonArray = new JSONArray(evaluationList);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							String jsonStr = jsonArray.getString(i);
							EvaluationInfo evaluationInfo = GsonUtil.jsonToBean(jsonStr,EvaluationInfo.class);
							evaluationInfos.add(evaluationInfo);
						}
					}
				}

			}
		} catch (Exception e) {
		}
	}

	/** 函数名:调用接口提交评价信息 **/
	public void post_Accidentinfo(String personescord, String reasoncode) {
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		// userid is both sent in the body and used in the sn signature, so the two always use the
		// same value.
		String userid = ConfigManager.getString(mActivity, "userid", "");
		try {
			jsonObject.put("userid", userid);
			jsonObject.put("accidentno", accidentno);
			jsonObject.put("carno", "");
			String personevaluate = et_envaluate.getText().toString().trim();
			if (TextUtils.isEmpty(personevaluate)) {
				personevaluate = "";
			}
			// An empty comment is allowed. A non-empty one that fails verifyPinglun stops the
			// submission with a toast, before any request is made or progress dialog is shown.
			if (!TextUtils.isEmpty(personevaluate) && !InputVerifyUtil.verifyPinglun(personevaluate)) {
				showToask("输入内容不支持表情符号和特殊字符，请删除后再提交");
				return;
			}
			jsonObject.put("personevaluate", personevaluate);
			jsonObject.put("personescord", personescord);
			jsonObject.put("reasoncode", reasoncode);

			jsonObject.put("appkey", "YOUR_APP_KEY");
			// 签名：MD5(appkey + appsecret + userid)
			jsonObject.put("sn", CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid));
			// The whole JSON text is URL-encoded as UTF-8 and sent as the raw request body rather
			// than as form fields.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
			System.out.println("提交评价信息请求串：" + jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		// The callbacks drive the progress dialog: onStart shows it, and onSuccess or onFailure
		// dismisses it.
		asyncHttpUtil.post_RequestHttp(Constants.URL + "evaluationInfo", entity, new AsyncHttpUtil.AsynyHttpInterface() {
			@Override
			public void onSuccess(Bundle bundle) {
				int resultcode = bundle.getInt("resultcode");
				String resdes = bundle.getString("resdes");
				String json_str = bundle.getString("json_str");
				System.out.println("提交评价信息返回串:" + json_str);
				// Only resultcode 1 counts as success: the app returns to FirstPagerAcitivty,
				// clearing the activities above it, and closes this screen. Any other code shows
				// the server's resdes text and keeps the screen open for another try.
				if (resultcode == 1) {
					showToask("评价提交成功");
					Intent intent = new Intent(mActivity, FirstPagerAcitivty.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					showToask(resdes);
				}
				prodialogdis(progressDialog);
			}

			@Override
			public void onStart() {
				progressDialog = showProgress("提交评价信息，请稍后！");
			}

			@Override
			public void onFailure() {
				prodialogdis(progressDialog);
				showToask("网络不给力，请稍后重试");
			}
		});
	}

}
