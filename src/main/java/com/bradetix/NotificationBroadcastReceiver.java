/*
 * Broadcast receiver whose onReceive compares the incoming intent's action string with
 * "notification_cancelled".
 */
package com.bradetix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getAction().equals("notification_cancelled");
	}
}
