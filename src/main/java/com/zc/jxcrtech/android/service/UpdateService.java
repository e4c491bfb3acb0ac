package com.zc.jxcrtech.android.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.zc.jxcrtech.android.activity.ShowDownloadActivity;
import com.zc.jxcrtech.android.util.UrlBreakPointResume;
import com.zc.jxcrtech.android.util.Utils;

/**
 * Downloads the new version (extra downloadUrl) into storage's pips/ folder; when the whole file
 * is there, notification 10000 (title: the titleId string) offers it through ShowDownloadActivity.
 */
public class UpdateService extends Service {
	public static final int NOTIFY_ID = 10000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent.getStringExtra("downloadUrl");
		final String title = getString(intent.getIntExtra("titleId", 0));
		Utils.pool.submit(new Runnable() {
			@Override
			public void run() {
				UrlBreakPointResume bpr = new UrlBreakPointResume();
				bpr.executeDownload(UpdateService.this, url, new Handler(Looper.getMainLooper()));
				if (bpr.localFileSize == bpr.remoteFileSize && bpr.localFileSize != 0) {
					notifyDone(title, Environment.getExternalStorageDirectory() + "/pips/"
							+ url.substring(url.lastIndexOf("/") + 1));
				}
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	private void notifyDone(String title, String apk) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent show = new Intent(this, ShowDownloadActivity.class);
		show.putExtra("softwareDir", apk);
		show.putExtra("messageid", String.valueOf(NOTIFY_ID));
		show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(this, NOTIFY_ID, show,
				PendingIntent.FLAG_UPDATE_CURRENT);
		nm.notify(NOTIFY_ID, new NotificationCompat.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(title)
				.setContentText(apk.substring(apk.lastIndexOf("/") + 1))
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build());
	}
}
