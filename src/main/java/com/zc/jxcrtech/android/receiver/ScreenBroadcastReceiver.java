/*
 * Tracks screen state for the traffic monitor. Screen-on and user-present clear the screen-off
 * flag in MonitorSettings, and screen-off sets it. On a screen-off at least a minute after the
 * previously handled one, a background thread zeroes the screen-off traffic counter on every app
 * row stored for today, so that counter holds only traffic measured since then.
 */
package com.zc.jxcrtech.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zc.jxcrtech.android.main.monitor.entries.AppTraffic;
import com.zc.jxcrtech.android.main.monitor.entries.AppTrafficDao;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;
import com.zc.jxcrtech.android.utils.MonitorSettings;

import java.util.List;

/**
 * 屏幕亮灭广播监听接收器
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Kept per receiver instance. Starting at 0 means the first screen-off always passes the
	 * one-minute check.
	 */
	private long lastScreenOffTime = 0L;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			MonitorSettings.getInstance(context).setScreenOff(false);
		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			// Example: a screen-off 40 s after the last handled one skips the reset but still sets
			// the flag below.
			if ((System.currentTimeMillis() - lastScreenOffTime) > 60 * 1000) {
				lastScreenOffTime = System.currentTimeMillis();
				new Thread(new Runnable() {
					@Override
					public void run() {
						//1 获取当前日期
						String today = ByteSizeUtils.formatDate(System.currentTimeMillis());
						//2 根据当前日期查询数据
						List<AppTraffic> data = AppTrafficDao.getInstance().queryByDate(today);
						//3 更新数据
						if (data != null && data.size() > 0) {
							for (AppTraffic item : data)
								item.setDataTrafficOff(0L);
							AppTrafficDao.getInstance().updateAll(data);
						}
					}
				}).start();
			}
			MonitorSettings.getInstance(context).setScreenOff(true);
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			MonitorSettings.getInstance(context).setScreenOff(false);
		}
	}

}
