package com.zc.jxcrtech.android.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.zc.jxcrtech.android.bean.DownloadApkVO;
import com.zc.jxcrtech.android.bean.MarketVO;
import com.zc.jxcrtech.android.revicer.APPNotification;
import com.zc.jxcrtech.android.util.UrlBreakPointResume;
import com.zc.jxcrtech.android.util.Constants;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.util.Util;
import com.zc.jxcrtech.android.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The old app manager's service: every Constants.APP_TIME it reports the installed user apps to
 * the server (handlerApp.do, status 1); downApp downloads a market app to storage.
 */
public class APPNotificationService extends LoopService implements APPNotification {
	public APPNotificationService() {
		super("handlerApp.do", Constants.APP_TIME);
	}

	/** Sends the installed user apps, as the market screens send an install. */
	@Override
	public void notification() {
		try {
			PackageManager pm = getPackageManager();
			JSONArray array = new JSONArray();
			for (PackageInfo info : pm.getInstalledPackages(0)) {
				if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
				JSONObject app = new JSONObject();
				app.put("appname", info.applicationInfo.loadLabel(pm).toString());
				app.put("version", info.versionName);
				app.put("packege", info.packageName);
				array.put(app);
			}
			net.sf.json.JSONObject data = new net.sf.json.JSONObject();
			data.put("data", array.toString());
			data.put("status", 1);
			data.put("channel_id", Constants.CHANNEL_ID);
			data.put("id", SharedPreferencesUtil.getUserId(this));
			Util.sendServiceRequest(data, url, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads mvo's appurl into storage's pips/ folder on the shared pool, posting DownloadApkVO
	 * progress to handler and, once the whole file is there, one with success set.
	 */
	public static void downApp(final MarketVO mvo, final Handler handler) {
		final Context context = InstalledAppsProvider.getAppContext();
		Utils.pool.submit(new Runnable() {
			@Override
			public void run() {
				UrlBreakPointResume bpr = new UrlBreakPointResume();
				bpr.executeDownload(context, mvo.getAppurl(), new Handler(handler.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						((DownloadApkVO) msg.obj).setAppname(mvo.getName());
						((DownloadApkVO) msg.obj).setMid(mvo.getMid());
						handler.sendMessage(Message.obtain(handler, msg.what, msg.obj));
					}
				});
				if (bpr.localFileSize == bpr.remoteFileSize && bpr.localFileSize != 0) {
					DownloadApkVO dvo = new DownloadApkVO();
					dvo.setAppname(mvo.getName());
					dvo.setMid(mvo.getMid());
					dvo.setApkurl(mvo.getAppurl());
					dvo.setLocalFileSize(bpr.localFileSize);
					dvo.setRemoteFileSize(bpr.remoteFileSize);
					dvo.setSuccess(true);
					dvo.setLocalapkurl(Environment.getExternalStorageDirectory() + "/pips/"
							+ mvo.getAppurl().substring(mvo.getAppurl().lastIndexOf("/") + 1));
					handler.sendMessage(Message.obtain(handler, 0, dvo));
				}
			}
		});
	}
}
