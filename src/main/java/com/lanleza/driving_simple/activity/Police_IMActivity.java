/*
 * Runs a case chat between the user and traffic police: text messages, push-to-talk MP3 voice
 * notes and photos, plus a heartbeat that waits for the police ruling on the case. Outgoing text
 * and voice are first saved to the local FinalDb by makeEntity, which posts a MESSAGEEvent so the
 * list reloads from the database, and are then posted through AsynIM. MyHandler drives three timed
 * flows: a 1-second recording tick, the delayed voice send (VOICE_DELAY), and a 5-second KEEPALIVE
 * poll. The poll stops once a ruling arrives; onStart restarts it if the ruling came while the
 * screen was in the background. initView attaches the adapter built in initData, so it relies on
 * initData having run first.
 */
package com.lanleza.driving_simple.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kubility.demo.MP3Recorder;
import com.lanleza.bjjj_driving.R;
import com.lanleza.bjjj_driving.service.UploadPicService;
import com.lanleza.driving_simple.adapter.ChatMsgViewAdapter;
import com.lanleza.driving_simple.bean.PhotoInfos;
import com.lanleza.driving_simple.bean.Police_IM;
import com.lanleza.driving_simple.customeview.MyDialog;
import com.lanleza.driving_simple.event.CloseIMMESSAGEEvent;
import com.lanleza.driving_simple.event.MESSAGEEvent;
import com.lanleza.driving_simple.util.AsynIM;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.Base64Utils;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DateUtil;
import com.lanleza.driving_simple.util.InputVerifyUtil;
import com.lanleza.driving_simple.util.MyUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

/**
 * MyHandler is an inner class and keeps a reference to the activity; the annotation silences the
 * lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class Police_IMActivity extends BaseActivity implements OnClickListener

{
	/**
	 * Each handled KEEPALIVE sends one heartbeat request and, while isActive holds, schedules the
	 * next one 5000 ms later.
	 */
	private static final int KEEPALIVE = 101;
	private ListView lv_content;

	private Button btn_send, btn_camera;
	private Button btn_speak;
	/**
	 * Set on each touch down; the tick handler reads it when it queues the VOICE_DELAY send.
	 */
	private String mp3name;
	private TextView tv_title, tv_return;
	private ImageView iv_toggle_speak;
	private ImageView iv_toggle_keyboard;
	private LinearLayout ll_speak;
	private LinearLayout ll_keyboard;
	private EditText et_content;

	// 音频功能
	private MP3Recorder mp3Recorder = null;
	/**
	 * beginTimestamp is set on touch down and endTimestamp on release; a gap under 800 ms discards
	 * the recording, and checkIs60S also measures from beginTimestamp.
	 */
	private long beginTimestamp, endTimestamp;
	/**
	 * sn is the MD5 of app key, secret and userid, computed once in initData and passed with every
	 * AsynIM post.
	 */
	private String userid, sn, taskno;
	private String imuser_to;// 接收方
	public Handler handler;
	private static final int CAMERA = 100;
	/**
	 * Sent 2000 ms after the return tap, so the closing progress stays visible before the screen
	 * finishes.
	 */
	private static final int RETURN = 701;
	/**
	 * sendingProgress is shown on release and dismissed by MESSAGEEvent or a send failure;
	 * closingProgress belongs to RETURN; progressDialog is dismissed by POLICE_REPORT.
	 */
	private ProgressDialog progressDialog, sendingProgress, closingProgress;

	public AlertDialog dialog = null;

	/**
	 * Replaced with a fresh list from the database on every MESSAGEEvent, filtered by the case
	 * number in taskno.
	 */
	public List<Police_IM> ims = new ArrayList<Police_IM>();
	private ChatMsgViewAdapter adapter;
	private FinalDb db;// 本地数据库
	/**
	 * True tells the next recording tick to stop ticking and queue the voice send; it is set on
	 * release and when the 60-second cap is hit.
	 */
	private boolean is60S = false;

	private boolean isFlag = true;
	private MediaPlayer mMediaPlayer, alarmPlayer;

	/**
	 * Fixed at 10316 by sendNotify and used as both request code and notification id, so
	 * notifiCancle, which clears id 0, leaves the ruling notification alone.
	 */
	private int notifyNum;// 通知栏
	private NotificationManager nm;
	public ActivityManager mActivityManager;

	private String json_str;

	/**
	 * The KEEPALIVE chain only reschedules while this is true; it is cleared when a ruling
	 * arrives, when the user accepts it, and in onDestroy.
	 */
	private boolean isActive = true;// 是否一直轮询
	private String photoname;
	/**
	 * Set only by sendNotify, marking that a ruling arrived while in the background.
	 */
	private boolean success = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.police_im);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Removes the chat notification (id 0) once the user is back on screen.
		notifiCancle();
		if (success && !isActive)
		{
			// 后台时收到快处单后停止了轮询，回到前台再次轮询
			success = false;
			isActive = true;
			// Removing pending KEEPALIVE messages first keeps two polling chains from running at
			// once.
			handler.removeMessages(KEEPALIVE);
			handler.sendEmptyMessage(KEEPALIVE);
		}
	}

	public void notifiCancle()
	{
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Only id 0 is cleared, the id showNotifi always uses.
		nm.cancel(0);
	}

	@Override
	public void initData()
	{
		handler = new MyHandler();
		// The first heartbeat fires after 5 seconds; each handled one schedules the next.
		handler.sendEmptyMessageDelayed(KEEPALIVE, 5000);// 启动心跳轮询
		// Registration lets the onEventMainThread methods receive MESSAGEEvent and
		// CloseIMMESSAGEEvent on the main thread.
		EventBus.getDefault().register(this);
		db = FinalDb.create(getApplicationContext());
		taskno = ConfigManager.getString(mActivity, "accidentno", "");
		// Loads only this case's history, matching caseno against the stored accidentno.
		ims = db.findAllByWhere(Police_IM.class, "caseno = '" + taskno + "'");

		adapter = new ChatMsgViewAdapter(this, ims);
		userid = ConfigManager.getString(mActivity, "userid", "");
		imuser_to = ConfigManager.getString(mActivity, Constants.NOW_TRAFFIC_TEAMNO, "");
		// The same MD5 formula is rebuilt in getKeepAlive for the heartbeat URL.
		sn = CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + ConfigManager.getString(mActivity, "userid", ""));
	}

	/**
	 * Runs after every makeEntity save, so a sent message shows in the list as soon as it is
	 * stored locally; it also re-enables the speak button and dismisses the sending progress.
	 */
	public void onEventMainThread(MESSAGEEvent event)
	{
		btn_speak.setClickable(true);
		prodialogdis(sendingProgress);
		boolean backgound = MyUtil.isActivityToBackground(this);
		// When the screen is in the background, a notification reopens this activity instead.
		if (backgound)
		{
			System.out.println(MyUtil.isActivityToBackground(this));
			Intent im_intent = new Intent(mActivity, Police_IMActivity.class);
			im_intent.putExtra("single", true);
			showNotifi(this, "通知", "即时消息", "交警发来的即时消息", im_intent, true);
		}
		if (adapter != null)
		{
			// A new adapter is built because ims is replaced by a new list rather than updated in
			// place.
			ims = db.findAllByWhere(Police_IM.class, "caseno = '" + taskno + "'");
			adapter = new ChatMsgViewAdapter(this, ims);
			lv_content.setAdapter(adapter);
			// Scrolls to the newest message at index size-1; an empty list skips the scroll.
			if (lv_content != null && ims.size() >= 1)
			{
				lv_content.setSelection(ims.size() - 1);
			}
		}
	}

	public void onEventMainThread(CloseIMMESSAGEEvent event)
	{
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Builds a legacy Notification with lights, sound and vibration that clears itself when
	 * tapped, always under id 0, so a newer one replaces the older one.
	 */
	private void showNotifi(Context context, String title, String content, String tickerText, Intent intent, boolean singleInTask)
	{
		final Notification notification = new Notification();
		notification.icon = R.drawable.bjjj_icon;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = tickerText;
		if (intent != null)
		{
			if (singleInTask)
			{
				// 若任务中已有该页面，则清除其上方的页面
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			// 页面已在栈顶时不再新建
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// A random request code keeps this PendingIntent separate from earlier ones instead of
			// updating their extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					context, new Random().nextInt(),
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, title, content,
					pendingIntent);
		} else
		{
			notification.setLatestEventInfo(context, title, content, null);
		}
		NotificationManager notificationManager =
				(NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, notification);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_return:// 退出交警通信
				closingProgress = showProgress("正在关闭沟通对话，请稍等");
				// The actual close happens in the RETURN case of MyHandler 2000 ms later.
				handler.sendEmptyMessageDelayed(RETURN, 2000);
				break;
			case R.id.btn_camera:
				takePic();
				break;
			case R.id.iv_toggle_speak:// 显示发送声音方式按钮
				ll_speak.setVisibility(View.VISIBLE);
				ll_keyboard.setVisibility(View.GONE);
				break;
			case R.id.btn_send:// 发文字
				String content = et_content.getText().toString();
				if (content != null && !content.equals(""))
				{
					if (!InputVerifyUtil.verifyPinglun(content))
					{
						showToask("输入内容不支持表情符号和特殊字符，请删除后再提交");
					} else
					{
						// makeEntity runs first as an argument, saving the row and returning its
						// uuid; msgtype "0" marks text, with no file name and length 0 in the
						// positions sendVoice fills.
						new AsynIM(mActivity).postMessage(content, "", "0",
								makeEntity(content, 0, "0"), "0", imuser_to, "0",
								userid, sn);
					}
				} else
				{
					showToask("文字内容不能为空");
				}
				// The field is cleared in every branch, including when the text was rejected.
				et_content.setText("");
				break;
			case R.id.iv_toggle_keyboard:// 显示发送文字方式按钮
				ll_keyboard.setVisibility(View.VISIBLE);
				ll_speak.setVisibility(View.GONE);
				break;
		}
	}

	// 拍照
	private void takePic()
	{

		Intent intent = new Intent(mActivity, CustomeCameraActivity.class);
		// 609 is both the extra and the request code matched in onActivityResult.
		intent.putExtra("phototype", 609);
		startActivityForResult(intent, 609);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A camera result with no data, such as a cancel, is ignored.
		if (data != null)
		{
			if (requestCode == 609)
			{
				String photoname = data
						.getStringExtra("photoname");
				PhotoInfos photoInfo = makePhotoInfo(photoname, resultCode);
				if (photoInfo != null)
				{
					startPostPhoto(photoInfo);
				} else
				{
					showToask("照片保存失败，稍后请重新尝试");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The upload runs in UploadPicService; this activity only hands over the PhotoInfos and the
	 * bupai flag.
	 */
	private void startPostPhoto(PhotoInfos photoInfo)
	{
		Intent service = new Intent(getApplicationContext(),
				UploadPicService.class);
		service.putExtra("photoinfo", photoInfo);
		service.putExtra("bupai", true);
		startService(service);
	}

	/**
	 * Returns null when MyUtil.getFileStr yields an empty string for the saved photo; otherwise
	 * fills image type "5", flow type "1", the current location and capture time.
	 */
	private PhotoInfos makePhotoInfo(String photoname, int requestCode)
	{
		PhotoInfos photoinfo = new PhotoInfos();
		photoinfo.setImagename(photoname);
		photoinfo.setUserid(ConfigManager.getString(mActivity, "userid", ""));
		photoinfo.setAccidentno(ConfigManager.getString(mActivity, "accidentno", ""));
		String photostr = MyUtil.getFileStr(mActivity, new File(Constants.PHOTOPATH + photoname));
		if (TextUtils.isEmpty(photostr))
		{
			showToask("照片保存失败，稍后请重新尝试");
			photoinfo = null;
		} else
		{
			photoinfo.setImagetype("5");
			photoinfo.setFlowtype("1");
			photoinfo.setImagelon(String.valueOf(MyApplication.application.getLongitude()));
			photoinfo.setImagelat(String.valueOf(MyApplication.application.getLatitude()));
			photoinfo.setImagedate(DateUtil.getDateTime());// 拍摄时间
			photoinfo.setSize("");
		}
		return photoinfo;
	}

	@Override
	public void initView()
	{
		lv_content = (ListView) findViewById(R.id.lv_content);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_speak = (Button) findViewById(R.id.btn_speak);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_return = (TextView) findViewById(R.id.tv_return);
		iv_toggle_speak = (ImageView) findViewById(R.id.iv_toggle_speak);
		iv_toggle_keyboard = (ImageView) findViewById(R.id.iv_toggle_keyboard);
		ll_speak = (LinearLayout) findViewById(R.id.ll_speak);
		ll_keyboard = (LinearLayout) findViewById(R.id.ll_keyboard);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_camera = (Button) findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(this);
		lv_content.setSelected(true);
		lv_content.setAdapter(adapter);

		tv_return.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		iv_toggle_speak.setOnClickListener(this);
		iv_toggle_keyboard.setOnClickListener(this);

		// Push-to-talk: pressing starts recording and a 1-second tick; releasing sets is60S so the
		// next tick queues the send. Example: press at 0, release at 1500, tick at 2000 queues
		// VOICE_DELAY, sendVoice runs near 3000.
		btn_speak.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				boolean consumed = true;

				boolean isNetWork = MyUtil.checkNetworkInfo(mActivity);
				// With no network the press is consumed without recording, so the later release
				// finds mp3Recorder null and does nothing.
				if (!isNetWork && action == MotionEvent.ACTION_DOWN)
				{
					Toast.makeText(mActivity, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
					return consumed;
				}
				switch (action)
				{
					case MotionEvent.ACTION_UP:
						if (mp3Recorder == null)
						{
							break;// 未在录音（按下时无网络，或已满60秒自动发送）
						}
						sendingProgress = showProgress("正在发送消息，请稍后...");
						btn_speak.setClickable(false);
						is60S = true;
						endTimestamp = System.currentTimeMillis();
						if (mp3Recorder != null)
						{
							mp3Recorder.stop();
							mp3Recorder = null;
						}
						System.out.println("up-----------");
						// Example: release at 500 ms removes the tick pending for 1000 ms, so
						// nothing is queued and the flags are reset.
						if (endTimestamp - beginTimestamp < 800)
						{
							Toast.makeText(mActivity, "您说话时间太短", Toast.LENGTH_SHORT).show();
							handler.removeMessages(1);
							is60S = false;
							btn_speak.setClickable(true);
							prodialogdis(sendingProgress);
						}
						break;
					case MotionEvent.ACTION_DOWN:
						is60S = false;
						// The previous cue player is released before a new one is created so
						// players do not pile up.
						if (mMediaPlayer != null)
						{
							mMediaPlayer.release();
						}
						mMediaPlayer = MediaPlayer.create(mActivity, R.raw.voice_go);
						mMediaPlayer.start();
						beginTimestamp = System.currentTimeMillis();
						System.out.println("down-----------");
						if (mp3Recorder == null)
						{
							mp3name = DateUtil.getTimeStamp() + ".mp3";
							String filePath = Constants.MP3PATH + mp3name;
							mp3Recorder = new MP3Recorder(filePath, 8000);
							mp3Recorder.start();
						}
						// Starts the tick that checks the 60-second cap and later queues the send.
						handler.sendEmptyMessageDelayed(1, 1000);
						break;
				}
				// Returning false after handling lets the button's own touch handling see the
				// event as well.
				consumed = false;
				return consumed;
			}
		});
	}

	/**
	 * Reads userid and accidentno fresh from config for each request. Only resultcode 1 acts;
	 * other codes and failures are ignored, and the next KEEPALIVE simply retries.
	 */
	private void getKeepAlive()
	{
		String userid = ConfigManager.getString(getApplicationContext(), "userid", "");
		String taskno = ConfigManager.getString(getApplicationContext(), "accidentno", "");
		String url_str = Constants.URL + "processpapertimer" +
				"?" + "userid=" + userid + "&appkey=" + "YOUR_APP_KEY" +
				"&sn=" + CipherUtil.encodeByMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + userid) +
				"&" + "accidentno=" + taskno +
				"&paperno=";
		System.out.println("发送心跳请求:" + url_str);
		new AsyncHttpUtil(getApplicationContext())
				.get_RequestHttp(url_str, new AsyncHttpUtil.AsynyHttpInterface()
				{
					@Override
					public void onSuccess(Bundle bundle)
					{
						int resultcode = bundle.getInt("resultcode");
						// Checking isActive drops a response that arrives after polling has
						// already stopped, such as a second request still in flight.
						if (resultcode == 1 && isActive)
						{
							try
							{
								json_str = bundle.getString("json_str");
								System.out.println("IM获取心跳快处单返回串=" + json_str);
								JSONObject jsonObject = new JSONObject(json_str);
								String paperno = jsonObject.optString("paperno");
								// The paper number and the full JSON are stored so other screens
								// can read them.
								ConfigManager.put(getApplicationContext(), "now_police_paperno", paperno);
								ConfigManager.put(getApplicationContext(), "process_json_str", json_str);
								// Clearing isActive here makes the KEEPALIVE handler stop
								// rescheduling.
								isActive = false;
								boolean inBackground = MyUtil.isActivityToBackground(Police_IMActivity.this);
								if (inBackground)
								{
									sendNotify();
								} else
								{
									showDialog();
								}
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onStart()
					{

					}

					@Override
					public void onFailure()
					{

					}
				});

	}

	private void startAlarm()
	{
		// Kept in alarmPlayer so onDestroy can stop and release it.
		alarmPlayer = MediaPlayer.create(this, R.raw.voice);
		try
		{
			alarmPlayer.prepare();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		alarmPlayer.start();
	}

	/**
	 * Plays the alarm and shows a dialog that cannot be cancelled; accepting opens the confirm
	 * screen with json_str and finishes this chat.
	 */
	public void showDialog()
	{
		startAlarm();

		AlertDialog dialog = new MyDialog().creatSingleDialog(
				"交警给您发来事故责任指导意见，请接收", "接收", mActivity,
				new MyDialog.SingelDialogImp()
				{
					@Override
					public void setPosotive()
					{
						isActive = false;
						Intent intent = new Intent(
								getApplicationContext(),
								Case_Double_JJ_Handle_Sign1_Confirm_Activity.class);
						intent.putExtra("json_str", json_str);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
				}).create();
		dialog.setCancelable(false);
		dialog.show();
	}

	public void sendNotify()
	{
		// Tapping opens the confirm screen with json_str; setting success lets onStart resume
		// polling when the user returns.
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.bjjj_icon, "快处信息到了",
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(Police_IMActivity.this, Case_Double_JJ_Handle_Sign1_Confirm_Activity.class);
		intent.putExtra("json_str", json_str);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notifyNum = 10316;
		PendingIntent pendingIntent = PendingIntent.getActivity(Police_IMActivity.this, notifyNum, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(Police_IMActivity.this, "快处信息到了", "交警给您发来事故责任指导意见，请接收", pendingIntent);
		success = true;
		nm.notify(notifyNum, notification);
	}

	/**
	 * 返回消息的唯一标识
	 */
	public String makeEntity(String content, int videolength, String msgtype)
	{
		// The uuid is userid plus a timestamp. The row is saved with an empty msgid and state
		// "302" before any network call, and voicelength holds KB for voice and 0 for text.
		Police_IM police_IM = new Police_IM();
		String uuid = userid + DateUtil.getTimeStamp();
		police_IM.setUuid(uuid);
		police_IM.setMsgid("");
		police_IM.setCaseno(taskno);
		police_IM.setMsgtype(msgtype);// 0文字，1语音
		police_IM.setContent(content);
		police_IM.setSendtime(DateUtil.getDateTime());
		police_IM.setPerson_from(userid);
		police_IM.setPerson_to(imuser_to);
		police_IM.setVoicelength(String.valueOf(videolength));
		police_IM.setState("302");
		db.save(police_IM);
		// Posting here refreshes the list through onEventMainThread(MESSAGEEvent).
		EventBus.getDefault().post(new MESSAGEEvent());
		return uuid;
	}

	/**
	 * Reads the whole MP3 into memory in 2048-byte chunks, Base64-encodes it and posts it. Size in
	 * KB is truncated then increased by one: 5000 bytes gives 4+1 = 5, and 1024 bytes gives 2.
	 */
	public void sendVoice(String mp3name)// 采用字节流直接发送
	{
		File fileImage = new File(Constants.MP3PATH + mp3name);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		RandomAccessFile randFile = null;
		try
		{
			randFile = new RandomAccessFile(fileImage, "r");
			randFile.seek(0);
			byte[] buffer = new byte[2048];
			int read;
			while ((read = randFile.read(buffer, 0, buffer.length)) != -1)
			{
				baos.write(buffer, 0, read);
			}
			randFile.close();
			String video_str = Base64Utils.encodeToString(baos.toByteArray(), true);
			int video_length = baos.size();
			int sizeKb = video_length / 1024;
			new AsynIM(mActivity).postMessage(video_str, mp3name, (sizeKb + 1) + "",
					makeEntity(mp3name, (sizeKb + 1), "1"), "1", imuser_to, "0",
					userid, sn);
		} catch (Exception e)
		{
			// On failure the speak button and progress are restored here; on success the
			// MESSAGEEvent from makeEntity restores them.
			btn_speak.setClickable(true);
			prodialogdis(sendingProgress);
			showToask("录音系统异常，请重新录制");
			try
			{
				if (baos != null)
				{
					baos.close();
				}
				if (randFile != null)
				{
					randFile.close();
				}
			} catch (Exception e2)
			{
				e2.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	public void sendMessage(String mp3name)
	{
		// Queues the same VOICE_DELAY message the tick handler builds, so the file is sent one
		// second later on the handler's thread.
		Message msg = new Message();
		msg.what = Constants.VOICE_DELAY;
		msg.obj = mp3name;
		handler.sendMessageDelayed(msg, 1000);
	}

	/**
	 * Created in initData on the main thread, so every case runs on the UI looper and can touch
	 * views directly.
	 */
	public class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Recording tick: while recording, check the cap and tick again; once is60S is
				// set, queue the send one second later and reset the flag.
				case 1:
					if (!is60S)
					{
						checkIs60S();
						handler.sendEmptyMessageDelayed(1, 1000);
					} else
					{
						Message msg1 = new Message();
						msg1.what = Constants.VOICE_DELAY;
						msg1.obj = mp3name;
						handler.sendMessageDelayed(msg1, 1000);
						is60S = false;
					}
					break;
				case Constants.VOICE_DELAY:
					sendVoice((String) msg.obj);
					break;
				case KEEPALIVE:
					if (isActive)
					{
						getKeepAlive();
						handler.sendEmptyMessageDelayed(KEEPALIVE, 5000);
					}
					break;
				case RETURN:
					prodialogdis(closingProgress);
					// Stops any playback in the list before finishing.
					adapter.playOrStopMusic("");
					finish();
					break;
				// ACTION_CALL dials the number directly, which Android allows only with the
				// CALL_PHONE permission.
				case Constants.POLICE_REPORT:
					prodialogdis(progressDialog);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + "123"));
					startActivity(intent);
					break;
			}
			super.handleMessage(msg);
		}
	}

	// 判断是否录音超过60s
	private void checkIs60S()
	{
		// The cap is checked only on one-second ticks, so recording stops between 61 and 62
		// seconds after the press.
		if (System.currentTimeMillis() - beginTimestamp >= 61000)
		{
			System.out.println(System.currentTimeMillis() - beginTimestamp);
			if (mp3Recorder != null)
			{
				mp3Recorder.stop();
				// With the recorder cleared, the later release breaks early and does not start a
				// second send.
				mp3Recorder = null;
			}
			if (mMediaPlayer != null)
			{
				mMediaPlayer.release();
			}
			mMediaPlayer = MediaPlayer.create(mActivity, R.raw.voice);
			mMediaPlayer.start();
			Toast.makeText(mActivity, "语音最多60秒", Toast.LENGTH_SHORT).show();
			is60S = true;
		} else
		{
			System.out.println(System.currentTimeMillis() - beginTimestamp);
			is60S = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Any key, such as back, first stops list playback, then default handling runs.
		adapter.playOrStopMusic("");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		// A KEEPALIVE still queued will fire once more but do nothing, because isActive is now
		// false.
		isActive = false;
		isFlag = false;
		if (alarmPlayer != null)
		{
			alarmPlayer.stop();
			alarmPlayer.release();
		}
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
