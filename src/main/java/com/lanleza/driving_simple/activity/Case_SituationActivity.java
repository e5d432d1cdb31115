/*
 * Lets the user pick one accident situation from a stored list, shows a GIF popup for the tapped
 * row, and on submit sends the user on to the next step of the report. initData parses the cached
 * accident_list JSON into AccidentdesInfo rows and starts a sound. initView wires the list, its
 * footer note box and submit button, and the row click handler. A row tap marks that row, shows
 * one of eight popups built in onCreate and records the row's code in accidentdesCode. Submitting
 * checks the optional note and requires that code, then fetches the user's bound cars and opens
 * the car list or a person-info screen, based on the reply and the type extra.
 */
package com.lanleza.driving_simple.activity;

import com.ant.liao.GifView;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.adapter.SituationAdapter;
import com.lanleza.driving_simple.bean.AccidentdesInfo;
import com.lanleza.driving_simple.bean.DoubleSignInfo;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.AsyncHttpUtil.AsynyHttpInterface;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.GsonUtil;
import com.lanleza.driving_simple.util.InputVerifyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择事故情形界面
 * 
 */
public class Case_SituationActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * The free-text note and the submit button sit in this list's footer view, not in the activity
	 * layout.
	 */
	private ListView grid_situation;
	/**
	 * pop1 to pop8 are built in onCreate, each showing one GIF; data row N opens pop(N+1).
	 */
	private PopupWindow pop1, pop2, pop3, pop4, pop5, pop6, pop7, pop8, pop9,
			pop10;
	private Button btn_confirm;
	private ImageView iv_return;
	private EditText et_situation;
	private DoubleSignInfo car1, car2, car3;
	private boolean threeCar = false;
	private RadioButton radioButton;
	/**
	 * Only a row tap sets this; submit is refused while it is null or empty.
	 */
	private String accidentdesCode;// 事故类型编号
	/**
	 * Set on each submit from the trimmed note; blank text becomes "", so the screens that follow
	 * get "" rather than null.
	 */
	private String accidentother;
	/**
	 * Read from the launching intent's "type" extra in initData; getCarList only opens a screen
	 * for "single" or "double".
	 */
	private String type;
	/**
	 * -1 until a row is tapped, then the index of the last tapped row.
	 */
	private int position = -1;
	private MediaPlayer myMediaPlayer;
	/**
	 * After onCreate this holds pop8's GifView, because each initPopupWindow method reassigns it.
	 */
	private GifView gifImageView;
	private ProgressDialog progressDialog;
	private SituationAdapter situationAdapter;

	/**
	 * initData clears and refills this list in place; the adapter is created from it only once.
	 */
	private ArrayList<AccidentdesInfo> accidentdesInfos = new ArrayList<AccidentdesInfo>();
	private View situation_footerview_layout;
	private List<PopupWindow> list = new ArrayList<PopupWindow>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the no-title feature to be requested before setContentView, so this
		// call must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_situation);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 键盘顶起布局

		gifImageView = (GifView) findViewById(R.id.gifImageView);
		// Building all popups here means the row handler only has to show and dismiss them.
		initPopupWindow1();
		initPopupWindow2();
		initPopupWindow3();
		initPopupWindow4();
		initPopupWindow5();
		initPopupWindow6();
		initPopupWindow7();
		initPopupWindow8();
	}

	@Override
	protected void onDestroy() {
		// Dismisses any popup still showing so none stays attached to the window of the destroyed
		// activity.
		for (PopupWindow p : new PopupWindow[] { pop1, pop2, pop3, pop4,
				pop5, pop6, pop7, pop8 }) {
			if (p != null) {
				p.dismiss();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_confirm:// 提交
			accidentother = et_situation.getText().toString().trim();

			if (TextUtils.isEmpty(accidentother)) {
				accidentother = "";
			}

			// The note is optional: only non-empty text is checked, and text that fails the check
			// stops the submit with a toast.
			if (!TextUtils.isEmpty(accidentother)) {
				if (!InputVerifyUtil.verifyPinglun(accidentother)) {
					showToask("输入内容不支持表情符号和特殊字符，请删除后再提交");
					return;
				}
			}

			// accidentdesCode is only set by a row tap, so the car list is requested only after a
			// row has been chosen.
			if (!TextUtils.isEmpty(accidentdesCode)) {
				getCarList();
			} else {
				showToask("至少选择一种事故情形");
			}
			break;
		}
	}

	// 获取车辆列表
	private void getCarList() {

		// With no stored user id the default "" is used, and the request still goes out with an
		// empty userid.
		String userid = ConfigManager.getString(mActivity, "userid", "");
		AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil(mActivity);
		// GET on getusercarlist; sn is the MD5 of the app key, the app secret and userid joined in
		// that order, and userid is also sent as its own parameter.
		asyncHttpUtil.get_RequestHttp((Constants.URL + "getusercarlist")
				+ "?appkey=" + "APP_KEY_PLACEHOLDER" + "&sn="
				+ CipherUtil.encodeByMD5("APP_KEY_PLACEHOLDER"
						+ "APP_SECRET_PLACEHOLDER" + userid) + "&userid="
				+ userid,
				new AsynyHttpInterface() {

					@Override
					public void onStart() {
						// The dialog is kept in a field so that both onSuccess and onFailure can
						// dismiss it.
						progressDialog = showProgress("正在获取车辆列表...");
					}

					@Override
					public void onSuccess(Bundle bundle) {
						int resultcode = bundle.getInt("resultcode");
						String resdes = bundle.getString("resdes");

						String json_str = bundle.getString("json_str");
						System.out.println("获取绑定车辆信息" + json_str.toString());

						// Only resultcode 1 leads to parsing; any other code goes straight to the
						// person-info screens in the else branch.
						if (resultcode == 1) {
							try {
								JSONObject jsonObject = new JSONObject(json_str);
								// optJSONArray gives null when "list" is missing or not an array,
								// so the emptiness test below fails safely, while optString keeps
								// the raw text for the next screen.
								JSONArray array = jsonObject
										.optJSONArray("list");
								String list_jsonstr = jsonObject
										.optString("list");

								// With at least one bound car, the raw list JSON string is passed
								// on for Case_CarnoListActivity to parse, together with the
								// situation code and the note.
								if (array != null && array.length() > 0) {// 有绑定车辆信息
									Intent intent = new Intent(mActivity,
											Case_CarnoListActivity.class);
									intent.putExtra("type", type);
									intent.putExtra("list_jsonstr",
											list_jsonstr);
									intent.putExtra("accidentdesCode",
											accidentdesCode);
									intent.putExtra("accidentother",
											accidentother);
									startActivity(intent);
								} else {// 没有绑定车辆信息

									// With no bound car, "single" passes only type, while "double"
									// also passes the code and the note; any other type opens
									// nothing.
									if (type.equals("single")) {
										Intent intent1 = new Intent(mActivity,
												Case_Self_SinglePersonInfoActivity.class);
										intent1.putExtra("type", type);
										startActivity(intent1);
									} else if (type.equals("double")) {
										Intent intent1 = new Intent(mActivity,
												Case_Self_DoublePersonInfoActivity.class);
										intent1.putExtra("type", type);
										intent1.putExtra("accidentdesCode",
												accidentdesCode);
										intent1.putExtra("accidentother",
												accidentother);
										startActivity(intent1);
									}

								}
							} catch (Exception e) {
								// A parse error is only logged and no screen opens, but the dialog
								// is still dismissed because the dismissal comes after the try.
								e.printStackTrace();
							}
						} else {
							// On a non-1 result code, both "single" and "double" pass type, code
							// and note.
							if (type.equals("single")) {
								Intent intent1 = new Intent(mActivity,
										Case_Self_SinglePersonInfoActivity.class);
								intent1.putExtra("type", type);
								intent1.putExtra("accidentdesCode",
										accidentdesCode);
								intent1.putExtra("accidentother", accidentother);
								startActivity(intent1);
							} else if (type.equals("double")) {
								Intent intent1 = new Intent(mActivity,
										Case_Self_DoublePersonInfoActivity.class);
								intent1.putExtra("type", type);
								intent1.putExtra("accidentdesCode",
										accidentdesCode);
								intent1.putExtra("accidentother", accidentother);
								startActivity(intent1);
							}
						}

						prodialogdis(progressDialog);
					}

					@Override
					public void onFailure() {
						// Network failure only shows a toast and closes the dialog; the user stays
						// here and can submit again.
						Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_LONG).show();
						prodialogdis(progressDialog);
					}
				});
	}

	// 初始化控件
	@Override
	public void initView() {
		grid_situation = (ListView) findViewById(R.id.grid_situation);
		situation_footerview_layout = View.inflate(mActivity,
				R.layout.situation_footerview_layout, null);
		// The footer is added with isSelectable false, so taps on it never reach the item click
		// listener, and click positions always index data rows.
		grid_situation.addFooterView(situation_footerview_layout, null, false);
		et_situation = (EditText) situation_footerview_layout
				.findViewById(R.id.et_situation);
		et_situation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String pinglun = s.toString();
				// Warns on every change that leaves invalid text, but neither blocks nor strips
				// it; the confirm handler checks again before submitting.
				if (!InputVerifyUtil.verifyPinglun(pinglun)) {
					showToask("输入内容不支持表情符号和特殊字符");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btn_confirm = (Button) situation_footerview_layout
				.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);

		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);

		grid_situation.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Qualified with this because the parameter of the same name hides the field.
				Case_SituationActivity.this.position = position;

				// Sets showRight on the tapped row only and clears it on all others;
				// notifyDataSetChanged at the end redraws the marks.
				for (int i = 0; i < situationAdapter.getCount(); i++) {
					if (i == position) {// 选中
						((AccidentdesInfo) situationAdapter.getItem(position)).showRight = true;
					} else {
						((AccidentdesInfo) situationAdapter.getItem(i)).showRight = false;
					}
				}
				// Rows 0 to 7 open pop1 to pop8; any later row shows no popup but still records
				// its code below.
				switch (position) {

				case 0:
					// A null popup returns early, skipping the code update and the redraw, so
					// accidentdesCode keeps its earlier value.
					if (pop1 == null) {
						Toast.makeText(Case_SituationActivity.this, "pop1为空",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						// Any popup already showing is closed first so only one GIF is on screen;
						// for example, tapping row 2 while pop1 is up closes pop1 and then shows
						// pop3 centered.
						if (pop1.isShowing() || pop2.isShowing()
								|| pop3.isShowing() || pop4.isShowing()
								|| pop5.isShowing() || pop6.isShowing()
								|| pop7.isShowing() || pop8.isShowing()) {
							pop1.dismiss();
							pop2.dismiss();
							pop3.dismiss();
							pop4.dismiss();
							pop5.dismiss();
							pop6.dismiss();
							pop7.dismiss();
							pop8.dismiss();
						}
						pop1.showAtLocation(view, Gravity.CENTER, 0, 0);
						pop1.update();
					}

					break;

				case 1:
					if (pop2 == null) {
						Toast.makeText(Case_SituationActivity.this, "pop1为空",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (pop1.isShowing() || pop2.isShowing()
								|| pop3.isShowing() || pop4.isShowing()
								|| pop5.isShowing() || pop6.isShowing()
								|| pop7.isShowing() || pop8.isShowing()) {
							pop1.dismiss();
							pop2.dismiss();
							pop3.dismiss();
							pop4.dismiss();
							pop5.dismiss();
							pop6.dismiss();
							pop7.dismiss();
							pop8.dismiss();
						}
						pop2.showAtLocation(view, Gravity.CENTER, 0, 0);
						pop2.update();
					}
					break;

				case 2:
					if (pop3 == null) {
						Toast.makeText(Case_SituationActivity.this, "pop1为空",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (pop1.isShowing() || pop2.isShowing()
								|| pop3.isShowing() || pop4.isShowing()
								|| pop5.isShowing() || pop6.isShowing()
								|| pop7.isShowing() || pop8.isShowing()) {
							pop1.dismiss();
							pop2.dismiss();
							pop3.dismiss();
							pop4.dismiss();
							pop5.dismiss();
							pop6.dismiss();
							pop7.dismiss();
							pop8.dismiss();
						}
						pop3.showAtLocation(view, Gravity.CENTER, 0, 0);
						pop3.update();
					}
					break;
				case 3:
					if (pop4 == null) {
						Toast.makeText(Case_SituationActivity.this, "pop1为空",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (pop1.isShowing() || pop2.isShowing()
								|| pop3.isShowing() || pop4.isShowing()
								|| pop5.isShowing() || pop6.isShowing()
								|| pop7.isShowing() || pop8.isShowing()) {
							pop1.dismiss();
							pop2.dismiss();
							pop3.dismiss();
							pop4.dismiss();
							pop5.dismiss();
							pop6.dismiss();
							pop7.dismiss();
							pop8.dismiss();
						}
						pop4.showAtLocation(view, Gravity.CENTER, 0, 0);
						pop4.update();
					}
					break;
				case 4:
					if (pop5 == null) {
						Toast.makeText(Case_SituationActivity.this, "pop1为空",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (pop1.isShowing() || pop2.isShowing()
								|| pop3.isShowing() || pop4.isShowing()
								|| pop5.isShowing() || pop6.isShowing()
								|| pop7.isShowing() || pop8.isShowing()) {
							pop1.dismiss();
							pop2.dismiss();
							pop3.dismiss();
							pop4.dismiss();
							pop5.dismiss();
							pop6.dismiss();
							pop7.dismiss();
							pop8.dismiss();
						}
						pop5.showAtLocation(view, Gravity.CENTER, 0, 0);
						pop5.update();
					}
					break;
				case 5:
					if (pop6 == null) {
						Toast.makeText(Case_SituationActivity.this, "pop1为空",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (pop1.isShowing() || pop2.isShowing()
								|| pop3.isShowing() || pop4.isShowing()
								|| pop5.isShowing() || pop6.isShowing()
								|| pop7.isShowing() || pop8.isShowing()) {
							pop1.dismiss();
							pop2.dismiss();
							pop3.dismiss();
							pop4.dismiss();
							pop5.dismiss();
							pop6.dismiss();
							pop7.dismiss();
							pop8.dismiss();
						}
						pop6.showAtLocation(view, Gravity.CENTER, 0, 0);
						pop6.update();
					}
					break;
				case 6:
					if (pop7 == null) {
						Toast.makeText(Case_SituationActivity.this, "pop1为空",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (pop1.isShowing() || pop2.isShowing()
								|| pop3.isShowing() || pop4.isShowing()
								|| pop5.isShowing() || pop6.isShowing()
								|| pop7.isShowing() || pop8.isShowing()) {
							pop1.dismiss();
							pop2.dismiss();
							pop3.dismiss();
							pop4.dismiss();
							pop5.dismiss();
							pop6.dismiss();
							pop7.dismiss();
							pop8.dismiss();
						}
						pop7.showAtLocation(view, Gravity.CENTER, 0, 0);
						pop7.update();
					}
					break;
				case 7:
					if (pop8 == null) {
						Toast.makeText(Case_SituationActivity.this, "pop1为空",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						if (pop1.isShowing() || pop2.isShowing()
								|| pop3.isShowing() || pop4.isShowing()
								|| pop5.isShowing() || pop6.isShowing()
								|| pop7.isShowing() || pop8.isShowing()) {
							pop1.dismiss();
							pop2.dismiss();
							pop3.dismiss();
							pop4.dismiss();
							pop5.dismiss();
							pop6.dismiss();
							pop7.dismiss();
							pop8.dismiss();
						}
						pop8.showAtLocation(view, Gravity.CENTER, 0, 0);
						pop8.update();
					}
					break;
				}

				// For example, tapping row 2 records accidentdesInfos.get(2).getCode(), which
				// submit later sends on.
				accidentdesCode = accidentdesInfos.get(position).getCode();

				situationAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void initData() {
		// The sound starts before parsing, so it plays even when the list fails to load.
		startPlaying();

		try {
			accidentdesInfos.clear();

			String accidentStr = ConfigManager.getString(mActivity,
					"accident_list", "");
			// The situation list comes from the stored "accident_list" string. If it is missing or
			// not a JSON array, a message is shown and neither the adapter nor type gets
			// set.
			JSONArray jsonArray = new JSONArray(accidentStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				// getString returns each element's JSON text, which GsonUtil maps to an
				// AccidentdesInfo.
				String json = jsonArray.getString(i);
				AccidentdesInfo accidentdesInfo = GsonUtil.jsonToBean(json,
						AccidentdesInfo.class);
				accidentdesInfos.add(accidentdesInfo);
			}

			// Only the first call creates the adapter; later calls reuse it with the refilled
			// list.
			if (situationAdapter == null) {
				situationAdapter = new SituationAdapter(mActivity,
						accidentdesInfos);
			}
			grid_situation.setAdapter(situationAdapter);
			Intent intent = getIntent();
			if (intent != null) {
				type = intent.getStringExtra("type");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToask("事故情形加载失败，请稍后重试");
		}
	}

	private void startPlaying() {
		// The completion listener releases the player after one play-through; onPause releases it
		// too if the field still holds it.
		myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g6);
		myMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
		myMediaPlayer.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 离开界面时释放 MediaPlayer 资源
		if (myMediaPlayer != null) {
			myMediaPlayer.release();
			// Nulling the field makes later onPause calls skip the release.
			myMediaPlayer = null;
		}
	}

	/**
	 * Inflates the shared item1_linearlayout, loads the row-0 GIF into it and wraps it in a
	 * full-width popup whose height fits the content; the other initPopupWindow methods repeat
	 * this with their own drawable.
	 */
	private void initPopupWindow1() {
		View conentView = getLayoutInflater().inflate(
				R.layout.item1_linearlayout, null);
		// Reassigns the field set in onCreate to this popup's own GifView.
		gifImageView = (GifView) conentView.findViewById(R.id.gifImageView);
		gifImageView.setMovieResource(R.drawable.a_0000);
		pop1 = new PopupWindow(conentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Tapping anywhere on the popup's content closes it.
		conentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop1.dismiss();
			}
		});
	}

	private void initPopupWindow2() {
		View conentView = getLayoutInflater().inflate(
				R.layout.item1_linearlayout, null);
		gifImageView = (GifView) conentView.findViewById(R.id.gifImageView);
		// Illustration for row 1, shown through pop2.
		gifImageView.setMovieResource(R.drawable.a_0001);
		pop2 = new PopupWindow(conentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		conentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop2.dismiss();
			}
		});
	}

	private void initPopupWindow3() {
		View conentView = getLayoutInflater().inflate(
				R.layout.item1_linearlayout, null);
		gifImageView = (GifView) conentView.findViewById(R.id.gifImageView);
		// Illustration for row 2, shown through pop3.
		gifImageView.setMovieResource(R.drawable.a_0002);
		pop3 = new PopupWindow(conentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		list.add(pop3);
		conentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop3.dismiss();
			}
		});
	}

	private void initPopupWindow4() {
		View conentView = getLayoutInflater().inflate(
				R.layout.item1_linearlayout, null);
		gifImageView = (GifView) conentView.findViewById(R.id.gifImageView);
		// Illustration for row 3, shown through pop4.
		gifImageView.setMovieResource(R.drawable.a_0003);
		pop4 = new PopupWindow(conentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		list.add(pop4);
		conentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop4.dismiss();
			}
		});
	}

	private void initPopupWindow5() {
		View conentView = getLayoutInflater().inflate(
				R.layout.item1_linearlayout, null);
		gifImageView = (GifView) conentView.findViewById(R.id.gifImageView);
		// Illustration for row 4, shown through pop5.
		gifImageView.setMovieResource(R.drawable.a_0004);
		pop5 = new PopupWindow(conentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		list.add(pop5);
		conentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop5.dismiss();
			}
		});
	}

	private void initPopupWindow6() {
		View conentView = getLayoutInflater().inflate(
				R.layout.item1_linearlayout, null);
		gifImageView = (GifView) conentView.findViewById(R.id.gifImageView);
		// Illustration for row 5, shown through pop6.
		gifImageView.setMovieResource(R.drawable.a_0005);
		pop6 = new PopupWindow(conentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		list.add(pop6);
		conentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop6.dismiss();
			}
		});
	}

	private void initPopupWindow7() {
		View conentView = getLayoutInflater().inflate(
				R.layout.item1_linearlayout, null);
		gifImageView = (GifView) conentView.findViewById(R.id.gifImageView);
		// Illustration for row 6, shown through pop7.
		gifImageView.setMovieResource(R.drawable.a_0006);
		list.add(pop7);
		pop7 = new PopupWindow(conentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		conentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop7.dismiss();
			}
		});
	}

	private void initPopupWindow8() {
		View conentView = getLayoutInflater().inflate(
				R.layout.item1_linearlayout, null);
		gifImageView = (GifView) conentView.findViewById(R.id.gifImageView);
		// Illustration for row 7; because this popup is built last, its GifView is the one left in
		// gifImageView.
		gifImageView.setMovieResource(R.drawable.a_0007);
		pop8 = new PopupWindow(conentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		list.add(pop8);
		conentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop8.dismiss();
			}
		});

	}
}
