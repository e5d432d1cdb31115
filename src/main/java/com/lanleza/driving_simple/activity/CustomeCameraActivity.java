/*
 * Shows a full-screen landscape camera preview under a guide frame and returns one saved photo to
 * the caller. The surface callback opens and configures the camera in initCamera when the surface
 * changes, and releases it when the surface is destroyed. A touch on the preview area places a
 * focus marker, which MyHandler removes after two seconds, and reopens the camera. The shutter
 * button decodes the JPEG, writes it into Constants.PHOTOPATH and finishes with the file name as
 * the result. canPhoto and the button's clickable state keep a second capture from starting while
 * one is running.
 */
package com.lanleza.driving_simple.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * initData reads tv_title and iv_frame, which initView assigns, so initView must run before
 * initData.
 */
public class CustomeCameraActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{


	private RelativeLayout fl_sv;
	private SurfaceView sv_camera;
	private SurfaceHolder mHolder;
	private ImageView iv_photo;
	private ImageView iv_flash;
	private ImageView iv_frame;
	private Camera mCamera;
	private boolean hasFocus = false;

	private TextView tv_title;
	private TextView tv_return;

	private MyHandler mHandler;
	private static final int REMOVE_FOCUS = 100;//移除聚焦框
	private Bitmap focus_bitmap;
	private ImageView imageBox;
	private int midX;
	private int midY;
	/**
	 * Touch coordinates of the last ACTION_DOWN, relative to fl_sv.
	 */
	private float focusX,focusY;
	
	/**
	 * Tracks whether the torch is on; initCamera resets it to false because it sets the flash mode
	 * to off.
	 */
	boolean flashFlag = false;
	private ActivityManager mActivityManager;
	private SurfaceHolder.Callback callback;
	/**
	 * Taken from the "phototype" extra (default 0) and later used as the result code passed to
	 * setResult.
	 */
	public int phototype ;
	/**
	 * Cleared when a capture starts and set back after a failed capture or a successful save.
	 */
	private boolean canPhoto = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
		//保持屏幕常亮，横屏显示，无标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//设置为横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// requestWindowFeature has to come before setContentView, or Android throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(R.layout.custome_camera_layout);

		// The layout is set before the base onCreate runs.
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void initData() {
	
		

		String type = getIntent().getStringExtra("type");
		// Read here with default 1 and again below with default 0. With no extra, post is 1 and
		// picks the second array entry, while phototype stays 0 and skips the block below.
		int post = getIntent().getIntExtra("phototype", 1);

		LogUtils.d(" type==" + type);
		LogUtils.d(" post==" + post);
		// "single" uses the three-entry dcar arrays; any other type, null included, uses the s
		// arrays. Only the upper bound is checked, against the names array.
		if ("single".equals(type)) {
			if(post < dcarimgicon.length){
			iv_frame.setBackgroundResource(dcarimgicon[post]);
			tv_title.setText(dcartextName[post]);
		    }
		} else {
		    if(post < stextName.length){
			iv_frame.setBackgroundResource(scarimgicon[post]);
			tv_title.setText(stextName[post]);
		    }
		}



		// ====== 创建消息缓存队列  ======
		mHandler = new MyHandler();

		// When phototype equals one of the listed Constants values, this block overrides the title
		// and frame chosen above. Any other non-zero value keeps the earlier choice.
		Intent intent = getIntent();
		if(intent != null){
			phototype = intent.getIntExtra("phototype", 0);
			if(phototype!=0){
				if(phototype == Constants.SINGLE_PHOTO_CQF){
					tv_title.setText("侧前方");
					iv_frame.setBackgroundResource(R.drawable.single_cqf1);
				}else if(phototype == Constants.SINGLE_PHOTO_CHF){
					tv_title.setText("侧后方");
					iv_frame.setBackgroundResource(R.drawable.single_chf1);
				}else if(phototype == Constants.SINGLE_PHOTO_PZ){
					tv_title.setText("碰撞部位");
					iv_frame.setBackgroundResource(R.drawable.single_pz1);
				}else if(phototype == Constants.DOUBLE_PHOTO_CQF){
					tv_title.setText("侧前方");
					iv_frame.setBackgroundResource(R.drawable.double_cqf1);
				}else if(phototype == Constants.DOUBLE_PHOTO_CHF){
					tv_title.setText("侧后方");
					iv_frame.setBackgroundResource(R.drawable.double_chf1);
				}else if(phototype == Constants.DOUBLE_PHOTO_BFQJ){
					tv_title.setText("本方车全景");
					iv_frame.setBackgroundResource(R.drawable.double_bfqj1);
				}else if(phototype == Constants.DOUBLE_PHOTO_DFQJ){
					tv_title.setText("对方车全景");
					iv_frame.setBackgroundResource(R.drawable.double_dfqj1);
				}else if(phototype == Constants.DOUBLE_PHOTO_PZ){
					tv_title.setText("碰撞部位");
					iv_frame.setBackgroundResource(R.drawable.double_pz1);
				}
			}
		}

	}

	@Override
	protected void initView() {

		//获取屏幕宽度
		WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		midX = dm.widthPixels / 2;
		midY = dm.heightPixels / 2;

		fl_sv = (RelativeLayout) this.findViewById(R.id.fl_sv);
		// Touches go to the container, not the SurfaceView; the focus marker is added to the same
		// container, so the touch coordinates place it directly.
		fl_sv.setOnTouchListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_frame = (ImageView) findViewById(R.id.iv_frame);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_flash = (ImageView) findViewById(R.id.iv_flash);

		tv_return = (TextView) findViewById(R.id.tv_return);
		iv_photo.setOnClickListener(this);
		iv_flash.setOnClickListener(this);
		tv_return.setOnClickListener(this);
		//获得SurfaceView
		sv_camera = (SurfaceView) findViewById(R.id.sv_camera);
		mHolder = sv_camera.getHolder();
		 // Kept in a field so releaseCamera and startFocus can remove and re-add this same
		 // instance.
		 callback = new SurfaceHolder.Callback() {
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// 停止预览并释放摄像头资源
				releaseCamera();
				// Releasing drops this callback; it is added again so the preview reopens when
				// the surface comes back.
				mHolder.addCallback(this);
			}
			
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				// 打开摄像头、设置参数并开始预览
				try {
					// Runs on every surfaceChanged; the boolean result is ignored here.
					initCamera();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		// 当surface被创建、状态改变或被销毁时接收通知
		mHolder.addCallback(callback);
		// 设置Surface不需要维护自己的缓冲
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private boolean initCamera() {
		
		    // A failure to open the camera is shown to the user and returns false; other failures
		    // are only printed. If setParameters rejects a value, the preview is not started.
		    try {
		    	try {
		    		
		    		// The no-argument Camera.open opens the first back-facing camera and returns
		    		// null if there is none; the null check below covers that case.
		    		mCamera = Camera.open();
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    		showToask("摄像头打开失败");
		    		return false;
		    	}
		    	
				if (null != mCamera) {
					try {
						Camera.Parameters parameters = mCamera.getParameters();
						//设置照片格式
						parameters.setPictureFormat(ImageFormat.JPEG);
						//设置照片质量
						parameters.set("jpeg-quality", 100);
						//启动不开启闪光灯
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);//关闭闪光灯
						flashFlag = false;
						iv_flash.setSelected(false);
						//设置图片尺寸
						for (Camera.Size size : parameters.getSupportedPictureSizes()) {
							// Only 640x480 is requested; if the camera does not list it, the
							// default picture size stays.
							if (size.width == 640 && size.height == 480) {
								parameters.setPictureSize(640,480);
								break;
							}
						}
						//设置聚焦效果模式
						List<String> modes = parameters.getSupportedFocusModes();  
						// Continuous-picture focus is used only when supported; otherwise the
						// camera's default focus mode stays.
						if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))  
						    //支持时使用连续对焦模式  
						    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);  
						
						// 设置参数
						mCamera.setParameters(parameters);
						mCamera.setPreviewDisplay(mHolder);
						// 开始预览
						mCamera.startPreview();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

		    } catch (RuntimeException re) {
		    	re.printStackTrace();
		    }

		    // Also returns true when mCamera is null or setting up the parameters failed. Neither
		    // caller uses the result.
		    return true;

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			focusX = event.getX();
			focusY = event.getY();
			// Only ACTION_DOWN acts. Returning true consumes the gesture, so the later events of
			// the same gesture keep coming here.
			startFocus(event.getX(), event.getY());
			hasFocus = true;
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return true;
	}
	
    /** 
     * 在触摸位置显示聚焦框并重新打开摄像头 
     */  
    public void startFocus(float x, float y) {  
    	
    	
    	if (imageBox != null) {
			fl_sv.removeView(imageBox);
			    imageBox = null;
		}

		imageBox = new ImageView(this);
		
		focus_bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.touch_focus);

		imageBox.setImageBitmap(focus_bitmap);
		
		imageBox.setAlpha(0.f);
		
		// Centers the marker on the touch: for a touch at (300,200) and an 80x80 bitmap, the
		// marker goes to (260,160).
		imageBox.setX(x-(focus_bitmap.getWidth()/2));
		imageBox.setY(y-(focus_bitmap.getHeight()/2));
		imageBox.setAlpha(1.f);  
		
		fl_sv.addView(imageBox);
		// Dropping any pending REMOVE_FOCUS first restarts the timer, so the marker from the
		// latest touch stays the full 2000 ms.
		mHandler.removeMessages(REMOVE_FOCUS);
		mHandler.sendEmptyMessageDelayed(REMOVE_FOCUS, 2000);
		
		// Reopening the camera restarts continuous focus. Releasing drops the surface callback, so
		// it is added again afterwards.
		releaseCamera();
		initCamera();
		mHolder.addCallback(callback);
		
		
    }  
    
    /**
	 * 释放资源
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			// The callback is removed before the preview stops; surfaceDestroyed and startFocus
			// add it again.
			mHolder.removeCallback(callback);
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_flash:
			// The flash button does nothing while no camera is open.
			if(mCamera!=null){
				flashFlag = !flashFlag;
				Camera.Parameters parameters;
				if (flashFlag) {
					parameters = mCamera.getParameters();
					List<String> flashModes = parameters.getSupportedFlashModes();
					// Without torch support the flag is set back and the break leaves the switch,
					// so neither the icon nor the parameters change.
					if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
						flashFlag = false;
						break;
					}
			    	parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			    	iv_flash.setSelected(true);
					mCamera.setParameters(parameters);
				}else{
					parameters = mCamera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					iv_flash.setSelected(false);
					mCamera.setParameters(parameters);
				}
			}
			break;
		case R.id.iv_photo:
			if(canPhoto){
			// Making the button unclickable blocks further clicks at the view level; canPhoto
			// guards the same state in code.
			iv_photo.setClickable(false);
			canPhoto = false;
			//拍照按钮点击
			if(imageBox!=null){
				
				imageBox.setAlpha(0.f);
				if(fl_sv!=null){
					fl_sv.removeView(imageBox);
				}
				
			}
			hasFocus = false;
			tackPictureAndSave();
			}else{
				showToask("请勿频繁点击拍照");
			}
			break;
		case R.id.tv_return:
		   // The back key reaches this case through performClick in onKeyDown.
		   setResult(RESULT_CANCELED);
		   finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(focus_bitmap!=null){
			focus_bitmap.recycle();
			focus_bitmap = null;
		}
		if(iv_frame!=null){
			iv_frame = null;
		}
		// releaseCamera already sets mCamera to null; this runs after super.onDestroy.
		if(mCamera!=null){
			releaseCamera();
			mCamera = null;
		}
		
		System.gc();
	}
	
	/** 
	 * 拍照 
	 */  
	private void tackPictureAndSave() {
		if (mCamera != null) {
			// No raw callback is given; only the JPEG callback handles data. Android stops the
			// preview when takePicture is called, so the failure paths call startPreview again.
			mCamera.takePicture(
					new Camera.ShutterCallback() {  

						@Override  
						public void onShutter() {  
							//按下快门瞬间的操作
						}  
					}, 
					null,
					new Camera.PictureCallback() {

						@Override
						public void onPictureTaken(byte[] data, Camera camera) {
							
							// Proceeds only when data is non-null and has at least one byte.
							if(data!=null && !data.equals("") && data.length>0){
								// If decoding returns null, the compress call below throws inside
								// the try, and the save-failure branch runs.
								Bitmap bm = BitmapFactory.decodeByteArray(data, 0,data.length);

								mCamera.stopPreview();
								//保存图片的路径
								String photoname = DateUtil.getTimeStamp() + ".jpg";
								File file = new File(Constants.PHOTOPATH,photoname);
								try {
									// Throws if Constants.PHOTOPATH does not exist or cannot be
									// written, which leads to the save-failure branch.
									FileOutputStream outputStream = new FileOutputStream(file);
									// The camera's full-quality JPEG is decoded and written again
									// at quality 50 under a name built from DateUtil.getTimeStamp().
									try {
										bm.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
									} finally {
										outputStream.close();
									}
									
									if(bm!=null)
									{
										bm.recycle();
									}
									
									System.gc();
								} catch (Exception e) {
									e.printStackTrace();
									showToask("照片保存失败请重新拍此张照片");
									canPhoto = true;
									iv_photo.setClickable(true);
									camera.startPreview();
									return;
								}
								// iv_photo is left unclickable because finish follows.
								canPhoto = true;
								
								Intent intent = new Intent();
								intent.putExtra("photoname", photoname);
								System.out.println("photoname  ==" + photoname);
								// The result code is phototype rather than RESULT_OK, so the
								// caller tells the shots apart by code. With phototype 0 it equals
								// RESULT_CANCELED. The result is sent only once the file has been
								// written.
								setResult(phototype,intent);
								finish();
								
							}else{
								// Empty or missing data: the user is told to retake, the button is
								// enabled again and the preview restarts.
								showToask("照片拍摄出错请重新拍此张照片");
								canPhoto = true;
								iv_photo.setClickable(true);
								camera.startPreview();
							}
							
						}
					});
		} 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听返回按钮
			tv_return.performClick();
		} else if (keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_HOME) {// 菜单键和home键不处理
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that creates it in
	 * initData.
	 */
	public class MyHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 9041:
				showToask("退出失败，请稍后再试");
				break;
			case 9042:
			
				finish();	
				
				break;
			 //=======聚焦框移除操作========
				case REMOVE_FOCUS:
					// Hides the marker and takes it out of the container, but leaves imageBox set;
					// startFocus removes it again before creating a new one.
					if(imageBox!=null){
						imageBox.setAlpha(0.f);
						if(fl_sv!=null){
							fl_sv.removeView(imageBox);
						}
					}
				break;
			}
			super.handleMessage(msg);
		}
		
	}
	
			
			
	/**
	 * Seven frames but only five names. initData checks the bound against stextName, so only the
	 * first five frames can be chosen.
	 */
	int[] scarimgicon = new int[]{R.drawable.cqf,R.drawable.chf,R.drawable.bcqj,
			R.drawable.dfqj,
			R.drawable.pzc,R.drawable.other_image,R.drawable.video_button};
		
	String [] stextName = new String []{"侧前方拍照","侧后方拍照","本方车全景拍照","对方车全景拍照","事故碰撞拍照"};

	/**
	 * Same length as dcartextName; both are indexed by post when type is "single".
	 */
	int[] dcarimgicon = new int[]{R.drawable.dczqf,R.drawable.dczhf,R.drawable.dcpzc};
		
	String [] dcartextName = new String []{"事故侧前方拍照","事故侧后方拍照","事故碰撞部位拍照"};
		
}
