package com.zc.jxcrtech.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.zc.jxcrtech.android.revicer.Notification;
import com.zc.jxcrtech.android.util.Constants;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.util.Util;
import com.zc.jxcrtech.android.util.Utils;

/** The old location service: every Constants.LBS_TIME it sends the phone's last known location (lbs.do). */
public class NotificationService extends Service implements Notification {
	private Thread loop;
	// read on the main thread: Utils' static handlers need its looper
	private String url;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (loop == null) {
			url = Utils.URLHead + "lbs.do";
			loop = new Thread() {
				@Override
				public void run() {
					while (!isInterrupted()) {
						notification();
						try {
							Thread.sleep(Constants.LBS_TIME);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			};
			loop.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (loop != null) loop.interrupt();
		super.onDestroy();
	}

	@Override
	public void notification() {
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
			}
			if (best == null) return;
			net.sf.json.JSONObject data = new net.sf.json.JSONObject();
			data.put("id", SharedPreferencesUtil.getUserId(this));
			data.put("channel_id", Constants.CHANNEL_ID);
			data.put("longitude", best.getLongitude());
			data.put("latitude", best.getLatitude());
			data.put("time", best.getTime());
			Util.sendServiceRequest(data, url, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
