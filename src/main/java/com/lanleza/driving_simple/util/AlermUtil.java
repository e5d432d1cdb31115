/*
 * Schedules or cancels a repeating alarm that broadcasts to UploadPicReceiver every 30 seconds,
 * and registers caller-supplied receivers for the screen-off broadcast on a given Context. The
 * alarm's PendingIntent is rebuilt the same way on every call, so a cancel call matches the alarm
 * an earlier open call set.
 */
package com.lanleza.driving_simple.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanleza.driving_simple.receiver.SmsReceiver;
import com.lanleza.driving_simple.receiver.UploadPicReceiver;
import com.lanleza.driving_simple.receiver.UserPresentReceiver;

public class AlermUtil {
	/** 启动30秒的提醒 */
	public static void setReminder(boolean open,Context context) {
		// 创建IntentFilter对象
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("receive_uploadpic");

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, UploadPicReceiver.class);
		// A fixed request code and an Intent for the same receiver class make both branches
		// resolve to the same PendingIntent; with flags 0 an existing matching one is returned and
		// reused.
		PendingIntent sender = PendingIntent.getBroadcast(context, 210313,
				intent, 0);
	
		if (open) {
			// RTC counts wall-clock time and does not wake the device; the first broadcast is due
			// immediately, then one every 30000 ms.
			am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),
					30000, sender);

		} else {
			// 取消提醒
			am.cancel(sender);
		}
	}





	/**注册锁屏广播*/
	public static void setSoping(UserPresentReceiver screenStateReceiver,Context context) {
		// 创建IntentFilter对象
		IntentFilter intentFilter = new IntentFilter();
		// 在intentFilter中添加action
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// The receiver stays registered until the caller unregisters it from this same Context.
		context.registerReceiver(screenStateReceiver,intentFilter);
	}
	
	/**为短信接收器注册锁屏广播*/
	public static void setSoping_sms(SmsReceiver smsReceiver,Context context) {
		// 创建IntentFilter对象
		IntentFilter intentFilter = new IntentFilter();
		// 在intentFilter中添加action
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(smsReceiver,intentFilter);

	}


	
	

}
