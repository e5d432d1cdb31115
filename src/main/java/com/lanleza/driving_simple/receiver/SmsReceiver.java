/*
 * Broadcast receiver whose onReceive does nothing with the broadcasts it receives.
 */
package com.lanleza.driving_simple.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
