package com.zc.jxcrtech.android.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zc.jxcrtech.android.revicer.Notification;
import com.zc.jxcrtech.android.util.Constants;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.util.Util;

/** The old location service: every Constants.LBS_TIME it sends the phone's last known location (lbs.do). */
public class NotificationService extends LoopService implements Notification {
	public NotificationService() {
		super("lbs.do", Constants.LBS_TIME);
	}

	@Override
	public void notification() {
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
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
