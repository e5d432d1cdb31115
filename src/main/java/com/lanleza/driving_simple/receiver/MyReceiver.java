/*
 * Receives broadcasts from the JPush push library and acts on them. When registration completes,
 * it binds the saved user id as the push alias. For a custom message, it reads the "title" field
 * of the extras JSON and picks a handler: most handlers post a system notification, and one passes
 * a chat message to AsynIM. Each notification helper builds a Notification, wraps an Activity
 * intent in a PendingIntent, and posts it through the NotificationManager stored in nm. onReceive
 * stores its Context in the context field before any branch runs, because sendNewNotice, playMp3
 * and the alias retry read that field instead of a parameter.
 */
package com.lanleza.driving_simple.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lanleza.bjjj_driving.R;
import com.lanleza.driving_simple.activity.Case_Insurance_PayResultActivity;
import com.lanleza.driving_simple.activity.FirstPagerAcitivty;
import com.lanleza.driving_simple.activity.HomeActivity;
import com.lanleza.driving_simple.activity.LoginActivity;
import com.lanleza.driving_simple.util.AsynIM;
import com.lanleza.driving_simple.util.ConfigManager;

import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Set again from the notification service at the start of each of the four send methods that
	 * post through it.
	 */
	private NotificationManager nm;
	private MediaPlayer mMediaPlayer;
	/**
	 * Holds the last random number in 0..999, used both as the PendingIntent request code and as
	 * the notification id.
	 */
	private int notifyNum;
	/**
	 * Starts true and is written only inside the alias callbacks, which record whether the last
	 * setAlias attempt returned code 0.
	 */
	private boolean isSuccess = true;
	/**
	 * Replaced on every onReceive call; the helpers and callbacks that read it see the most recent
	 * broadcast's Context.
	 */
	private Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		// This must run before any branch, since sendNewNotice and the alias retry callback use
		// this field rather than the parameter.
		this.context=context;
		Bundle bundle = intent.getExtras();
		System.out.println("-------------------------------MyReceiver------------------------------");
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		
		// The registration id itself is only logged; what links this device to a user is the alias
		// set below.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			// An empty default means no user id has been saved yet, and in that case no alias is
			// set.
			final String userid=ConfigManager.getString(context, "userid", "");
			Log.i("JPUSH","userid:"+userid);
			//获取RegistrationId成功后再设置alias
			if(userid!=null&&!userid.equals("")){
				// JPush reports the outcome asynchronously through gotResult; responseCode 0
				// counts as success, and any other code leads to the retry inside the else branch.
				JPushInterface.setAlias(context, userid, new TagAliasCallback() {
					@Override
					public void gotResult(int responseCode, String arg1, Set<String> arg2) {
						Log.i("JPUSH","arg0:"+responseCode+",arg1:"+arg1);
						if (responseCode == 0) {
							isSuccess=true;
							System.out.println("极光推送注册成功");
						}else{
							isSuccess=false;
							System.out.println("极光推送注册失败");
							// Reached from the callback once isSuccess has been set false, so
							// the alias is sent once more.
							if(!isSuccess){
								// The retry's own callback only records and prints the result, so
								// a second failure is not retried again.
								JPushInterface.setAlias(MyReceiver.this.context, userid, new TagAliasCallback() {
									@Override
									public void gotResult(int responseCode, String arg1, Set<String> arg2) {
										Log.i("JPUSH","arg0:"+responseCode+",arg1:"+arg1);
										if (responseCode == 0) {
											isSuccess=true;
											System.out.println("极光推送注册成功");
										}else{
											isSuccess=false;
											System.out.println("极光推送注册失败");
										}
									}
								});			
							}
						}
					}
				});		
				
			}

	     } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			processCustomMessage(context, bundle);
			String msg=bundle.getString(JPushInterface.EXTRA_MESSAGE);
			
			String title="";
			
			// The currently open accident number; the MSG branch uses it to ignore messages about
			// any other case.
			String now_accidentno=ConfigManager.getString(context, "accidentno", "");
			// If the extras are missing or are not valid JSON, title stays "" and no branch below
			// matches, so the message is dropped.
			try{
				JSONObject json_extra=new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
				title=json_extra.optString("title");
			}catch(Exception e){
				e.printStackTrace();
			}

			//HANDLEPAPER 不做处理
			if(title.equals("HANDLEPAPER")){		
				
			}
			//理赔结果推送过来
			else if(title.equals("ClAIMRESULT")){
				try{
					// The message body JSON supplies accidentno and result, and sendNotify passes
					// both as extras to the claim result screen.
					JSONObject json_msg=new JSONObject(msg);
					String taskno=json_msg.optString("accidentno");
					Log.i("BBB","taskno"+taskno);
					String result=json_msg.optString("result");
					sendNotify(context, taskno, result);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else if(title.equals("MSG")){
				try{
					JSONObject jo_msg=new JSONObject(msg);
					String m_accidentno =jo_msg.optString("accidentno");
					String m_from = jo_msg.optString("from");
					String txttype = jo_msg.optString("type");
					if(m_accidentno.equals(now_accidentno)){
						// The sender is saved for every matching message, even when its type is
						// not "0".
						ConfigManager.put(context, "message_from", m_from);
						if(txttype.equals("0")){
							new AsynIM(context).getMessage(jo_msg);
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			//处理限号提醒
			else if(title.equals("ASTRICTDRIVE")){
				try{
					JSONObject json_msg=new JSONObject(msg);
					String ast_msg=json_msg.optString("result");
					sendNotify(context, ast_msg);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else if(title.equals("NOTICE")){
				try{
					JSONObject json_msg=new JSONObject(msg);
					String result =json_msg.optString("title");
					sendNotice(context, result);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else if(title.equals("CAPTURENOTICE")){
				sendNewNotice("公告信息到了", "“北京交警”给您发来交警公告，请接收");
			}else if(title.equals("ILLEGALCAR")){
				sendNewNotice("违章查询信息到了","“北京交警”给您发来违章查询消息，请接收");
			}else if(title.equals("ENTERBJRESULT")){
				sendNewNotice("进京证信息到了", "“北京交警”给您发来进京证办理消息，请接收");
			}else if(title.equals("ENTERBJLOSE")){
				sendNewNotice("进京证信息到了", "“北京交警”给您发来进京证办理消息，请接收");
			}	
	    }else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())){
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");	
		} else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())){
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	
	/**
	 * hasLogin is a nullable Boolean; while it is null nothing is posted. When it is true, a tap
	 * opens FirstPagerAcitivty on its message tab and the home red dot is shown at once; when it
	 * is false, a tap opens LoginActivity.
	 */
	private void sendNewNotice(String title,String tickerText){
		nm=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);	
		//创建一个Notification，参数代表:(1:在notification要显示的图片，2:状态栏提示,3:消息产生的时间)
		Notification notification = new Notification(R.drawable.share_icon, title,
				System.currentTimeMillis());
		// DEFAULT_ALL turns on the system default sound, vibration and lights together.
		notification.defaults = Notification.DEFAULT_ALL; 
		//根据登录状态决定点击通知后打开的界面
		if(FirstPagerAcitivty.hasLogin!=null){
			Intent intent;	
			if(FirstPagerAcitivty.hasLogin){
				 intent=new Intent(context, FirstPagerAcitivty.class);
				 intent.putExtra("flag_index", "message");
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 if(FirstPagerAcitivty.iv_home_news_redpoint!=null){
					 FirstPagerAcitivty.iv_home_news_redpoint.setVisibility(View.VISIBLE);
				 }	
			}else{
				 intent=new Intent(context, LoginActivity.class);
				//定义Intent的标记
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// Because the id is random rather than fixed, each call posts its own entry and does
			// not replace the previous notification.
			notifyNum = (new Random()).nextInt(1000);
			  //创建PendingIntent
			 PendingIntent contentIntent= PendingIntent.getActivity(context, notifyNum,
			            intent, PendingIntent.FLAG_UPDATE_CURRENT);
			 //设置Notification的具体参数
			notification.setLatestEventInfo(context, title,
					tickerText, contentIntent);
			
			// Plain assignment leaves auto-cancel as the only flag, so tapping the notification
			// removes it.
			notification.flags=Notification.FLAG_AUTO_CANCEL;
			nm.notify(notifyNum,notification);
		}    
	}

	/**
	 * Posts a claim result notification; tapping it opens Case_Insurance_PayResultActivity with
	 * result and accidentno as extras.
	 */
	public void sendNotify(Context context,String taskno,String result){
		nm=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);	
		//创建一个Notification，参数代表:(1:在notification要显示的图片，2:状态栏提示,3:消息产生的时间)
		
		Notification notification = new Notification(R.drawable.share_icon, "理赔信息到了",
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL; 
		
		Intent intent=new Intent(context, Case_Insurance_PayResultActivity.class);
		intent.putExtra("result", result);
		intent.putExtra("accidentno", taskno);
		
		//定义Intent的标记
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Uses the same random id scheme as sendNewNotice: request code and notification id are
		// the same number in 0..999.
		notifyNum = (new Random()).nextInt(1000);
		  //创建PendingIntent
		PendingIntent contentIntent= PendingIntent.getActivity(context, notifyNum,
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
		 //设置Notification的具体参数
		notification.setLatestEventInfo(context, "理赔信息到了",
						"保险公司给您发来事故理赔结果，请接收", contentIntent);
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		nm.notify(notifyNum,notification);
	}
	/**
	 * Posts a general notice whose ticker adds a fixed prefix to result and whose tap opens
	 * HomeActivity with no extras.
	 */
	public void sendNotice(Context context,String result){
		nm=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.share_icon, "北京交警："+result,
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL; 
		
		Intent intent=new Intent(context, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notifyNum = (new Random()).nextInt(1000);
		  //创建PendingIntent
		PendingIntent contentIntent= PendingIntent.getActivity(context, notifyNum,
						intent,0);
		 //设置Notification的具体参数
		notification.setLatestEventInfo(context,"事故e处理", result, contentIntent);
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		nm.notify(notifyNum,notification);
	}
	
	/**
	 * Driving restriction reminder. The result appears in the ticker, in the text and as the
	 * "result" extra. FLAG_UPDATE_CURRENT swaps the new extra into a reused PendingIntent.
	 */
	public void sendNotify(Context context,String result){
		nm=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);	
		//创建一个Notification，参数代表:(1:在notification要显示的图片，2:状态栏提示,3:消息产生的时间)
		Notification notification = new Notification(R.drawable.share_icon, "限行提醒："+result,System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_ALL; 
		Intent intent=new Intent(context, HomeActivity.class);
		intent.putExtra("result", result);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notifyNum = (new Random()).nextInt(1000);
		  //创建PendingIntent
		PendingIntent contentIntent= PendingIntent.getActivity(context, notifyNum,
		            intent,PendingIntent.FLAG_UPDATE_CURRENT);
		 //设置Notification的具体参数
		notification.setLatestEventInfo(context, "限行提醒",result, contentIntent);
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		nm.notify(notifyNum,notification);
	}
		
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	private void processCustomMessage(Context context, Bundle bundle) {
	}
	
	/**
	 * MediaPlayer.create returns a player already prepared with the raw sound, and the completion
	 * listener frees it once playback ends.
	 */
	public void playMp3() {
		mMediaPlayer = MediaPlayer.create(context, R.raw.voice_com);
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mMediaPlayer.start();
	}
	/**
	 * Posts with the fixed id 0, so each call replaces the previous notification from this method;
	 * with a null intent the notification has no tap action.
	 */
	private  void showNotifi(Context context, String title,String content,String tickerText, Intent intent, boolean clearTop) {
		Notification mNotification = new Notification();
		mNotification.icon =R.drawable.bjjj_icon;
		mNotification.defaults = Notification.DEFAULT_LIGHTS; //使用默认的灯光
		// The defaults are combined with OR so that lights, sound and vibration are all enabled.
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.defaults |= Notification.DEFAULT_VIBRATE; 
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击消息后消息自动从Notification列表中移除
		mNotification.when = System.currentTimeMillis(); // 发送时间
		mNotification.tickerText = tickerText;  // 添加状态栏展示的消息内容
		if (intent != null) {
			 if(clearTop){
				 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             }
             intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context,  // 上下文
					new Random().nextInt(), // requestCode
					intent,                 // 意图
					PendingIntent.FLAG_UPDATE_CURRENT); // 标记
			// 消息的具体信息
			mNotification.setLatestEventInfo(context, 
											title,  // 标题
											content,  // 详细内容
											contentIntent);  // 意图
		} else {
			mNotification.setLatestEventInfo(context,
					title, 
					content, 
					null);
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);           // 取得系统的NotificationManager服务
		notificationManager.notify(0,mNotification);   // 启动这个消息
	}
}
