/*
 * Shows a three-step accident-case screen: photos, liability and insurance report. Its step
 * buttons, ticks and arrows follow the user's latest case as fetched from the server. Each
 * onResume shows a loading dialog and calls requestCaseProcess, which sends a signed GET request.
 * A response with resultcode 1 goes to MyHandler, which parses it into the shared status fields
 * and then posts PROCESSSTATUS to itself to redraw the marks and rebind the three buttons.
 * Pull-to-refresh repeats the same request. Depending on the case state, a button opens another
 * screen, shows a dialog that can wipe local case data, or posts a claim through
 * postClaimcaseinfo, which returns to FirstPagerAcitivty on success.
 */
package com.lanleza.driving_simple.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.bean.CaseInfo;
import com.lanleza.driving_simple.bean.PhotoInfos;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.AsyncHttpUtil.AsynyHttpInterface;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DateUtil;
import com.lanleza.driving_simple.util.GsonUtil;
import com.lanleza.driving_simple.util.LoadingProgressDialog;

import java.net.URLEncoder;

import net.tsz.afinal.FinalDb;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is also the click listener for the return and info buttons and, at first, for the
 * three step buttons, which its onClick does not handle.
 */
public class CaseHandleActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Message code for the second handler stage; MyHandler sends it to itself after parsing a
	 * response.
	 */
	private static final int PROCESSSTATUS = 100;
	private FinalDb db;
	private MediaPlayer myMediaPlayer;
	private AsyncHttpUtil asyncHttpUtil;
	/**
	 * Made anew in each onResume and dismissed by either callback of requestCaseProcess.
	 */
	private LoadingProgressDialog loadingProgressDialog;
	/**
	 * Set by the claim request's onStart through showProgress and closed with prodialogdis on
	 * success, failure or destroy.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Kept in a field so the help dialog's button listeners can dismiss it after starting
	 * WebViewActivity.
	 */
	private Dialog dialog;
	private Button btn_case_sysm, btn_case_tjdz;

	private ImageView iv_return;

	private ImageView btn_casehandle_info;

	private LinearLayout ll_part1, ll_part2, ll_part3;
	private ImageView iv_right_part1, iv_right_part2, iv_right_part3;
	private Button btn_part1, btn_part2, btn_part3;
	private ImageView iv_arrow_part1, iv_arrow_part2;
	// 箭头动画
	private AnimationDrawable arrow1_anim, arrow2_anim;

	private PullToRefreshScrollView pull_scrollview;
	// 标志有无未完成的事故
	private boolean hasUnfinishedCase = false;
	// 标识案件的节点状态
	private boolean status1 = false, status2 = false, status3 = false;
	// 两车案件、三车案件标识
	private boolean isdoublecar = false, isthreecar = false;
	// 是否可以进行保险报案
	private String canInsurance = "0";
	/**
	 * Distinct from loadingProgressDialog, differing only in case: it is built non-cancelable in
	 * initView and dismissed and nulled in onDestroy.
	 */
	private LoadingProgressDialog LoadingProgressDialog;
	/**
	 * Parsed from the "caseinfo" key of each successful response; postClaimcaseinfo reads its
	 * accidentno and inscomcode, and ConfirmCompanyActivity receives it when it is not null.
	 */
	private CaseInfo caseinfo;
	private MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, or Android rejects
		// them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.casehandle_activity_layout);
		// Used only when the user confirms a new case, to delete every stored PhotoInfos row.
		db = FinalDb.create(getApplicationContext());// 初始化数据库
		super.onCreate(savedInstanceState);

		btn_casehandle_info = (ImageView) findViewById(R.id.btn_casehandle_info);

		// Routed to onClick, which opens the help dialog from showDialog.
		btn_casehandle_info.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);

		iv_right_part1 = (ImageView) findViewById(R.id.iv_right_part1);
		iv_right_part2 = (ImageView) findViewById(R.id.iv_right_part2);
		iv_right_part3 = (ImageView) findViewById(R.id.iv_right_part3);

		iv_arrow_part1 = (ImageView) findViewById(R.id.iv_arrow_part1);
		iv_arrow_part2 = (ImageView) findViewById(R.id.iv_arrow_part2);

		// The arrow images' backgrounds must be AnimationDrawable, or these casts throw
		// ClassCastException.
		arrow1_anim = (AnimationDrawable) iv_arrow_part1.getBackground();
		arrow2_anim = (AnimationDrawable) iv_arrow_part2.getBackground();

		ll_part1 = (LinearLayout) findViewById(R.id.ll_part1);
		ll_part2 = (LinearLayout) findViewById(R.id.ll_part2);
		ll_part3 = (LinearLayout) findViewById(R.id.ll_part3);

		btn_part1 = (Button) findViewById(R.id.btn_part1);
		btn_part2 = (Button) findViewById(R.id.btn_part2);
		btn_part3 = (Button) findViewById(R.id.btn_part3);

		btn_part1.setOnClickListener(this);
		btn_part2.setOnClickListener(this);
		btn_part3.setOnClickListener(this);

		pull_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
		// The refresh uses the asyncHttpUtil field, which onResume assigns, so a pull relies on
		// onResume having run.
		pull_scrollview
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						requestCaseProcess(asyncHttpUtil);
					}
				});
		// Add Sound Events
		SoundPullEventListener<ScrollView> soundListener = new SoundPullEventListener<ScrollView>(
				this);
		soundListener.addSoundEvent(State.PULL_TO_REFRESH, R.raw.pull_event);
		soundListener.addSoundEvent(State.RESET, R.raw.reset_sound);
		soundListener.addSoundEvent(State.REFRESHING, R.raw.refreshing_sound);
		pull_scrollview.setOnPullEventListener(soundListener);

		LoadingProgressDialog = new LoadingProgressDialog(this);
		LoadingProgressDialog.setCancelable(false);
	}

	@Override
	protected void initData() {
		// requestCaseProcess's success callback sends to this handler, so it has to exist before a
		// response arrives.
		handler = new MyHandler();
		startPlaying();
	}

	/**
	 * 播放语音提示
	 */
	private void startPlaying() {
		// Plays the g1 prompt once. The completion listener releases the player, and onPause
		// releases it if the screen is left first.
		myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g1);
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
	protected void onDestroy() {

		// Dismisses every dialog the screen may hold and asks the shared AsyncHttpUtil to cancel
		// its requests, so that no dialog outlives the activity.
		super.onDestroy();
		if (loadingProgressDialog != null) {
			loadingProgressDialog.dismiss();
		}
		if (LoadingProgressDialog != null) {
			LoadingProgressDialog.dismiss();
			LoadingProgressDialog = null;
		}
		if (progressDialog != null) {
			prodialogdis(progressDialog);
		}
		asyncHttpUtil.cancelRequest();
		System.gc();
	}

	@Override
	public void onPause() {

		// Releasing and nulling here stops the voice prompt as soon as the screen is left.
		super.onPause();
		if (myMediaPlayer != null) {
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
	}

	/** 请求最新的案件号信息 */
	private void requestCaseProcess(AsyncHttpUtil asyncHttpUtil) {

		try {
			// Both values default to an empty string when nothing is stored; sn is built from the
			// key, secret and user id, the same signature postClaimcaseinfo sends.
			String userid = ConfigManager.getString(mActivity, "userid", "");
			String telephone = ConfigManager.getString(mActivity,
					"owner_phone", "");

			String str = "YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid;
			String appkey = "YOUR_APP_KEY";
			String sn = CipherUtil.encodeByMD5(str);

			// Gives Constants.URL followed by
			// latestcaseinoneday?userid=..&telephone=..&appkey=..&sn=.. with the values appended
			// as they are.
			StringBuilder sb = new StringBuilder(Constants.URL);
			sb.append("latestcaseinoneday");
			sb.append("?userid=").append(userid);
			sb.append("&telephone=").append(telephone);
			sb.append("&appkey=").append(appkey);
			sb.append("&sn=").append(sn);
			asyncHttpUtil.get_RequestHttp(sb.toString(),
					new AsynyHttpInterface() {

						@Override
						public void onSuccess(Bundle bundle) {
							int resultcode = bundle.getInt("resultcode");
							String resdes = bundle.getString("resdes");
							String json_str = bundle.getString("json_str");
							System.out.println("最新案件返回串:" + json_str);
							// Only resultcode 1 is treated as success. The JSON goes to the
							// handler as message HANDLER_SUCCESS, and the handler parses it.
							if (resultcode == 1) {
								Message msg = new Message();
								msg.obj = json_str;
								msg.what = Constants.HANDLER_SUCCESS;
								handler.sendMessage(msg);
							} else {
								// Appending "" turns a null description into the text "null"
								// rather than passing null to the toast.
								Toast.makeText(mActivity, resdes + "",
										Toast.LENGTH_LONG).show();
							}
							// The loading dialog shown in onResume is dismissed here and in
							// onFailure. After a failure the user can pull to refresh to try again.
							loadingProgressDialog.dismiss();
							pull_scrollview.onRefreshComplete();
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onFailure() {
							// Ends the pull animation and the loading dialog so the screen is
							// usable again after a network error.
							pull_scrollview.onRefreshComplete();
							Toast.makeText(mActivity, "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
							loadingProgressDialog.dismiss();
						}
					});

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 显示重新处理案件提示框
	 */

	private void showNewCaseDialog(String message, final boolean showNegative) {
		// With showNegative true, the dialog gets a cancel button and OK resets the local case and
		// starts Prompt1Activity; with false, the only button is an OK that closes it.
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("温馨提示");
		builer.setMessage(message);
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (showNegative) {
					// 清空拍照信息，同时删除本地临时案件号
					ConfigManager.remove(mActivity, "double_temp_accidentno");
					ConfigManager.remove(mActivity, "single_temp_accidentno");
					// Both the single and the double temporary accident numbers are removed, along
					// with every saved photo, so the next case starts empty whichever type came
					// before.
					db.deleteAll(PhotoInfos.class);
					startActivity(new Intent(mActivity, Prompt1Activity.class));
				} else {
					dialog.dismiss();
				}
			}
		});
		if (showNegative) {
			builer.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	private void showCannotDialog(String message) {
		// The only button both closes the notice and calls postClaimcaseinfo, so acknowledging the
		// no-need message still files a report.
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("温馨提示");
		builer.setMessage(message);
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				postClaimcaseinfo();
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	private void postClaimcaseinfo() {
		StringEntity entity = null;
		JSONObject jsonObject = new JSONObject();
		try {
			String reportcall = ConfigManager.getString(mActivity,
					"owner_phone", "");
			jsonObject.put("userid",
					ConfigManager.getString(mActivity, "userid", ""));
			// Any button that leads here is bound only in the unfinished-case branch, which runs
			// after caseinfo has been assigned from the response.
			jsonObject.put("accidentno", caseinfo.accidentno);
			// Coordinates are read from the application object at send time, not from the case.
			jsonObject.put("caselon", MyApplication.application.Longitude);
			jsonObject.put("caselat", MyApplication.application.Latitude);
			// casedate is the time of this submission, taken from DateUtil.getDateTime.
			jsonObject.put("casedate", DateUtil.getDateTime());
			jsonObject.put("companycode", caseinfo.inscomcode);
			jsonObject.put("reportcall", reportcall);
			jsonObject.put("reportype", "0");

			jsonObject.put("appkey", "YOUR_APP_KEY");
			String str = "YOUR_APP_KEY" + "YOUR_APP_SECRET"
					+ ConfigManager.getString(mActivity, "userid", "");
			// Same signature as the GET request: the digest of key, secret and user id.
			jsonObject.put("sn", CipherUtil.encodeByMD5(str));
			// The whole JSON text is URL-encoded as UTF-8 before it becomes the body, so braces
			// and quotes are sent as percent escapes; for example { becomes %7B.
			entity = new StringEntity(URLEncoder.encode(jsonObject.toString(),
					"UTF-8"));

			System.out.println("发送保险报案请求串：" + jsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Success ignores the response bundle and counts any completed request as submitted.
		asyncHttpUtil.post_RequestHttp(Constants.URL + "claimcaseinfo", entity,
				new AsynyHttpInterface() {

					@Override
					public void onSuccess(Bundle bundle) {
						prodialogdis(progressDialog);

						Intent intent = new Intent(mActivity,
								FirstPagerAcitivty.class);
						// CLEAR_TOP drops the activities above an existing FirstPagerAcitivty in
						// the task, and finish removes this screen, so Back does not return to the
						// submitted case.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();

					}

					@Override
					public void onStart() {
						progressDialog = showProgress("正在提交信息，请稍后！");
					}

					@Override
					public void onFailure() {
						prodialogdis(progressDialog);
						Toast.makeText(mActivity, "网络不给力，请稍后重试",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	@Override
	public void onResume() {
		// The arrow animations restart on every resume and stop in onStop, so they run only while
		// the screen is visible.
		if (arrow1_anim != null) {
			arrow1_anim.start();
		}
		if (arrow2_anim != null) {
			arrow2_anim.start();
		}
		// A new loading dialog is made each time the screen resumes. It stays up until the case
		// request finishes.
		if (loadingProgressDialog != null) {
			loadingProgressDialog.dismiss();
		}
		loadingProgressDialog = new LoadingProgressDialog(this);
		loadingProgressDialog.setMessageContent("验证案件状态信息，请稍后！");
		loadingProgressDialog.show();

		// Taken from MyApplication on each resume; onDestroy and the pull listener use this field
		// afterwards.
		asyncHttpUtil = MyApplication.getAsyncHttpUtilInstance();
		requestCaseProcess(asyncHttpUtil);
		super.onResume();

	}

	@Override
	protected void onStop() {
		if (arrow1_anim != null) {
			arrow1_anim.stop();
		}
		if (arrow2_anim != null) {
			arrow2_anim.stop();
		}
		super.onStop();

	}

	@Override
	public void onClick(View v) {
		// The step buttons fall through to default and do nothing until PROCESSSTATUS binds their
		// own listeners.
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.btn_casehandle_info:
			showDialog();
			break;

		default:
			break;
		}

	}

	private void showDialog() {
		// A full-screen dialog on a transparent background. Each of its two buttons opens
		// WebViewActivity with a title and a URL built from Constants.TS_IP_PORT plus a path, then
		// closes the dialog.
		dialog = new Dialog(mActivity);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.case_help_layout);
		btn_case_sysm = (Button) window.findViewById(R.id.btn_case_sysm);
		btn_case_tjdz = (Button) window.findViewById(R.id.btn_case_tjdz);
		btn_case_sysm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent sysm_intent = new Intent(mActivity, WebViewActivity.class);
				sysm_intent.putExtra("title", "使用说明");
				sysm_intent.putExtra("url", Constants.TS_IP_PORT
						+ Constants.sysmurl);
				startActivity(sysm_intent);
				dialog.dismiss();
			}
		});
		btn_case_tjdz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent tjdz_intent = new Intent(mActivity, WebViewActivity.class);
				tjdz_intent.putExtra("title", "图解定责");
				tjdz_intent.putExtra("url", Constants.TS_IP_PORT
						+ Constants.tujieurl);
				startActivity(tjdz_intent);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Works in two stages. Message HANDLER_SUCCESS parses the latest-case JSON into the fields, then sends
	 * PROCESSSTATUS, which applies those fields to the arrows, ticks and button listeners.
	 */
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROCESSSTATUS:
				// Each state binds the steps afresh; a state no branch below matches leaves them
				// as initView does.
				ll_part2.setVisibility(View.VISIBLE);
				btn_part1.setOnClickListener(CaseHandleActivity.this);
				btn_part2.setOnClickListener(CaseHandleActivity.this);
				btn_part3.setOnClickListener(CaseHandleActivity.this);
				// With no open case, step 1 starts a fresh case at Prompt1Activity and the later
				// steps only show reminders.
				if (!hasUnfinishedCase) {
					btn_part1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(mActivity,
									Prompt1Activity.class));
						}
					});
					btn_part2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showNewCaseDialog("请您先拍照取证后再进行责任认定！", false);
						}
					});
					btn_part3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showNewCaseDialog("请您先进行责任认定，认定责任后再保险报案！",
									false);
						}
					});
				} else {
					// A two-point list hides the middle step and leaves photos and insurance.
					// status3 is set only for three points and is cleared for every open case, so
					// status1 alone decides whether tick 1 and arrow 1 appear.
					if (isdoublecar) {
						ll_part2.setVisibility(View.GONE);

						if (status1 && !status3) {
							// 第一个箭头表示拍照完成
							iv_right_part1.setVisibility(View.VISIBLE);
							iv_arrow_part1.setVisibility(View.VISIBLE);
						}

						btn_part1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								showNewCaseDialog("您是否要处理新案件？", true);
							}
						});

						btn_part3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// canInsurance stays "0" when the first hook was not "1", and then
								// this button does nothing.
								if (canInsurance.equals("1")) {

									Intent intent = new Intent(mActivity,
											ConfirmCompanyActivity.class);
									if (caseinfo != null) {
										intent.putExtra("caseinfo", caseinfo);
									}
									intent.putExtra("type", "single");
									startActivity(intent);
								} else if (canInsurance.equals("2")) {
									// 表示无需处理
									showCannotDialog("无责方无需保险报案，因为责任方承保保险公司已收到事故责任及图片信息，后续车辆定损及理赔服务可与责任方或责任方承保保险公司联系。");
								}
							}
						});
					} else {

						// This else branch also covers lists of any length other than 2 or 3,
						// where every flag stays false. For three points with hooks "1","0","0",
						// only status1 holds: this branch shows tick 1 and arrow 1 and sends step
						// 2 to Case_SituationActivity.
						if (status1 && !status2) {
							iv_right_part1.setVisibility(View.VISIBLE);
							iv_arrow_part1.setVisibility(View.VISIBLE);

							btn_part1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									showNewCaseDialog("您是否要处理新案件？", true);

								}
							});
							btn_part2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									Intent intent = new Intent(mActivity,
											Case_SituationActivity.class);
									intent.putExtra("type", "double");
									startActivity(intent);

								}
							});
							btn_part3.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									showNewCaseDialog(
											"请您先进行责任认定，认定责任后再保险报案！", false);

								}
							});
						} else if (status1 && status2 && !status3) {

							iv_right_part1.setVisibility(View.VISIBLE);
							iv_right_part2.setVisibility(View.VISIBLE);
							iv_arrow_part2.setVisibility(View.VISIBLE);
							iv_right_part1.setVisibility(View.VISIBLE);
							iv_arrow_part1.setVisibility(View.VISIBLE);

							btn_part1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									showNewCaseDialog("您是否要处理新案件？", true);
								}
							});
							btn_part2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									showNewCaseDialog("您已完成责任认定，请勿重复定责",
											false);

								}
							});
							btn_part3.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (canInsurance.equals("1")) {
										Intent intent = new Intent(mActivity,
												ConfirmCompanyActivity.class);
										if (caseinfo != null) {
											intent.putExtra("caseinfo", caseinfo);
										}
										intent.putExtra("type", "double");
										startActivity(intent);
									} else {
										showCannotDialog("无责方无需保险报案，因为责任方承保保险公司已收到事故责任及图片信息，后续车辆定损及理赔服务可与责任方或责任方承保保险公司联系。");
									}

								}
							});
						}
					}
				}
				break;
			// 最新案件
			case Constants.HANDLER_SUCCESS:
				// caseinfo is replaced on every response, whatever latestflag says; optString
				// gives "" for a missing key, so a missing latestflag counts as a finished case.
				try {
					String json_str = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(json_str);
					String caseinfoStr = jsonObject.optString("caseinfo");
					caseinfo = GsonUtil.jsonToBean(caseinfoStr, CaseInfo.class);
					String latestflag = jsonObject.optString("latestflag");
					String callinsure = jsonObject.optString("callinsure");
					if (latestflag.equals("1")) {
						// 最近一次案件是未处理完毕的案件
						ConfigManager.put(mActivity, "accidentno",
								caseinfo.accidentno);
						// Every flag and mark is cleared before the hooks are read, so values from
						// an earlier refresh do not carry over.
						hasUnfinishedCase = true;
						status1 = false;
						status2 = false;
						status3 = false;
						isdoublecar = false;
						isthreecar = false;
						canInsurance = "0";
						iv_arrow_part1.setVisibility(View.INVISIBLE);
						iv_arrow_part2.setVisibility(View.INVISIBLE);
						iv_right_part1.setVisibility(View.INVISIBLE);
						iv_right_part2.setVisibility(View.INVISIBLE);
						iv_right_part3.setVisibility(View.INVISIBLE);
						// If pointlist is absent, optJSONArray returns null and length() throws;
						// the catch below prints it and PROCESSSTATUS is not sent for this
						// response.
						JSONArray optJSONArray = jsonObject
								.optJSONArray("pointlist");
						// The number of points picks the layout. With 2 points, insurance
						// permission depends on the first hook. With 3 points, it depends on the
						// second hook. Any other length leaves the status fields cleared.
						if (optJSONArray.length() > 0) {
							if (optJSONArray.length() == 2) {
								isdoublecar = true;
								// 双车
								String hook0 = optJSONArray.getJSONObject(0)
										.optString("hook");
								// Example: two points with hooks "1","0" and callinsure "0" give
								// status1 true, status2 false and canInsurance "2", so step 3
								// shows the no-need notice.
								if (hook0.equals("1")) {
									// 拍照成功
									status1 = true;
									// 根据callinsure设置是否可以保险报案
									if (callinsure.equals("1")) {
										canInsurance = "1";
									} else {
										canInsurance = "2";
									}
								}
								String hook1 = optJSONArray.getJSONObject(1)
										.optString("hook");
								if (hook1.equals("1")) {
									status2 = true;
								}
							} else if (optJSONArray.length() == 3) {
								isthreecar = true;
								String hook0 = optJSONArray.getJSONObject(0)
										.optString("hook");
								if (hook0.equals("1")) {
									// 拍照成功
									status1 = true;
								}
								String hook1 = optJSONArray.getJSONObject(1)
										.optString("hook");
								if (hook1.equals("1")) {
									status2 = true;
									// With three points, the insurance choice depends on the
									// second hook, the liability step, instead of the first.
									if (callinsure.equals("1")) {
										canInsurance = "1";
									} else {
										canInsurance = "2";
									}
								}
								String hook2 = optJSONArray.getJSONObject(2)
										.optString("hook");
								if (hook2.equals("1")) {
									status3 = true;

								}
							}
						}

					} else {
						// 最近一次案件是已处理完毕的案件
						hasUnfinishedCase = false;
						// The status flags are not cleared here, but PROCESSSTATUS ignores them
						// once hasUnfinishedCase is false.
						iv_arrow_part1.setVisibility(View.INVISIBLE);
						iv_arrow_part2.setVisibility(View.INVISIBLE);
						iv_right_part1.setVisibility(View.INVISIBLE);
						iv_right_part2.setVisibility(View.INVISIBLE);
						iv_right_part3.setVisibility(View.INVISIBLE);
					}
					// Applying the state in a separate message makes the redraw run only after
					// this parse has finished, and it runs for both latestflag values.
					handler.sendEmptyMessage(PROCESSSTATUS);

				} catch (Exception e) {
					// Bad JSON, or a null caseinfo when the case is open, ends here; the marks and
					// buttons then keep whatever the last successful pass set.
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);

		}

	}

}
