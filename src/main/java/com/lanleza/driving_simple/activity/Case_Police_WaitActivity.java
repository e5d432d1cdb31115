/*
 * Keeps the user on a waiting screen while the police review the case, polling the server every 5
 * seconds. initData starts a Handler loop that calls getKeepAlive as long as keepalive is true.
 * When a poll returns resultcode 1, the paperno is saved and a dialog asks the user to accept the
 * guidance. If the screen is in the background, a notification is posted instead and success is
 * set, so onResume shows the dialog when the user returns. Accepting stops polling and opens the
 * confirm activity with the returned JSON. Back, the return icon and the exit button all lead to
 * the give-up screen.
 */
package com.lanleza.driving_simple.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.customeview.MyDialog;
import com.lanleza.driving_simple.event.CloseWaitMESSAGEEvent;
import com.lanleza.driving_simple.event.FinishActivityEvent;
import com.lanleza.driving_simple.event.MESSAGEEvent;
import com.lanleza.driving_simple.util.AsynStateChange;
import com.lanleza.driving_simple.util.AsyncHttpUtil;
import com.lanleza.driving_simple.util.CipherUtil;
import com.lanleza.driving_simple.util.ConfigManager;
import com.lanleza.driving_simple.util.Constants;
import com.lanleza.driving_simple.util.MyUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class Case_Police_WaitActivity extends BaseActivity implements View.OnClickListener {
	public ProgressDialog progressDialog;
	private ImageView  iv_move_car,iv_return;
	private AnimationDrawable moveCarDrawable;
	private Button cpw_exit;
	
	private NotificationManager nm;
	public Handler handler;
	private MediaPlayer alarmPlayer;
	
	/**
	 * Request code that matches the result from GiveupDingZeActivity in onActivityResult.
	 */
	private static final int GIVEUP=0x00000065;

	/**
	 * Latest JSON from a successful poll; the accept dialog and the notification both hand it to
	 * the confirm activity.
	 */
	private String resp_result_json_str="";
	
    /**
     * Cleared on accept, on successful cancellation and in onDestroy; the next queued tick then
     * returns without rescheduling, which ends the loop.
     */
    private boolean keepalive=true;
    
    private int notifyNum;
    
    /**
     * Set by sendNotify and consumed once in onResume, so the dialog is shown a single time after
     * the user comes back.
     */
    private boolean success=false;
	
	@Override
	protected void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//给当前Activity窗口添加FLAG_KEEP_SCREEN_ON该常量，表示保持屏幕常亮 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.case_police_wait);
		super.onCreate(arg0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reads the frame animation from the image view's background, which relies on iv_move_car
		// already being bound; onResume starts it and onPause stops it.
		moveCarDrawable =  (AnimationDrawable)iv_move_car.getBackground();
		startPlaying();
	}
	
	 private MediaPlayer myMediaPlayer = null;
	    private void startPlaying(){
	    	myMediaPlayer = MediaPlayer.create(mActivity, R.raw.g9);
	    	myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					
				}
			});
	    	myMediaPlayer.start();

	    }
	
	

	@Override
	public void onResume() {
		super.onResume();
		moveCarDrawable.start();
		// Cancelling every notification here keeps a stale "guidance arrived" entry from staying
		// in the status bar once the dialog is shown in-app.
		if(success){
			success=false;
			if(nm!=null){
				nm.cancelAll();
			}
			showDialog();
		}
	}
	
    

	/**
	 * Any earlier alarm player is released before a new one is created, so repeated dialogs do not
	 * pile up players.
	 */
	private void startAlarm() {
		if (alarmPlayer != null) {
			alarmPlayer.release();
			alarmPlayer = null;
		}
		 alarmPlayer = MediaPlayer.create(this, 
	               R.raw.voice);
	       try {
	       	alarmPlayer.prepare();// 准备播放！

	       } catch (Exception e) {
	           e.printStackTrace();
	       }
	       alarmPlayer.start();

	}


	/**
	 * Plays the alarm sound and shows a non-cancelable single-button dialog; its button is the
	 * only way to move on from it.
	 */
	public void showDialog() {
		startAlarm();	
		AlertDialog alertDialog = new MyDialog().creatSingleDialog("交警给您发来事故责任指导意见，请接收","接收", mActivity,
					new MyDialog.SingelDialogImp() {
				
						@Override
						public void setPosotive() {
						// Polling is switched off before this screen finishes, so no further ticks
						// fire a request.
						keepalive=false;
							Intent intent = new Intent(getApplicationContext(),Case_Double_JJ_Handle_Sign1_Confirm_Activity.class);
							intent.putExtra("json_str", resp_result_json_str);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
						}
					}).create();

		alertDialog.setCancelable(false);
		alertDialog.show();
	}


	@Override
	public void onPause() {
		super.onPause();
		moveCarDrawable.stop();
		  if (myMediaPlayer != null) {
	        	myMediaPlayer.release();
	        	myMediaPlayer  = null;
	        }
	}

	@Override
	public void initView() {
		iv_move_car = (ImageView)findViewById(R.id.iv_move_car);
		iv_return = (ImageView)findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		cpw_exit=(Button)findViewById(R.id.cpw_exit);
		cpw_exit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		handler=new MyHandler();
		// The first poll runs 5 s after setup; each tick then schedules the next one.
		handler.sendEmptyMessageDelayed(0x00000001, 5000);
	}
	
	public class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x00000001:
				// The next tick is queued right after a request is sent, not after its response,
				// so polls stay 5 s apart however slowly the server answers.
				if(keepalive){
					getKeepAlive();
					handler.sendEmptyMessageDelayed(0x00000001, 5000);
				}
				break;
			case 0x00000002:
				AlertDialog alertDialog = new MyDialog().creatSingleDialog("交警给您发来事故责任指导意见，请接收","接收", mActivity,
						new MyDialog.SingelDialogImp() {
					
							@Override
							public void setPosotive() {
								keepalive=false;
								Intent intent = new Intent(getApplicationContext(),Case_Double_JJ_Handle_Sign1_Confirm_Activity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// This branch loads the JSON for the confirm screen from the
								// bundled carowner.txt asset instead of from a poll response.
								String json=MyUtil.getFromAssets(mActivity, "carowner.txt");
								intent.putExtra("json_str", json);
								System.out.println("111111111="+json);
								startActivity(intent);
								finish();
							}
						}).create();

				alertDialog.setCancelable(false);
				alertDialog.show();
				break;
			}
			
			super.handleMessage(msg);
		}
		
	}
	
	
	/**
	 * Finishes only when the event names this class exactly by its simple-name string.
	 */
	public void finshActivity(FinishActivityEvent event){
		if(event.activityname.equals("Case_Police_WaitActivity")){
			finish();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==GIVEUP){
			// Only an OK result from the give-up screen starts the state change. On failure a
			// toast is shown and the screen stays open, still polling.
			if(resultCode==Activity.RESULT_OK){
				
				new AsynStateChange(mActivity).post_ChangeState(0, 0, new AsynStateChange.StateChangeInterface() {
					@Override
					public void onSuccess(Bundle bundle) {
						System.out.println("案件撤销成功！！！！");
						keepalive=false;
						finish();
					}
					
					@Override
					public void onFailure() {
						showToask("网络不给力，请稍后重试");
						System.out.println("案件撤销失败！！！！");
					}
				 });
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
		// Both views fall through to the same action and open the give-up screen for a result.
		case R.id.cpw_exit:
			Intent intent1=new Intent(mActivity,GiveupDingZeActivity.class);
			startActivityForResult(intent1, GIVEUP);
			break;
		
		}
	}
	
	@Override
	protected void onDestroy() {
		keepalive=false;
		
		if (alarmPlayer != null) {
			alarmPlayer.stop();
			alarmPlayer.release();
			alarmPlayer = null;
    }
		
		EventBus.getDefault().unregister(this);
		
		super.onDestroy();
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	
	        	// Back behaves like the exit button; returning true keeps the default Back
	        	// handling from finishing the activity.
	        	cpw_exit.performClick();
	            return true;
	        } else
	            return super.onKeyDown(keyCode, event);
	    }
	 
	 
	 
	    /**
	     * 	processpapertimer			等待交警定责审核过程中，每隔5s调用一次当前函数，
	     *以此获取交警推送过来的快处单建议 
	     */
	    
		private void getKeepAlive() {
			// Builds the processpapertimer URL from the stored userid and accidentno plus the same
			// MD5 signature scheme; the paperno parameter is appended with no value.
			String userid = ConfigManager.getString(this.getApplicationContext(), "userid", "");
			String accidentno= ConfigManager.getString(this.getApplicationContext(), "accidentno", "");
			String URL=Constants.URL + "processpapertimer";
			StringBuilder url=new StringBuilder(URL);
			String url_str=null;
			String AKEY="YOUR_APP_KEY";
			String sn = CipherUtil.encodeByMD5(AKEY+ "YOUR_APP_SECRET" + userid);
			url.append("?userid=");
			url.append(userid);
			url.append("&appkey=");
			url.append(AKEY);
			url.append("&sn=");
			url.append(sn);
			url.append("&accidentno=");
			url.append(accidentno);
			url.append("&paperno=");	
			url_str=url.toString();
			System.out.println("发送心跳请求:"+url_str);
			// Uses the shared AsyncHttpUtil instance from MyApplication instead of creating a new
			// one for every 5-second poll.
			AsyncHttpUtil httputil = MyApplication.getAsyncHttpUtilInstance();
			httputil.get_RequestHttp(url_str, new AsyncHttpUtil.AsynyHttpInterface() {

						@Override
						public void onSuccess(Bundle bundle) {
							int resultcode = bundle.getInt("resultcode");
							// Other result codes and network failures are ignored, and the next
							// tick simply tries again.
							if (resultcode == 1) {
								try {
									resp_result_json_str = bundle.getString("json_str");
									System.out.println("Wait获取心跳快处单返回串="+resp_result_json_str);
									JSONObject object=new JSONObject(resp_result_json_str);
									String paperno=object.optString("paperno");
									ConfigManager.put(getApplicationContext(), "now_police_paperno", paperno);
									// When the screen is in the background, the JSON is also saved
									// to ConfigManager under "process_json_str" and a notification
									// replaces the dialog.
									if(MyUtil.isActivityToBackground(Case_Police_WaitActivity.this)){
										ConfigManager.put(getApplicationContext(), "process_json_str", resp_result_json_str);
								    	sendNotify();
								    }else{
										showDialog();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onStart() {
							
						}

						@Override
						public void onFailure() {
						}
					});
		 }
		
		
		/**
		 * 停止接收MESSAGEEvent消息
		 * @param msgEvent
		 */
		public void close_wait_message(CloseWaitMESSAGEEvent msgEvent){

			EventBus.getDefault().unregister(this);
		}
		
	    /**
	     * 发送状态栏消息
	     */
	    public void sendNotify() {
			// Uses the older Notification constructor and setLatestEventInfo. DEFAULT_ALL turns on
			// the default sound, vibration and lights, and AUTO_CANCEL removes the entry once it
			// is tapped.
			nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
	        // 定义Notification的各种属性 
	        Notification notification =new Notification(R.drawable.bjjj_icon, "快处信息到了",System.currentTimeMillis());
	        notification.defaults = Notification.DEFAULT_ALL;
	        notification.flags=Notification.FLAG_AUTO_CANCEL;
	        Intent intent =new Intent(this,Case_Double_JJ_Handle_Sign1_Confirm_Activity.class);
			intent.putExtra("json_str", resp_result_json_str);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        
	        // The fixed id serves as both the PendingIntent request code and the notification id,
	        // so a later notify replaces the earlier entry and FLAG_UPDATE_CURRENT swaps in the
	        // newest JSON extra.
	        notifyNum=10316;
	        PendingIntent contentIntent=PendingIntent.getActivity(this,notifyNum, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        // 设置通知的事件消息 
	        String contentTitle ="快处信息到了"; //通知栏标题 
	        String contentText ="交警给您发来事故责任指导意见，请接收"; //通知栏内容 
	        notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
	        success=true;
	        nm.notify(notifyNum,notification);
		}
	    
	    
}
