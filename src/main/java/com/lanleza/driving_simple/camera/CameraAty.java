/*
 * An evidence-capture camera screen: photo mode takes up to three pictures, video mode records one
 * clip of 5 to 11 seconds, and the next button moves on only when exactly three photos exist. One
 * Handler takes messages from timers and touch code: arg2 == 2 rotates a tip every 3 s, arg1 == 1
 * advances the recording second counter and progress bar, and arg1 == 3 re-enables the shoot
 * button. The shoot-button listener, the swipe listener, the click handler and the lifecycle
 * methods all read and write the same mode flag (isRecode), recording flag, second counter,
 * debounce flag and tick timer. Files live in FileOperateUtil folders under the root "test".
 * onCreate passes every leftover file to the delete helpers, and onResume rebuilds the thumbnails
 * and forces photo mode.
 */
package com.lanleza.driving_simple.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.linj.FileOperateUtil;
import com.linj.camera.view.CameraContainer;
import com.linj.camera.view.CameraView;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.wfjb.CameraNext_Activitynew;
import com.lanleza.driving_simple.adapter.CameraAtyAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives CameraContainer picture callbacks: onTakePictureEnd after a capture, and onAnimtionEnd
 * with the finished bitmap for both photos and videos.
 */
public class CameraAty extends Activity implements View.OnClickListener, CameraContainer.TakePictureListener {
	public static final String TAG = "CameraAty";
	private View mHeaderBar;
	private ImageView mFlashView;
	private ImageView mSettingView;
	private GestureDetector mDectector;
	private boolean mIsRecordMode = false;// 是否是录制模式
	private ImageView mSwitchCameraView;
	private CameraContainer mContainer;
	private ImageView mThumbView;
	private ImageView mVideoIconView;

	/**
	 * Root folder name handed to the container and reused by onResume; the same literal "test" is
	 * written out elsewhere in this class.
	 */
	private String mSaveRoot;

	private ProgressBar pb_jubao_progerssbar;
	private ImageView pai_001, pai_002, pai_003;
	private TextView tv_jubao_left, tv_jubao_right, tv_jubao_mid,
			tv_jubao_yulan;
	private Button pai_next, jubao_tuichu, btn_shoot;
	private FrameLayout fl_carmear_video;
	private GridView gv_camera_gridView;// 拍险、拍摄照片录像；
	/**
	 * True only from a startRecord call that returned true until the next stopRecord; exit, next,
	 * mode switching and ACTION_CANCEL all check it before stopping a clip.
	 */
	private boolean isRecording = false;
	/**
	 * timer1 sends one tick per second while recording; timer_text rotates the tips. onStop
	 * cancels both, and a cancelled Timer cannot be rescheduled, so new ones are created each
	 * time.
	 */
	private Timer timer1, timer_text;

	private Handler handler;
	/**
	 * The handler alternates between the two entries of one of these arrays, chosen by isRecode on
	 * each 3-second message.
	 */
	String[] tipsPhoto = { "驾驶员不得在驾驶过程中或其他有碍交通安全的情况下拍照",
			"照片举证需要提供2-3张照片" };
	String[] tipsVideo = { "驾驶员不得在驾驶过程中或其他有碍交通安全的情况下拍照",
			"视频取证拍摄时间需要5-10秒" };

	private TextSwitcher ts_ac_show_courseInfo;
	/**
	 * Set when a clip reaches 10 ticks or is released at 5 ticks or more; onAnimtionEnd shows the
	 * video thumbnail only while it is true and then clears it.
	 */
	private boolean isAbove_five = false;
	/**
	 * Marks a press that started nothing (a video already exists, or shooting is still busy), so
	 * the matching ACTION_UP returns without stopping or deleting anything.
	 */
	private boolean isSecondVideo = false;
	/**
	 * Whole seconds recorded so far, raised once per timer1 tick. It is reset to 0 on every stop
	 * path except the 11-second auto-stop, which leaves it at 11 until release or cancel.
	 */
	public static int video_index = 0;
	/** Seconds of the clip kept last, read by the report form once video_index is reset. */
	public static int video_duration = 0;
	public static int photoIndex = 0;
	private CameraAtyAdapter cameraAtyAdapter;
	/**
	 * Absolute paths of photo thumbnails shown in the grid, with any path containing
	 * "video_shipin" left out; a grid click uses its position as an index into this list.
	 */
	private List<String> pic_url = new ArrayList<String>();
	/**
	 * True while the screen is in video mode; onResume always sets it back to false.
	 */
	public static boolean isRecode = false;
	/**
	 * Debounce for the shoot button: a press clears it, and it returns to true through the arg1 ==
	 * 3 message 2 s later or earlier through onTakePictureEnd.
	 */
	private boolean fastPic = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ac_serenity_camera);

		pb_jubao_progerssbar = (ProgressBar) findViewById(R.id.pb_jubao_progerssbar);
		pai_next = (Button) findViewById(R.id.pai_next);
		pai_next.setOnClickListener(this);
		tv_jubao_yulan = (TextView) findViewById(R.id.tv_jubao_yulan);
		fl_carmear_video = (FrameLayout) findViewById(R.id.fl_carmear_video);
		tv_jubao_mid = (TextView) findViewById(R.id.tv_jubao_mid);
		tv_jubao_left = (TextView) findViewById(R.id.tv_jubao_left);
		tv_jubao_right = (TextView) findViewById(R.id.tv_jubao_right);
		tv_jubao_left.setOnClickListener(this);
		tv_jubao_right.setOnClickListener(this);
		tv_jubao_yulan = (TextView) findViewById(R.id.tv_jubao_yulan);
		jubao_tuichu = (Button) findViewById(R.id.jubao_tuichu);
		jubao_tuichu.setOnClickListener(this);
		btn_shoot = (Button) findViewById(R.id.shoot_button);
		// A press starts a photo or a recording depending on isRecode; the release decides whether
		// a recording is kept or discarded.
		btn_shoot.setOnTouchListener(new View.OnTouchListener() {
			private boolean exposeIsFirst;
			private SharedPreferences spf;

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					System.out.println(".........ACTION_DOWN.............");
					// A press while fastPic is false falls to the else branch below and only shows
					// a wait message.
					if (fastPic) {
						fastPic = false;
						if (!isRecode) {
							System.out
									.println("准备拍摄。。。。。。。。。。。。。。。。。。。。");
							// Refuses a fourth photo once the image folder holds 3 .jpg files; a
							// null listing still takes the picture.
							List<File> pic_list = FileOperateUtil
									.listFiles(
											FileOperateUtil.getFolderPath(
													CameraAty.this, FileOperateUtil.TYPE_IMAGE, "test"),
											".jpg");
							if (pic_list != null) {
								if (pic_list.size() == 3) {
									Toast.makeText(CameraAty.this, "最多拍摄三张照片",
											Toast.LENGTH_SHORT).show();
								} else {
									mContainer.takePicture(CameraAty.this);
									System.out
											.println("拍摄照片ing。。。。。。。。。。。。。。。。.");
								}
							} else {
								mContainer.takePicture(CameraAty.this);
								System.out
										.println("拍摄照片ing。。。。。。。。。。。。。。。。.");
							}
						} else {
							// Only one .mp4 may exist. An existing one sets isSecondVideo, so the
							// release of this press leaves that clip alone.
							if (isRecode) {
								spf = getSharedPreferences("exposeIsFirst",
										MODE_APPEND);
								exposeIsFirst = spf.getBoolean("exposeIsFirst",
										false);
								List<File> files_video1 = FileOperateUtil
										.listFiles(
												FileOperateUtil.getFolderPath(
														CameraAty.this, FileOperateUtil.TYPE_VIDEO,
														"test"), ".mp4");
								if (files_video1 != null) {
									if (files_video1.size() > 0) {
										isSecondVideo = true;
										Toast.makeText(CameraAty.this,
												"最多拍摄一段视频", Toast.LENGTH_SHORT).show();
									} else {
										pb_jubao_progerssbar
												.setVisibility(View.VISIBLE);
										pb_jubao_progerssbar.setProgress(0);
										// The progress bar counts in seconds because the handler
										// sets its progress to video_index; bootTimer1 sends the
										// first tick 1 s later.
										isRecording = mContainer.startRecord();
										bootTimer1();
									}
								} else {
									pb_jubao_progerssbar
											.setVisibility(View.VISIBLE);
									pb_jubao_progerssbar.setProgress(0);
									isRecording = mContainer.startRecord();
									bootTimer1();
								}
							}
						}

						// Every accepted press, photo or video, queues a message with arg1 == 3
						// that sets fastPic back to true 2 s later.
						Message msg = new Message();
						msg.arg1 = 3;
						handler.sendMessageDelayed(msg, 2000);

					} else {
						// A press while busy also sets isSecondVideo, so its release does not end
						// a recording that is already running.
						isSecondVideo = true;
						 Toast.makeText(CameraAty.this, "正在处理拍摄，请稍等",Toast.LENGTH_SHORT).show();
					}
					break;

				case MotionEvent.ACTION_UP:
					System.out
							.println("-------------------------.........ACTION_up........------------------------------------------");
					if (isSecondVideo) {
						isSecondVideo = false;
						break;
					}
					if (isRecode) {
						// A clip released before 5 ticks is thrown away. For example, a release
						// after 3.5 s follows ticks at 1, 2 and 3 s, so video_index is 3, and
						// deleteThum removes the clip and its thumbnail.
						if (video_index < 5) {
							Toast.makeText(CameraAty.this, "视频最少5秒钟", Toast.LENGTH_SHORT).show();
							if (timer1 != null) {
								timer1.cancel();
								timer1 = null;
							}
							isAbove_five = false;
							stopRecord();
							video_index = 0;
							pb_jubao_progerssbar.setProgress(0);
							deleteThum();
						} else {
							if (timer1 != null) {
								timer1.cancel();
								timer1 = null;
							}
							isAbove_five = true;
							stopRecord();
							// For example, a release after 7 ticks keeps the clip with
							// video_duration 7. After the 11-second auto-stop, a release also
							// lands here and records 11.
							video_duration = video_index;
							video_index = 0;
							pb_jubao_progerssbar.setProgress(0);
						}
					}

					break;
				case MotionEvent.ACTION_CANCEL:
					// spf is only assigned by a press in record mode. Before that, spf.edit()
					// throws; the catch lets a running recording below still be stopped and discarded.
					try {
						SharedPreferences.Editor edit = spf.edit();
						edit.putBoolean("exposeIsFirst", true);
						edit.commit();
					} catch (Exception e) {
						System.out.println("exposeIsFirst为空");
					}
					// A cancel ends any pending press, so a stale flag cannot swallow the next
					// release.
					isSecondVideo = false;
					if (!isRecording) {
						// A clip that stopped itself at 11 s is kept; only its length is settled.
						if (video_index >= 5) {
							video_duration = video_index;
						}
						video_index = 0;
						pb_jubao_progerssbar.setProgress(0);
						break;
					}

					// A cancelled gesture during recording discards the clip exactly as a release
					// under 5 s does.
					if (timer1 != null) {
						timer1.cancel();
						timer1 = null;
					}
					isAbove_five = false;
					stopRecord();
					video_index = 0;
					pb_jubao_progerssbar.setProgress(0);
					deleteThum();
					System.out
							.println("MotionEvent.ACTION_CANCEL..........,.,.,.,<><><><><><><><><><><><><>><>.......................");
					break;

				default:
					break;
				}
				return true;
			}

			// Removes the video's thumbnail (path containing "video_shipin.jpg") and every .mp4 in
			// the video folder, passing each path to both the source and the thumbnail delete
			// helpers.
			private void deleteThum() {
				List<File> files_thumbnail = FileOperateUtil.listFiles(
						FileOperateUtil.getFolderPath(CameraAty.this, FileOperateUtil.TYPE_THUMBNAIL,
								"test"), ".jpg");

				if (files_thumbnail != null && files_thumbnail.size() > 0) {
					for (File file : files_thumbnail) {
						System.out
								.println(file.getAbsolutePath()
										+ "...........,,,,,,第一次进来。。。。。。。deleteThum,,,,进来了啊,,,,,,,,,,,,,,,,,,,,,,");

						// Only the video thumbnail matches; photo thumbnails in the same folder
						// are kept.
						if (file.getAbsolutePath().contains("video_shipin.jpg")) {
							FileOperateUtil.deleteSourceFile(
									file.getAbsolutePath(), CameraAty.this);
							// 删除缩略图文件
							FileOperateUtil.deleteThumbFile(
									file.getAbsolutePath(), CameraAty.this);
						}
					}
				}
				List<File> files_video = FileOperateUtil.listFiles(
						FileOperateUtil.getFolderPath(CameraAty.this, FileOperateUtil.TYPE_VIDEO,
								"test"), ".mp4");
				if (files_video != null && files_video.size() > 0) {
					for (File file : files_video) {
						System.out.println(file.getAbsolutePath());
						FileOperateUtil.deleteSourceFile(
								file.getAbsolutePath(), CameraAty.this);
						// 删除缩略图文件
						FileOperateUtil.deleteThumbFile(
								file.getAbsolutePath(), CameraAty.this);
					}
				}

			}
		});
		pai_001 = (ImageView) findViewById(R.id.pai_001);
		pai_002 = (ImageView) findViewById(R.id.pai_002);
		pai_003 = (ImageView) findViewById(R.id.pai_003);
		pai_001.setOnClickListener(this);
		pai_002.setOnClickListener(this);
		pai_003.setOnClickListener(this);
		gv_camera_gridView = (GridView) findViewById(R.id.gv_camera_gridView);
		// Opens the tapped photo thumbnail in AlbumAty; the position matches pic_url because the
		// grid adapter is built from that list.
		gv_camera_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				System.out.println("CameraAty:" + pic_url.get(position));
				Intent intent = new Intent(CameraAty.this, AlbumAty.class);
				intent.putExtra("path", pic_url.get(position));
				startActivity(intent);

			}
		});

		// 文字提示语
		ts_ac_show_courseInfo = (TextSwitcher) findViewById(R.id.ts_ac_show_courseInfo);
		// The factory must be set before the first setText, because TextSwitcher builds its two
		// views from it.
		ts_ac_show_courseInfo
				.setFactory(new CameraAty.BaseTextSwitcherFactory());
		Animation out = AnimationUtils.loadAnimation(this, R.anim.out);
		Animation in = AnimationUtils.loadAnimation(this, R.anim.in);
		ts_ac_show_courseInfo.setInAnimation(in);
		ts_ac_show_courseInfo.setOutAnimation(out);
		// The handler must exist before bootTimer, whose task runs at once with no delay and calls
		// handler.sendMessage from the timer thread. The Handler is created here on the main
		// thread, so its UI updates run on that thread.
		hanldre();// 处理消息
		bootTimer();
		mHeaderBar = findViewById(R.id.camera_header_bar);
		mContainer = (CameraContainer) findViewById(R.id.ac_serenity_container);
		mThumbView = (ImageView) findViewById(R.id.btn_thumbnail);
		mVideoIconView = (ImageView) findViewById(R.id.videoicon);
		mSwitchCameraView = (ImageView) findViewById(R.id.btn_switch_camera);
		mFlashView = (ImageView) findViewById(R.id.btn_flash_mode);
		mSettingView = (ImageView) findViewById(R.id.btn_other_setting);

		mThumbView.setOnClickListener(this);
		mFlashView.setOnClickListener(this);
		mSwitchCameraView.setOnClickListener(this);
		mSettingView.setOnClickListener(this);

		mSaveRoot = "test";
		mContainer.setRootPath(mSaveRoot);
		// Clears the files of an earlier session before the container is used.
		initThumbnail();
		// Touches on the preview area are read as horizontal swipes that switch between photo and
		// video mode.
		mContainer.setOnTouchListener(new TouchListener());
	
		
	}

	// 定时器提示语
	private void bootTimer() {
		// Runs at once and then every 3 s; each run posts a message with arg2 == 2.
		timer_text = new Timer();
		timer_text.schedule(new TimerTask() {

			@Override
			public void run() {// 任务
				Message msg = new Message();
				msg.arg2 = 2;
				handler.sendMessage(msg);
			}
		}, 0, 3 * 1000);// 立即执行，每隔3秒重复执行
	}

	// 定义消息handler,更新进度条
	private void hanldre() {
		handler = new Handler() {
			// Grows by one per tip; the modulo keeps the index in the range 0 to 1.
			int count = 0;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// arg1 and arg2 are checked separately. Tip messages leave arg1 at 0, and tick and
				// debounce messages leave arg2 at 0.
				if (msg.arg2 == 2) {
					if (!isRecode) {
						ts_ac_show_courseInfo.setText(tipsPhoto[count++
								% tipsPhoto.length]);
					} else {
						ts_ac_show_courseInfo.setText(tipsVideo[count++
								% tipsPhoto.length]);
					}
				}

				if (msg.arg1 == 1) {// 录像计时，更新进度条
					video_index++;
					pb_jubao_progerssbar.setProgress(video_index);
					// After 10 ticks the clip counts as long enough even if it is never released,
					// for example when it auto-stops.
					if (video_index == 10) {
						isAbove_five = true;
						System.out
								.println("video_index == 10..................");
					}
					// At 11 ticks the recording stops itself and its timer is cancelled.
					// video_index stays 11 so the later release or cancel can keep it as an
					// 11-second clip.
					if (video_index == 11) {
						stopRecord();
						System.out
								.println("video_index == 11..................");
						if (timer1 != null) {
							timer1.cancel();
							timer1 = null;
						}
						pb_jubao_progerssbar.setProgress(0);
					}
				}
				if (msg.arg1 == 3) {// 连续点击
					fastPic = true;
				}
			}
		};
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		bootTimer();
	}

	/**
	 * Lists images, thumbnails and videos under "test" and hands each file to both delete helpers,
	 * so a session starts with no leftover media.
	 */
	private void initThumbnail() {
		String thumbFolder_image = FileOperateUtil.getFolderPath(this, FileOperateUtil.TYPE_IMAGE,
				"test");
		String thumbFolder_thumbnail = FileOperateUtil.getFolderPath(this, FileOperateUtil.TYPE_THUMBNAIL,
				"test");
		String thumbFolder_video = FileOperateUtil.getFolderPath(this, FileOperateUtil.TYPE_VIDEO,
				"test");
		System.out
				.println("`````````````````````````````````````````````````");
		System.out.println(thumbFolder_image);
		System.out.println(thumbFolder_thumbnail);
		System.out.println(thumbFolder_video);
		System.out
				.println("`````````````````````````````````````````````````");

		List<File> files_image = FileOperateUtil.listFiles(thumbFolder_image,
				".jpg");
		List<File> files_thumbnail = FileOperateUtil.listFiles(
				thumbFolder_thumbnail, ".jpg");
		List<File> files_video = FileOperateUtil.listFiles(thumbFolder_video,
				".mp4");

		if (files_thumbnail != null && files_thumbnail.size() > 0) {
			for (File file : files_thumbnail) {
				System.out.println(file.getAbsolutePath());
				FileOperateUtil
						.deleteSourceFile(file.getAbsolutePath(), this);// 删除原文件
				// 删除缩略图文件
				FileOperateUtil
						.deleteThumbFile(file.getAbsolutePath(), this);
			}
		}

		if (files_image != null && files_image.size() > 0) {
			for (File file : files_image) {
				System.out.println(file.getAbsolutePath());
				FileOperateUtil
						.deleteSourceFile(file.getAbsolutePath(), this);// 删除原文件
				// 删除缩略图文件
				FileOperateUtil
						.deleteThumbFile(file.getAbsolutePath(), this);
			}
		}
		if (files_video != null && files_video.size() > 0) {
			for (File file : files_video) {
				System.out.println(file.getAbsolutePath());
				FileOperateUtil
						.deleteSourceFile(file.getAbsolutePath(), this);// 删除原文件
				// 删除缩略图文件
				FileOperateUtil
						.deleteThumbFile(file.getAbsolutePath(), this);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the video's thumbnail path in AlbumAty.
		case R.id.btn_thumbnail:
			String thumbnailFolder = FileOperateUtil
					.getFolderPath(this, FileOperateUtil.TYPE_THUMBNAIL, "test");
			Intent intent = new Intent(CameraAty.this, AlbumAty.class);
			intent.putExtra("path", thumbnailFolder + "/video_shipin.jpg");
			startActivity(intent);
			break;

		// The three preview slots open AlbumAty without a path extra.
		case R.id.pai_001:
			startActivity(new Intent(CameraAty.this, AlbumAty.class));
			break;
		case R.id.pai_002:
			startActivity(new Intent(CameraAty.this, AlbumAty.class));
			break;
		case R.id.pai_003:
			startActivity(new Intent(CameraAty.this, AlbumAty.class));
			break;
		case R.id.tv_jubao_left:
			
			System.out.println("左。。。。。。。。。。。");
			isRecode = true;
			tv_jubao_left.setVisibility(View.INVISIBLE);
			tv_jubao_mid.setText("视频");
			tv_jubao_right.setVisibility(View.VISIBLE);
			// 设置背景，拍摄视频
			btn_shoot.setBackgroundResource(R.drawable.video_expose);

			mIsRecordMode = true;
			// 5 is the mode code this class passes to the container for video, and 0 the code for
			// photo.
			mContainer.switchMode(5);
			break;

		case R.id.tv_jubao_right:
			System.out.println("右。。。。。。。。。。。");
			// Leaving video mode is blocked while a running clip is under 5 ticks. Otherwise any
			// recording is stopped, and video_index is reset without being copied to
			// video_duration.
			if (video_index < 5 && isRecording) {
				Toast.makeText(CameraAty.this, "视频最少5秒钟", Toast.LENGTH_SHORT).show();
				break;
			}
			isRecode = false;
			if (timer1 != null) {
				timer1.cancel();
				timer1 = null;
			}
			video_index = 0;
			pb_jubao_progerssbar.setVisibility(View.GONE);
			tv_jubao_left.setVisibility(View.VISIBLE);
			tv_jubao_mid.setText("照片");
			tv_jubao_right.setVisibility(View.INVISIBLE);
			btn_shoot.setBackgroundResource(R.drawable.camera_button);
			stopRecord();
			mIsRecordMode = false;
			mContainer.switchMode(0);

			break;
		case R.id.jubao_tuichu:

			// Stops a running recording before leaving so the container does not keep recording.
			if (isRecording) {
				if (timer1 != null) {
					timer1.cancel();
					timer1 = null;
				}
				stopRecord();
				video_index = 0;
				pb_jubao_progerssbar.setProgress(0);
			}
			finish();
			break;
		case R.id.pai_next:
			// A running clip under 5 ticks blocks moving on. A longer one is stopped and its
			// length saved, as on a kept release.
			if (isRecording) {
				if (video_index < 5) {
					Toast.makeText(CameraAty.this, "视频最少5秒", Toast.LENGTH_SHORT).show();
					break;
				}
				if (timer1 != null) {
					timer1.cancel();
					timer1 = null;
				}
				stopRecord();
				video_duration = video_index;
				video_index = 0;
				pb_jubao_progerssbar.setProgress(0);
			}
			List<File> files_image = FileOperateUtil.listFiles(
					FileOperateUtil.getFolderPath(CameraAty.this, FileOperateUtil.TYPE_IMAGE, "test"),
					".jpg");
			if (files_image != null) {

				// Exactly 3 .jpg files are required. For example, 2 photos show the "必须拍摄3张照片"
				// message, and a null listing shows "请您首先拍摄照片".
				if (files_image.size() == 3) {
					Intent next_Intent = new Intent(CameraAty.this,
							CameraNext_Activitynew.class);
					startActivity(next_Intent);
					finish();
				} else {
					Toast.makeText(CameraAty.this, "必须拍摄3张照片", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(CameraAty.this, "请您首先拍摄照片", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.btn_switch_camera:
			mContainer.switchCamera();
			break;
		case R.id.btn_flash_mode:   // 闪光灯模式切换
			// Each tap moves the flash through the cycle ON, OFF, AUTO, TORCH and back to ON,
			// updating the icon to match.
			if (mContainer.getFlashMode() == CameraView.FlashMode.ON) {
				mContainer.setFlashMode(CameraView.FlashMode.OFF);
				mFlashView.setImageResource(R.drawable.btn_flash_off);
			} else if (mContainer.getFlashMode() == CameraView.FlashMode.OFF) {
				mContainer.setFlashMode(CameraView.FlashMode.AUTO);
				mFlashView.setImageResource(R.drawable.btn_flash_auto);
			} else if (mContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
				mContainer.setFlashMode(CameraView.FlashMode.TORCH);
				mFlashView.setImageResource(R.drawable.btn_flash_torch);
			} else if (mContainer.getFlashMode() == CameraView.FlashMode.TORCH) {
				mContainer.setFlashMode(CameraView.FlashMode.ON);
				mFlashView.setImageResource(R.drawable.btn_flash_on);
			}
			break;
		case R.id.btn_other_setting:
			mContainer.setWaterMark();
			break;
		}
	}

	/**
	 * The first tick comes after 1 s and then one every second, so video_index equals the whole
	 * seconds recorded; 5 ticks means about 5 s.
	 */
	private void bootTimer1() {
		timer1 = new Timer();
		timer1.schedule(new TimerTask() {

			@Override
			public void run() {// 任务
				Message msg = new Message();
				msg.arg1 = 1;
				handler.sendMessage(msg);
			}
		}, 1 * 1000, 1 * 1000);// 1秒之后执行，每隔1秒重复执行
	}

	private void stopRecord() {
		// Also called when nothing is recording, for example from onResume and mode switches;
		// isRecording is cleared in either case.
		mContainer.stopRecord(this);
		isRecording = false;
	}

	@Override
	public void onTakePictureEnd(Bitmap thumBitmap) {
		System.out
				.println("拍照完毕了。。。。。。。。。。。。。。。。。。。。");
		fastPic = true;
	}

	@Override
	public void onAnimtionEnd(Bitmap bm, boolean isVideo) {
		if (bm != null) {
			Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(bm, 213, 213);
			if (isVideo && isAbove_five) {
				fl_carmear_video.setVisibility(View.VISIBLE);
				mThumbView.setImageBitmap(thumBitmap);
				SharedPreferences sharedPreferences = getSharedPreferences(
						"video_shipin", MODE_PRIVATE);
				SharedPreferences.Editor edit = sharedPreferences.edit();
				// Stores the time the kept clip was shown, in the pattern used by getCurrentDate.
				edit.putString("video_shipin", getCurrentDate());
				edit.commit();
				isAbove_five = false;
			} else {
				if (!isVideo) {
					List<File> files_thumbnail = FileOperateUtil.listFiles(
							FileOperateUtil.getFolderPath(CameraAty.this, FileOperateUtil.TYPE_THUMBNAIL,
									"test"), ".jpg");
					if (files_thumbnail != null && files_thumbnail.size() > 0) {
						if (pic_url != null && pic_url.size() > 0) {
							pic_url.clear();
						}
						for (File file : files_thumbnail) {
							if (!file.getAbsolutePath()
									.contains("video_shipin")) {
								pic_url.add(file.getAbsolutePath());
							}

						}
						gv_camera_gridView.setVisibility(View.VISIBLE);
						cameraAtyAdapter = new CameraAtyAdapter(CameraAty.this,
								pic_url);
						gv_camera_gridView.setAdapter(cameraAtyAdapter);
					}

				}
				tv_jubao_yulan.setVisibility(View.VISIBLE);
			}
		}
	}

	// 界面切换时候
	@Override
	protected void onResume() {
		// Clears all three preview slots and the video slot, then rebuilds the thumbnails from the
		// files on disk.
		super.onResume();
		boolean hasVideo = false;

		List<File> files = FileOperateUtil.listFiles(
				FileOperateUtil.getFolderPath(this, FileOperateUtil.TYPE_THUMBNAIL, mSaveRoot), ".jpg");
		Bitmap thumbBitmap = null;
		Bitmap videoBitmap = null;
		pai_001.setImageBitmap(null);
		pai_002.setImageBitmap(null);
		pai_003.setImageBitmap(null);
		pai_001.setVisibility(View.GONE);
		pai_002.setVisibility(View.GONE);
		pai_003.setVisibility(View.GONE);
		fl_carmear_video.setVisibility(View.INVISIBLE);
		if (files != null && files.size() > 0) {
			for (int i = 0; i < files.size(); i++) {
				thumbBitmap = BitmapFactory.decodeFile(files.get(i)
						.getAbsolutePath());
				if (thumbBitmap != null) {
					// Any thumbnail path containing "video" counts as the video's thumbnail; the
					// last one decoded is shown after the loop.
					if (files.get(i).getAbsolutePath().contains("video")) {
						hasVideo = true;
						videoBitmap = thumbBitmap;
					} else {
						fl_carmear_video.setVisibility(View.INVISIBLE);
						// The grid is rebuilt once for each photo thumbnail found; every pass
						// produces the same list.
						List<File> files_thumbnail = FileOperateUtil
								.listFiles(FileOperateUtil.getFolderPath(this,
										FileOperateUtil.TYPE_THUMBNAIL, "test"), ".jpg");
						if (files_thumbnail != null
								&& files_thumbnail.size() > 0) {
							if (pic_url != null && pic_url.size() > 0) {
								pic_url.clear();
							}
							for (File file : files_thumbnail) {
								if (!file.getAbsolutePath().contains(
										"video_shipin")) {
									pic_url.add(file.getAbsolutePath());
								}
							}
							gv_camera_gridView.setVisibility(View.VISIBLE);
							cameraAtyAdapter = new CameraAtyAdapter(this,
									pic_url);
							gv_camera_gridView.setAdapter(cameraAtyAdapter);
						}
					}
				}
			}
			if (hasVideo) {
				fl_carmear_video.setVisibility(View.VISIBLE);
				mThumbView.setImageBitmap(videoBitmap);
			}

		} else {
			// 说明没有拍摄照片
			gv_camera_gridView.setVisibility(View.GONE);
			// With no thumbnails the grid gets an adapter over the current pic_url, and the video
			// thumbnail and preview label are cleared.
			cameraAtyAdapter = new CameraAtyAdapter(this, pic_url);
			gv_camera_gridView.setAdapter(cameraAtyAdapter);
			mThumbView.setImageBitmap(null);
			mVideoIconView.setVisibility(View.VISIBLE);
			tv_jubao_yulan.setVisibility(View.INVISIBLE);
		}

		// Every resume forces photo mode and stops any recording, whatever mode was active before.
		video_index = 0;
		pb_jubao_progerssbar.setVisibility(View.GONE);
		pb_jubao_progerssbar.setProgress(0);
		isRecode = false;
		tv_jubao_left.setVisibility(View.VISIBLE);
		tv_jubao_mid.setText("照片");
		tv_jubao_right.setVisibility(View.INVISIBLE);
		btn_shoot.setBackgroundResource(R.drawable.camera_button);
		stopRecord();
		mIsRecordMode = false;
		mContainer.switchMode(0);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both timers are dropped, so no tick or tip message reaches the handler while the
		// activity is stopped.
		if (timer1 != null) {
			timer1.cancel();
			timer1 = null;
		}
		if (timer_text != null) {
			timer_text.cancel();
			timer_text = null;
		}

	}

	// 获取当前的时间并转换成字符串以一个字符串的形式返回
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(new Date());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A horizontal drag across the preview switches modes: to the right selects video, to the left
	 * selects photo.
	 */
	private final class TouchListener implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if (isRecode) {
					mContainer.switchMode(0);
				} else {
					mContainer.switchMode(5);
				}

				// The press point is also the start of the end point, so a tap without a move
				// measures a distance of 0.
				stratX = event.getX();
				startY = event.getY();
				endX = stratX;
				endY = startY;

			}
				break;
			case MotionEvent.ACTION_UP:
				// endX and endY start at the press point on ACTION_DOWN and follow ACTION_MOVE, so
				// a tap without a move measures 0.
				float dx = endX - stratX;
				float dy = endY - startY;
				float distance = (float) Math.sqrt(dx * dx + dy * dy);
				// The drag must be longer than 30 px. For example, a drag from x = 100 to x = 140
				// with no vertical change gives distance 40 and dx 40, which selects video; a 20
				// px drag does nothing.
				if (distance > 30 && dx > 0) {
					// 照片——》视频 向右滑动，属于拍视频
					if (!isRecode) {
						isRecode = true;
						tv_jubao_left.setVisibility(View.INVISIBLE);
						tv_jubao_mid.setText("视频");
						tv_jubao_right.setVisibility(View.VISIBLE);
						// 设置背景，拍摄视频
						btn_shoot.setBackgroundResource(R.drawable.video_expose);

						mIsRecordMode = true;
						mContainer.switchMode(5);
					}
				} else if (distance > 30 && dx < 0) {
					// 视频——》照片 向左滑动，属于拍照片
					if (video_index < 5 && isRecording) {
						Toast.makeText(CameraAty.this, "视频最少5秒钟", Toast.LENGTH_SHORT).show();
					} else {
						isRecode = false;
						if (timer1 != null) {
							timer1.cancel();
							timer1 = null;
						}
						video_index = 0;
						pb_jubao_progerssbar.setVisibility(View.GONE);
						tv_jubao_left.setVisibility(View.VISIBLE);
						tv_jubao_mid.setText("照片");
						tv_jubao_right.setVisibility(View.INVISIBLE);
						btn_shoot.setBackgroundResource(R.drawable.camera_button);
						stopRecord();
						mIsRecordMode = false;
						mContainer.switchMode(0);
					}
				}

				break;

			case MotionEvent.ACTION_MOVE:
				endX = event.getX();
				endY = event.getY();

				break;
			}
			return true;
		}
	}

	/**
	 * Press and current pointer positions shared by TouchListener's ACTION_DOWN, ACTION_MOVE and
	 * ACTION_UP.
	 */
	float stratX = 0, startY = 0, endX = 0, endY = 0;

	/**
	 * Builds each of the two TextSwitcher children as a centered TextView with 18-size text in a
	 * fixed colour.
	 */
	private class BaseTextSwitcherFactory implements ViewSwitcher.ViewFactory {

		@Override
		public View makeView() {
			TextView textView = new TextView(CameraAty.this);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(18);
			textView.setTextColor(Color.parseColor("#fffafa"));
			return textView;
		}

	}



}
