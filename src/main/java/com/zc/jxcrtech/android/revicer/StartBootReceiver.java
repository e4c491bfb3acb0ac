/*
 * Broadcast receiver that starts NotificationService and APPNotificationService when the device
 * finishes booting or the user unlocks the screen.
 */
package com.zc.jxcrtech.android.revicer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zc.jxcrtech.android.service.APPNotificationService;
import com.zc.jxcrtech.android.service.NotificationService;

/**
 * 开机启动广播接收
 */

public class StartBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// The two checked actions are distinct, so at most one branch runs per broadcast, and both
		// branches start the same pair of services.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Intent serviceIntent = new Intent();
			serviceIntent.setAction("com.zc.jxcrtech.android.service.NotificationService");
			// setClass makes the intent explicit, so the action string does not decide which
			// component starts.
			serviceIntent.setClass(context, NotificationService.class);
			context.startService(serviceIntent);
			
			//应用管家通知
			Intent appServiceIntent = new Intent();
			appServiceIntent.setAction("com.zc.jxcrtech.android.service.APPNotificationService");
			appServiceIntent.setClass(context, APPNotificationService.class);
			context.startService(appServiceIntent);
		}
		// Fires on each screen unlock. Calling startService on a service that is already running
		// only delivers another start request and does not create a second instance.
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) { 

			Intent serviceIntent = new Intent();
			serviceIntent.setAction("com.zc.jxcrtech.android.service.NotificationService");
			serviceIntent.setClass(context, NotificationService.class);
			context.startService(serviceIntent);
			
			//应用管家通知
			Intent appServiceIntent = new Intent();
			appServiceIntent.setAction("com.zc.jxcrtech.android.service.APPNotificationService");
			appServiceIntent.setClass(context, APPNotificationService.class);
			context.startService(appServiceIntent);
		}
		
	}
}
