/*
 * Runs the first evidence-photo screen: a camera preview on a SurfaceView, a shoot button that
 * fills preview slots, a rotating tip line, and a fling that opens RecordActivity2. surfaceCreated
 * opens the camera and starts the preview, and surfaceDestroyed releases it. Each JPEG callback
 * decodes and rotates the shot, appends it to list, posts photoIndex to hand to fill the slot, and
 * caches the unrotated bitmap under "photo" plus the index. A Timer posts to handler every three
 * seconds to swap the tip text. Back goes to the first page.
 */
package com.lanleza.driving_simple.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.ACache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 拍照取证第一页
 */
public class RecordActivity extends BaseSetupActivity implements SurfaceHolder.Callback, View.OnClickListener
{

	private TextSwitcher ts_ac_show_courseInfo;
	private SurfaceView surfaceView;
	/**
	 * 照片list
	 */
	private List<Bitmap> list;
	private Timer timer_text;
	private TextView tv_jubao_yulan;
	private ImageView pai_001;
	private ImageView pai_002;
	private ImageView pai_003;
	private ImageView pai_004;
	/**
	 * 拍照后在对应位置显示照片预览
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			tv_jubao_yulan.setVisibility(View.VISIBLE);
			switch (msg.what)
			{
			case 0:
				pai_001.setImageBitmap(list.get(0));
				break;
			case 1:
				pai_002.setImageBitmap(list.get(1));
				break;
			case 2:
				pai_003.setImageBitmap(list.get(2));
				break;
			case 3:
				pai_004.setImageBitmap(list.get(3));
				break;
			default:
				break;
			}
		}
	};
	private Handler handler;
	private Button pai_next1;
	private Button jubao_tuichu;
	private Button btn_shoot;
	private Camera camera;
	private SurfaceHolder holder;
	private ACache aCache;
	private String path;
	/**
	 * Static, so the count outlives one instance; onStop and onDestroy reset it to 0 so a new
	 * visit starts at the first slot.
	 */
	private static int photoIndex = 0;
	private ImageView iv;

	final String[] tips =
	{ "驾驶员不得在驾驶过程中或其他有碍交通安全的情况下拍照",
			"照片举证需要提供2-3张照片"
	};
	private GestureDetector mDectector;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jubao_layout);
		System.out.println("RecordActivity");
		/**
		 * 缓存目录
		 */
		// 截图默认存放路径
		path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		Toast.makeText(this, "RecordActivity", Toast.LENGTH_SHORT).show();
		// 图片缓存
		aCache = ACache.get(this);

		tv_jubao_yulan = (TextView) findViewById(R.id.tv_jubao_yulan);
		jubao_tuichu = (Button) findViewById(R.id.jubao_tuichu);
		ts_ac_show_courseInfo = (TextSwitcher) findViewById(R.id.ts_ac_show_courseInfo);
		ts_ac_show_courseInfo.setFactory(new BaseTextSwitcherFactory());
		Animation out = AnimationUtils.loadAnimation(RecordActivity.this, R.anim.out);
		Animation in = AnimationUtils.loadAnimation(RecordActivity.this, R.anim.in);
		ts_ac_show_courseInfo.setInAnimation(in);
		ts_ac_show_courseInfo.setOutAnimation(out);
		// handler must exist before bootTimer, because the timer's first task runs with zero delay
		// and calls handler.sendMessage.
		hanldre();
		bootTimer();

		btn_shoot = (Button) findViewById(R.id.shoot_button);
		surfaceView = (SurfaceView) findViewById(R.id.pai_sf);
		pai_001 = (ImageView) findViewById(R.id.pai_001);
		pai_002 = (ImageView) findViewById(R.id.pai_002);
		pai_003 = (ImageView) findViewById(R.id.pai_003);
		pai_004 = (ImageView) findViewById(R.id.pai_004);
		holder = surfaceView.getHolder();
		// Fixes the preview surface at 176 by 155 pixels, whatever the view's own size.
		holder.setFixedSize(176, 155);
		holder.addCallback(this);
		btn_shoot.setOnClickListener(this);
		list = new ArrayList<Bitmap>();

		pai_next1 = (Button) findViewById(R.id.pai_next1);
		pai_next1.setOnClickListener(this);

		ViewEvent();
	}

	private void bootTimer()
	{
		timer_text = new Timer();
		// The task runs on the Timer's own thread, so it posts a message instead of touching the
		// TextSwitcher; it first runs at 0 ms and then every 3000 ms.
		timer_text.schedule(new TimerTask() {
			@Override
			public void run()
			{
				Message msg = new Message();
				// arg2 = 2 is the marker the tip handler checks; messages without it are ignored.
				msg.arg2 = 2;
				handler.sendMessage(msg);
			}
		}, 0, 3000);
	}

	/**
	 * 文本显示
	 */
	private void hanldre()
	{
		handler = new Handler() {
			int count = 0;

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.arg2 == 2)
				{
					// count grows on every tick and is taken modulo the two tips, so ticks 0, 1,
					// 2, 3 show tips 0, 1, 0, 1.
					ts_ac_show_courseInfo.setText(tips[count++ % tips.length]);
				}
			}
		};
	}

	/**
	 * 自定义文本框显示属性
	 * 
	 */
	class BaseTextSwitcherFactory implements ViewSwitcher.ViewFactory
	{
		@Override
		public View makeView()
		{
			TextView t = new TextView(RecordActivity.this);
			t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			t.setGravity(Gravity.CENTER);
			t.setTextSize(18);
			t.setTextColor(Color.parseColor("#fffafa"));
			return t;
		}

	}

	/**
	 * 手势滚动
	 */
	private void ViewEvent()
	{
		// new一个手势监听器对象,通过它可以获取用户的手势事件（这里的手势事件比较广泛，比如滑动，拖动，抖动，按压，长按等等）
		mDectector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{

				// 判断是否能这样滑动
				if (Math.abs(e2.getRawY() - e1.getRawY()) > 100)
				{
					Toast.makeText(RecordActivity.this, "不能这样划哦!", Toast.LENGTH_SHORT).show();
				}
				else if (Math.abs(velocityX) < 100)
				{
					Toast.makeText(RecordActivity.this, "滑动的太慢了!", Toast.LENGTH_SHORT).show();
				}
				else if (e2.getRawX() - e1.getRawX() > 30)
				{
					// 显示上一个页面
					showPreviousPage();
				}
				else if (Math.abs(e1.getRawX() - e2.getRawX()) > 30)
				{
					// 显示下一个页面
					showNextPage();
				}
				else
				{
					return super.onFling(e1, e2, velocityX, velocityY);
				}
				return true;
			}
		});
	}

	/**
	 * 取证第一页：摄像头显示
	 * 
	 * @param holder
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		
		try
		{
			// Only IOException is caught; Camera.open reports a camera already in use with a
			// RuntimeException, which is not caught here.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// This rotates only the preview; the JPEG bytes keep the sensor orientation, which is
			// why the picture callback rotates each bitmap itself.
			camera.setDisplayOrientation(90);
			camera.startPreview();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		camera.release();
	}

	/**
	 * 拍照页监听事件
	 * 
	 */

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// 退出
		case R.id.jubao_tuichu:
			finish();
			break;
		// 拍照及照片预览
		case R.id.shoot_button:
			// Of the shutter, raw and JPEG callbacks, only the last one does any work.
			camera.takePicture(new Camera.ShutterCallback() {
				@Override
				public void onShutter()
				{
				}
			}, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera)
				{
				}
			}, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera)
				{
					// 此时data即为照片的内容，旋转后用于预览
					// 三个预览位轮流使用：新一轮从第一位开始，第一位显示本张照片
					if (photoIndex == 0)
					{
						// Starting a round with an empty list keeps list positions equal to
						// photoIndex, so hand reads the photo just added.
						list.clear();
					}
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					Matrix matrix = new Matrix();
					matrix.setRotate(90);
					Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
							matrix,
							true);
					list.add(rotatedBitmap);
					
					// 相关显示
					hand.sendEmptyMessage(photoIndex);
					// The unrotated bitmap is cached under keys photo0 to photo2, and each round
					// overwrites the same keys.
					aCache.put("photo" + photoIndex, bitmap);
					photoIndex = photoIndex + 1;
					// The index cycles 0, 1, 2, 0, so a fourth shot starts a new round: it clears
					// the list and replaces the first slot.
					if (photoIndex == 3)
					{
						photoIndex = 0;

					}
					// The preview stops after takePicture, so it is restarted here to allow the
					// next shot.
					camera.startPreview();
				}
			});
			break;

		// 点击跳转第二页面
		case R.id.pai_next1:
			startActivity(new Intent(this, ReportExplainActivity.class));
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		photoIndex = 0;

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		photoIndex = 0;
		// Stops the timer so it no longer posts tip updates after the activity is gone.
		timer_text.cancel();

	}

	@Override
	public void showPreviousPage()
	{
	}

	@Override
	public void showNextPage()
	{

		Intent intent = new Intent(this, RecordActivity2.class);
		// Request code 200 is the one onActivityResult matches for this screen.
		startActivityForResult(intent, 200);
		overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
		// The camera is released here so the next screen can open it.
		camera.release();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// 第一页返回
		case 200:
			// The "path" extra is read only on RESULT_OK; any other result shows the generic
			// failure toast.
			if (resultCode == RESULT_OK)
			{
				String path = data.getStringExtra("path");
				Toast.makeText(this, "存储路径为:" + path, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, "未知原因失败，请稍后重试！", Toast.LENGTH_SHORT).show();

			}
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// 跳转至首页
			 Intent intent = new Intent(RecordActivity.this,
			 FirstPagerAcitivty.class);
			 startActivity(intent);
			this.finish();

			flag = true;
		}
		else
		{
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
}
