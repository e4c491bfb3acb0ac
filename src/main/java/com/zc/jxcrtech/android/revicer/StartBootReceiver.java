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

		// Receiving BOOT_COMPLETED needs the RECEIVE_BOOT_COMPLETED permission. startService on a
		// running service only delivers another onStartCommand, never a second instance.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Intent serivceIntent = new Intent();
			serivceIntent.setAction("com.zc.jxcrtech.android.service.NotificationService");
			// setClass makes the intent explicit. The action string only travels along to the
			// service.
			serivceIntent.setClass(context, NotificationService.class);
			context.startService(serivceIntent);
			
			//应用管家通知
			Intent i1 = new Intent();
			i1.setAction("com.zc.jxcrtech.android.service.APPNotificationService");
			i1.setClass(context, APPNotificationService.class);
			context.startService(i1);
		}
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) { 

			Intent i2 = new Intent();
			i2.setAction("com.zc.jxcrtech.android.service.NotificationService");
			i2.setClass(context, NotificationService.class);
			context.startService(i2);
			
			//应用管家通知
			Intent i3 = new Intent();
			i3.setAction("com.zc.jxcrtech.android.service.APPNotificationService");
			i3.setClass(context, APPNotificationService.class);
			context.startService(i3);
		}
		
	}
}
