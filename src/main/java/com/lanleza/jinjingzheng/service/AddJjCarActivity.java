/*
 * Collects a vehicle's plate, plate kind, engine number, brand model, registration date and
 * vehicle type, then submits them together with the stored licence number as one add request.
 * Plate and date are picked in pop-ups. Plate kinds and vehicle types are fetched on first tap and
 * cached in the two list fields; once they arrive, onSuccess replays the tap or shows the type
 * list. Request codes tie each postJjzDk call to its onSuccess branch: 4097 submits, 4098 loads
 * vehicle types and 4099 loads plate kinds. An optional licence scan fills the fields through
 * updateUi, which also accepts a vehicle type passed in as an argument.
 */
package com.lanleza.jinjingzheng.service;

import com.common.util.InsideAction;
import android.Manifest;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.common.ui.BaseActivity;
import com.common.ui.CommonAdapter;
import com.common.ui.ViewHolder;
import com.common.util.AppPermissionUtil;
import com.common.util.AppUtils;
import com.common.util.HttpUtils;
import com.common.util.ToastUtil;
import com.common.widget.NolineCliclSpan;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.activity.bjjj.NoRefreshWebViewActivity;
import com.lanleza.jinjingzheng.bean.CarTypeBean;
import com.lanleza.jinjingzheng.utils.JjzLogic;
import com.lanleza.jinjingzheng.utils.PopJjjzHPHM;
import com.lanleza.jinjingzheng.utils.PopJjjzHpzl;
import com.lanleza.jinjingzheng.utils.PopJjjzZcrq;
import com.lanleza.jinjingzheng.utils.UpperCaseTransformation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddJjCarActivity extends BaseActivity {
	private PopJjjzHPHM popJjjzHPHM;
	private PopJjjzHpzl popJjjzHpzl;
	private PopJjjzZcrq popJjjzZcrq;
	private String fadjHint = "请输入发动机号后6位，若无则填“无”";
	private EditText et_fdjh, et_ppxh;
	/**
	 * Plate-kind dictionary, null until a 4099 response brings a non-empty list; on submit its
	 * display values are matched against the tv_hpzl text to find the code that is sent.
	 */
	private List<CarTypeBean> mHaopaiZhonglei;
	/**
	 * Vehicle-type dictionary, null until a 4098 response is non-empty; while it is null, each tap
	 * on tv_cllx fetches again.
	 */
	private List<CarTypeBean> mCLLXDatas;
	/**
	 * Chosen vehicle type, set by a list tap or by updateUi; submit is refused while it is null.
	 */
	private CarTypeBean mCarTypeBean;

	@Override
	public void setContentView() {
		setColorStatus(R.color.jjz_head_color);
		setContentView(R.layout.jjz_activity_addcar);
	}

	@Override
	public void findViewById() {
		settTitle("添加车辆");
		getView(com.baidu.ocr.ui.R.id.title).setBackgroundColor(getResources().getColor(R.color.jjz_head_color));
		et_fdjh = (EditText) findViewById(R.id.et_fdjh);
		et_ppxh = (EditText) getView(R.id.et_ppxh);
		// A transformation method only changes how text is drawn, so getText still returns what
		// was typed; that is why submit upper-cases the engine number itself.
		et_ppxh.setTransformationMethod(new UpperCaseTransformation());
		et_fdjh.setTransformationMethod(new UpperCaseTransformation());
		popJjjzHPHM = new PopJjjzHPHM(this, getTextView(R.id.tv_hphm));
		// The scan entry shows only when the shared config is loaded and its ocrkg switch equals
		// 1; otherwise it is removed from the layout.
		if (JjzLogic.JJZ_CONFIG != null && JjzLogic.JJZ_CONFIG.getOcrkg() == 1) {
			getView(R.id.area_ocr).setVisibility(View.VISIBLE);
		} else {
			getView(R.id.area_ocr).setVisibility(View.GONE);
		}
		updateText(getTextView(R.id.tv_shuoming));
	}

	private void updateText(TextView description) {
		SpannableStringBuilder spannableString = new SpannableStringBuilder();
		spannableString.append("7.车辆类型依据车辆类型说明进行选择客车、货车。");
		// The span runs from index 8 to 14 exclusive: index 0 is the digit and 1 the dot, so the
		// six characters after the first eight form the clickable phrase.
		spannableString.setSpan(new NolineCliclSpan() {
			@Override
			public void onClick(View widget) {
				NoRefreshWebViewActivity.launch(AddJjCarActivity.this, "https://jjz.jtgl.beijing.gov.cn/cllx.html", "车辆类型说明");
			}
		}, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		description.setText(spannableString);
		// The colour span is added after the first setText, so the second setText is what shows
		// the colour. LinkMovementMethod lets the click span receive taps, and the transparent
		// highlight hides the press flash.
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1A8CFF")), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		description.setMovementMethod(LinkMovementMethod.getInstance());
		description.setText(spannableString);
		description.setHighlightColor(
				getResources().getColor(android.R.color.transparent));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_hphm: {
			// The keyboard is hidden first and the pop-up is anchored under the title bar 300 ms
			// later, after the keyboard has had time to close.
			AppUtils.hideKeyboard(AddJjCarActivity.this);
			if (popJjjzHPHM == null) {
				popJjjzHPHM = new PopJjjzHPHM(AddJjCarActivity.this, (TextView) v);
			}
			v.postDelayed(new Runnable() {

				@Override
				public void run() {
					popJjjzHPHM.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
				}
			}, 300);
			break;
		}
		case R.id.tv_hpzl: {
			AppUtils.hideKeyboard(AddJjCarActivity.this);
			// A first tap with no cached list only starts the fetch; onSuccess 4099 stores the
			// list and calls performClick on this view, which re-enters here and takes the pop-up
			// path.
			if (mHaopaiZhonglei == null) {
				showLoadingDialog();
				postJjzDk(4099, "https://jjz.jtgl.beijing.gov.cn/pro//ucDicController/queryDic", "type", "HPZL_HLW");
				return;
			}
			if (popJjjzHpzl == null) {
				popJjjzHpzl = new PopJjjzHpzl(this, (TextView) v);
			}
			v.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mShow) {
						popJjjzHpzl.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
					}
				}
			}, 600);
			break;
		}
		case R.id.tv_cllx: {
			AppUtils.hideKeyboard(AddJjCarActivity.this);
			// With no cached types the fetch is sent after a 300 ms delay, and onSuccess 4098
			// opens the list through showCLLX instead of replaying the tap.
			if (mCLLXDatas == null) {
				showLoadingDialog();
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						postJjzDk(4098, "https://jjz.jtgl.beijing.gov.cn/pro//ucDicController/queryDic", "type", "CLLXFL_HLW");
					}
				}, 300);
				return;
			}
			// Once data is loaded, the adapter attached by showCLLX is still on the list, so
			// showing the overlay is enough.
			v.postDelayed(new Runnable() {

				@Override
				public void run() {
					getView(R.id.area_cllx).setVisibility(View.VISIBLE);
				}
			}, 300);
			break;
		}
		case R.id.tv_zcrq: {
			AppUtils.hideKeyboard(AddJjCarActivity.this);
			if (popJjjzZcrq == null) {
				popJjjzZcrq = new PopJjjzZcrq(AddJjCarActivity.this,
						(TextView) v, 100);
			}
			v.postDelayed(new Runnable() {

				@Override
				public void run() {
					popJjjzZcrq.showAsDropDown(getView(com.baidu.ocr.ui.R.id.title));
				}
			}, 300);
			break;
		}
		case R.id.tv_sure: {
			TextView tv_hphm = getTextView(R.id.tv_hphm);
			String hphm = tv_hphm.getText().toString().trim();
			if (TextUtils.isEmpty(hphm)) {
				AppUtils.showNewToast("请输入号牌号码");
				return;
			}
			String hpzl = getTextView(R.id.tv_hpzl).getText().toString();
			String hpzlCode = null;
			// The loop has no break, so when display values repeat, the last match supplies the
			// code. If the list was never loaded, the code stays null.
			if (mHaopaiZhonglei != null && mHaopaiZhonglei.size() > 0) {
				for (CarTypeBean carTypeBean : mHaopaiZhonglei) {
					if (TextUtils.equals(carTypeBean.getZdz(), hpzl)) {
						hpzlCode = carTypeBean.getZdbm();
					}
				}

			}
			// The order of these checks matters: an empty label asks the user to pick a kind,
			// while a non-empty label with no matching code reports the mismatch.
			if (TextUtils.isEmpty(hpzl)) {
				AppUtils.showNewToast("请选择号牌种类");
				return;
			}
			if (hpzlCode == null) {
				AppUtils.showNewToast("号牌种类字段值匹配错误！-ADD");
				return;
			}
			String fdjh = et_fdjh.getText().toString();
			if (TextUtils.isEmpty(fdjh)) {
				AppUtils.showNewToast("请输入发动机号");
				return;
			}
			String ppxh = et_ppxh.getText().toString();
			if (TextUtils.isEmpty(ppxh)) {
				AppUtils.showNewToast("请输入品牌型号");
				return;
			}
			String zcsj = getTextView(R.id.tv_zcrq).getText().toString();
			if (TextUtils.isEmpty(zcsj)) {
				AppUtils.showNewToast("请输入注册日期");
				return;
			}
			if (mCarTypeBean == null) {
				AppUtils.showNewToast("请选择车辆类型");
				return;
			}
			try {
				// The body has the shape {relation:{sfzmhm}, vehicle:{...}}, with sfzmhm read from
				// saved config; only the engine number is upper-cased here, and the brand model is
				// sent as typed.
				JSONObject jsonVehicle = HttpUtils.getJjzDkJsons("hphm", hphm,
						"hpzl", hpzlCode.toString(), "hpzlmc", hpzl, "fdjh",
						fdjh.toUpperCase(), "ppxh", ppxh, "zcsj", zcsj, "cllx",
						mCarTypeBean.getZdbm(), "cllxmc", mCarTypeBean.getZdz());
				JSONObject jsonRelation = new JSONObject();
				JSONObject json = new JSONObject();
				jsonRelation.put("sfzmhm",
						ConfigManager.getString("info_driver_license_num"));
				json.put("relation", jsonRelation);
				json.put("vehicle", jsonVehicle);
				// The button stays disabled while the request runs, so repeated taps cannot submit
				// twice; onFinish turns it back on.
				v.setEnabled(false);
				showLoadingDialog();
				postJjzDk(4097, "https://jjz.jtgl.beijing.gov.cn/pro//relationController/add", json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case R.id.tv_type_info:
			NoRefreshWebViewActivity.launch(this, "https://jjz.jtgl.beijing.gov.cn/cllx.html", "车辆类型");
			break;
		case R.id.tv_environment_policy:
			NoRefreshWebViewActivity.launch(this, "https://jjz.jtgl.beijing.gov.cn/zcgd/zcgd.html", "政策规定");
			break;
		case R.id.area_cllx:
			getView(R.id.area_cllx).setVisibility(View.GONE);
			break;
		case R.id.area_ocr:
			AppUtils.hideKeyboard(AddJjCarActivity.this);
			// Request code 3 ties this request for storage and camera to its callbacks. onGranted
			// and onAlwaysDenied act only on 3, while onDenied toasts for any code.
			AppPermissionUtil.requestPermission(AddJjCarActivity.this,
					new AppPermissionUtil.OnPermissionResult() {

						@Override
						public void onGranted(int requestCode, List<String> permissions) {
							if (requestCode == 3) {
								TakePictureJjzActivity
										.launch("请将行驶证主页置于此区域，并对齐扫描框边缘",
												AddJjCarActivity.this, false);
							}

						}

						@Override
						public void onAlwaysDenied(int requestCode, List<String> permissions) {
							if (3 == requestCode) {
								ToastUtil.showToast(AddJjCarActivity.this, "请您授权应用权限");
							}
						}

						@Override
						public void onDenied(int requestCode, List<String> permissions) {
							ToastUtil.showToast(AddJjCarActivity.this, "请您授权应用权限");
						}
					}, 3, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
			break;

		default:
			break;
		}
	}

	@Override
	public void updateUi(int what, Object... args) {
		switch (what) {
		case InsideAction.JJZ_OCR_XingShiZheng:
			// Scan results arrive through static fields on JjzLogic; only non-empty values
			// overwrite the form, so a partly read licence keeps whatever the user already
			// entered.
			if(!TextUtils.isEmpty(JjzLogic.XSZ_HPHM)){
				iniTextView(R.id.tv_hphm, JjzLogic.XSZ_HPHM);
			}
			if(!TextUtils.isEmpty(JjzLogic.XSZ_FDJH)){
				et_fdjh.setText(JjzLogic.XSZ_FDJH);
			}
			if(!TextUtils.isEmpty(JjzLogic.XSZ_PPXH)){
				et_ppxh.setText(JjzLogic.XSZ_PPXH);
			}
			if(!TextUtils.isEmpty(JjzLogic.XSZ_ZCRQ)){
				iniTextView(R.id.tv_zcrq, JjzLogic.XSZ_ZCRQ);
			}
			break;
		case InsideAction.JJZ_CAR_TYPE:
			// args[0] must be a CarTypeBean; null or empty args leave the current choice
			// unchanged.
			if(args !=null && args.length >0){
				mCarTypeBean = (CarTypeBean) args[0];
				iniTextView(R.id.tv_cllx,mCarTypeBean.getZdz());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int requestCode, JSONObject json) {
		super.onSuccess(requestCode, json);
		switch (requestCode) {
		case 4097:
			AppUtils.showNewToast("添加成功");
			finish();
			break;
		case 4099:
			// An absent or empty list leaves mHaopaiZhonglei null, so the next tap fetches again.
			JSONArray jsonArray = json.optJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				mHaopaiZhonglei = JSON.parseArray(jsonArray.toString(), CarTypeBean.class);
				getView(R.id.tv_hpzl).performClick();
			}else{
				ToastUtil.showToast("目前办证人数过多，请稍后再试");
			}
			break;
		case 4098: {
			JSONArray array = json.optJSONArray("data");
			// An absent or empty type list shows nothing and leaves mCLLXDatas null for a later
			// retry.
			if (array != null && array.length() > 0) {
				mCLLXDatas = JSON.parseArray(array.toString(), CarTypeBean.class);
				showCLLX(mCLLXDatas);
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onFinish(int requestCode) {
		super.onFinish(requestCode);
		// Runs after each request, including the list fetches, and re-enables submit after it was
		// disabled before the 4097 call.
		getView(R.id.tv_sure).setEnabled(true);
	}

	private void showCLLX(final List<CarTypeBean> mCLLXDatas) {
		getView(R.id.area_cllx).setVisibility(View.VISIBLE);
		final CommonAdapter<CarTypeBean> cllxAdapter = new CommonAdapter<CarTypeBean>(
				this, mCLLXDatas, R.layout.jjz_item_text) {
			@Override
			public void convert(ViewHolder helper, CarTypeBean item) {
				TextView textView = (TextView) helper.getView(R.id.tv_1);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
				// Each row is forced to 64 dp high with centred 20 sp text, whatever the item
				// layout declares.
				linearParams.height = AppUtils.dip2px(64);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(20);
				textView.setText(item.getZdz());
				// Selection is checked by reference: only the instance held in mCarTypeBean turns
				// blue. A bean set through updateUi that is not the same instance leaves every row
				// grey.
				if (mCarTypeBean == item) {
					textView.setTextColor(Color.parseColor("#0587F9"));
				} else {
					textView.setTextColor(Color.parseColor("#333333"));
				}
			}
		};
		ListView listView = (ListView) getView(R.id.listView_cllx);
		listView.setAdapter(cllxAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap stores the bean, shows its name, closes the overlay and refreshes the rows
				// so the highlight moves to the new choice.
				mCarTypeBean = mCLLXDatas.get(position);
				iniTextView(R.id.tv_cllx, mCarTypeBean.getZdz());
				getView(R.id.area_cllx).setVisibility(View.GONE);
				cllxAdapter.notifyDataSetChanged();
			}
		});
	}

}
