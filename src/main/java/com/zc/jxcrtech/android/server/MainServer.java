/*
 * Runs a background service that, once created, watches the screen, call state and SMS store, and
 * schedules three timers. After one minute and then every five, the report task uploads the first
 * stored report when the network is up. After thirty seconds and then every minute, the traffic
 * task diffs per-app byte counts against the previous snapshot and adds the difference to today's
 * Wi-Fi or mobile totals, with a screen-off share and an alert. Once, after five seconds, the scan
 * task replaces the stored list of non-system apps. onDestroy undoes the registrations and cancels
 * the timers.
 */
package com.zc.jxcrtech.android.server;

import android.Manifest;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.antivirus.entries.AppInfoRepository;
import com.zc.jxcrtech.android.main.antivirus.entries.PackageAppInfo;
import com.zc.jxcrtech.android.main.intercept.ui.CallHangUpSignActivity;
import com.zc.jxcrtech.android.main.monitor.entries.AppTraffic;
import com.zc.jxcrtech.android.main.monitor.entries.AppTrafficDao;
import com.zc.jxcrtech.android.main.report.data.ReportRecord;
import com.zc.jxcrtech.android.main.report.data.ReportRecordDao;
import com.zc.jxcrtech.android.main.report.data.ReportUploader;
import com.zc.jxcrtech.android.receiver.ScreenBroadcastReceiver;
import com.zc.jxcrtech.android.utils.AppUtils;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;
import com.zc.jxcrtech.android.utils.DialogUtils;
import com.zc.jxcrtech.android.utils.FileHashUtils;
import com.zc.jxcrtech.android.utils.MonitorSettings;
import com.zc.jxcrtech.android.utils.NetworkUtils;
import com.zc.jxcrtech.android.utils.PackageUtils;
import com.zc.jxcrtech.android.utils.PrefsStore;
import com.zc.jxcrtech.android.utils.UidTrafficStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainServer extends Service {

	public static final Uri SMS_URI = Uri.parse("content://sms");
	/**
	 * Static, so a later instance replaces it, and unregistering reaches only the most recently
	 * created observer.
	 */
	private static MainServer.SmsObserver smsObserver;
	/**
	 * Filled on a background thread in onCreate and read by the call and SMS checks; it stays null
	 * until that thread finishes.
	 */
	List<String> trustedNumbers;
	/**
	 * Loaded by whichever of the scan task or getInternetTrafficApps runs first, with that
	 * caller's flags, and then reused by both.
	 */
	List<PackageInfo> installedPackages;

	/**
	 * Each Timer runs its tasks on its own thread, so these tasks run alongside each other and the
	 * main thread.
	 */
	Timer reportTimer = new Timer();
	Timer trafficTimer = new Timer();
	Timer antivirusTimer = new Timer();
	TimerTask reportTask = new TimerTask() {
		@Override
		public void run() {
			//发送数据包到服务器
			ReportRecordDao mRecordDao = new ReportRecordDao(InstalledAppsProvider.getAppContext());
			// Only the first record is uploaded per run; an empty table or no network makes the
			// run do nothing.
			List<ReportRecord> records = mRecordDao.queryAll();
			if (records.size() > 0) {
				if (AppUtils.isNetworkAvailable(InstalledAppsProvider.getAppContext())) {
					ReportRecord firstRecord = records.get(0);
					if (firstRecord != null) {
						ReportUploader.upload(InstalledAppsProvider.getAppContext(), firstRecord.getName(), firstRecord.getTime(), 
							firstRecord.getContent(), firstRecord.getType(), firstRecord.getStatus());
					}
				}
			}
		}
	};
	TimerTask antivirusScanTask = new TimerTask() {
		@Override
		public void run() {
			if (installedPackages == null)
				installedPackages = PackageUtils.getInstalledPackages(appContext, PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_PERMISSIONS);
						
			List<PackageAppInfo> mPackages = new ArrayList<PackageAppInfo>();
			for (PackageInfo info : installedPackages) {
				final ApplicationInfo appInfo = info.applicationInfo;
				// FLAG_SYSTEM masked out gives either 0 or a positive value, so <= 0 means a
				// non-system app; this app itself is also skipped.
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && !getPackageName().equals(info.packageName)) {
					PackageAppInfo mPackageInfo = new PackageAppInfo();
					mPackageInfo.setId(null);
					// Hashes the whole APK at sourceDir, the slow step of this scan, which runs on
					// the timer thread.
					mPackageInfo.setFilemd5(FileHashUtils.getFileMd5(appInfo.sourceDir));
					mPackageInfo.setPackege(info.packageName);
					mPackageInfo.setAppname(getPackageManager().getApplicationLabel(info.applicationInfo).toString());
					mPackageInfo.setVersion(info.versionName);
					mPackageInfo.setVersionCode(info.versionCode);
					mPackages.add(mPackageInfo);
				}
			}
			
			//判断是否存在已保存的APP信息
			List<PackageAppInfo> savedPackages = AppInfoRepository.getInstance().queryAll();
			// The stored list is replaced, not merged, so apps missing from this scan drop out of
			// it.
			if (savedPackages != null && savedPackages.size() > 0)
				AppInfoRepository.getInstance().deleteAll();
			AppInfoRepository.getInstance().insertAll(mPackages);
		}
	};
	TimerTask trafficTask = new TimerTask() {
		@Override
		public void run() {
			updateDayCounter();

			// Without a connection nothing is measured and the snapshot is kept, so the next
			// connected tick counts everything since that snapshot under the network type current
			// at that tick.
			if (NetworkUtils.isNetworkConnected(appContext)) {
				if (NetworkUtils.getNetworkType(appContext) == ConnectivityManager.TYPE_WIFI) {
					// With no baseline there is nothing to diff. The baseline is first set by the
					// background thread in onCreate.
					if (lastTrafficSnapshot == null || lastTrafficSnapshot.size() == 0) 
						return;
					List<AppTraffic> newData = getInternetTrafficApps();
					if (newData == null || newData.size() == 0)
						return;
					// Apps are matched by package name. An app new since the last snapshot has no
					// match and only starts counting from the next tick.
					for (AppTraffic packet : lastTrafficSnapshot) {
						for (AppTraffic item : newData) {
							if (packet.getPackageName().equals(item.getPackageName())) {
								// Example: 5,000,000 bytes in the last snapshot and 5,300,000 now
								// gives 300,000 bytes added to today's row.
								long totalTraffic = item.getTotalTraffic() - packet.getTotalTraffic();
								
								//保存数据到数据库
								AppTraffic dbTrafficItem = AppTrafficDao.getInstance().queryByPackageAndDate(packet.getPackageName(), ByteSizeUtils.formatDate(System.currentTimeMillis()));
								if (dbTrafficItem != null) {
									dbTrafficItem.setWifiTraffic((dbTrafficItem.getWifiTraffic() + totalTraffic)); //累加WIFI流量
									if (MonitorSettings.getInstance(appContext).isScreenOff()) {}
									dbTrafficItem.setDayDate(System.currentTimeMillis());
									AppTrafficDao.getInstance().update(dbTrafficItem);
								}
								else {
									AppTraffic trafficItem = new AppTraffic();
									trafficItem.setId(null);
									trafficItem.setPackageName(packet.getPackageName());
									trafficItem.setAppName(packet.getAppName());
									trafficItem.setWifiTraffic(totalTraffic);
									if (MonitorSettings.getInstance(appContext).isScreenOff()) {}
									trafficItem.setStrDate(ByteSizeUtils.formatDate(System.currentTimeMillis()));
									trafficItem.setDayDate(System.currentTimeMillis());
									AppTrafficDao.getInstance().insert(trafficItem);
								}
							}
						}
					}
					// The new snapshot becomes the baseline for the next tick.
					lastTrafficSnapshot = newData;
				} else {
					if (lastTrafficSnapshot == null || lastTrafficSnapshot.size() == 0) 
						return;
					List<AppTraffic> newData = getInternetTrafficApps();
					if (newData == null || newData.size() == 0)
						return;
					for (AppTraffic packet : lastTrafficSnapshot) {
						for (AppTraffic item : newData) {
							if (packet.getPackageName().equals(item.getPackageName())) {
								// Same diff as the Wi-Fi branch, but the difference goes to the
								// mobile total.
								long totalTraffic = item.getTotalTraffic() - packet.getTotalTraffic();
								
								//保存数据到数据库
								AppTraffic dbTrafficItem = AppTrafficDao.getInstance().queryByPackageAndDate(packet.getPackageName(), ByteSizeUtils.formatDate(System.currentTimeMillis()));
								if (dbTrafficItem != null) {
									dbTrafficItem.setMobileTraffic((dbTrafficItem.getMobileTraffic() + totalTraffic)); //累加移动网络流量
									// Mobile bytes measured while the screen-off flag is set are
									// also added to the screen-off counter, which
									// ScreenBroadcastReceiver zeroes on a handled screen-off.
									if (MonitorSettings.getInstance(appContext).isScreenOff())
										dbTrafficItem.setDataTrafficOff((dbTrafficItem.getDataTrafficOff() + totalTraffic));
									dbTrafficItem.setDayDate(System.currentTimeMillis());
									AppTrafficDao.getInstance().update(dbTrafficItem);
								}
								else {
									AppTraffic trafficItem = new AppTraffic();
									trafficItem.setId(null);
									trafficItem.setPackageName(packet.getPackageName());
									trafficItem.setAppName(packet.getAppName());
									trafficItem.setMobileTraffic(totalTraffic);
									if (MonitorSettings.getInstance(appContext).isScreenOff())
										trafficItem.setDataTrafficOff(totalTraffic);
									trafficItem.setStrDate(ByteSizeUtils.formatDate(System.currentTimeMillis()));
									trafficItem.setDayDate(System.currentTimeMillis());
									AppTrafficDao.getInstance().insert(trafficItem);
								}
							}
						}
					}
					lastTrafficSnapshot = newData;
					
					//超出流量提醒
					if (MonitorSettings.getInstance(appContext).isScreenOff()) {
						long totalTraffic = 0;
						String today = ByteSizeUtils.formatDate(System.currentTimeMillis());
						List<AppTraffic> todayTraffic = AppTrafficDao.getInstance().queryByDate(today);
						if (todayTraffic != null && todayTraffic.size() > 0) {
							for (AppTraffic trafficItem : todayTraffic)
								totalTraffic += trafficItem.getDataTrafficOff();
						}
						// The threshold is 100 MiB (104,857,600 bytes). The notification repeats
						// each minute while the sum stays above it and the screen stays off.
						if (totalTraffic > 100 * 1024 * 1024) {
							String titleText = appContext.getResources().getString(R.string.str_monitor_traffic_screen_off_total);
							titleText += ByteSizeUtils.formatSize(totalTraffic);
							ByteSizeUtils.showTrafficNotification(appContext, titleText);
						}
					}
				}
			}
		}
	};

	private Context appContext;
	private CallStateListener callStateListener;
	private ScreenBroadcastReceiver screenReceiver;
	private TelephonyManager telephonyManager;
	private List<AppTraffic> lastTrafficSnapshot;
	boolean isCallIntercepted;

	private void registerScreenReceiver() {
		screenReceiver = new ScreenBroadcastReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF); //屏幕灭屏广播
		filter.addAction(Intent.ACTION_SCREEN_ON); //屏幕亮屏广播
		registerReceiver(screenReceiver, filter);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start into.
	 */
	private void startHangUpActivity(String phone) {
		Intent it = new Intent(this, CallHangUpSignActivity.class);
		it.putExtra("phone", phone);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
	}

	private void listenPhoneState() {
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		callStateListener = new CallStateListener();
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Passing LISTEN_NONE stops the call-state callbacks for this listener.
	 */
	private void stopListenPhoneState() {
		if (telephonyManager != null && callStateListener != null)
			telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
	}

	private void unregisterSmsObserver() {
		try {
			if (smsObserver != null)
				this.getContentResolver().unregisterContentObserver(smsObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerSmsObserver() {
		try {
			// The Handler is created on the calling thread, here the main thread in onCreate, so
			// onChange and its inbox query run there.
			smsObserver = new SmsObserver(getContentResolver(), new Handler());
			this.getContentResolver().registerContentObserver(SMS_URI, true, smsObserver);
		} catch (Throwable t) {}
	}

	/**
	 * Builds a snapshot of cumulative byte counts for each installed app, other than this one,
	 * that requests INTERNET. On M and later it reads UidTrafficStats only when usage-stats access
	 * is granted, and otherwise leaves the app out. Below M it uses ByteSizeUtils.getUidTraffic.
	 * An app whose lookup throws is printed and skipped.
	 */
	private List<AppTraffic> getInternetTrafficApps() {
		List<AppTraffic> result = new ArrayList<>();
		if (installedPackages == null)
			installedPackages = PackageUtils.getInstalledPackages(appContext, PackageManager.GET_PERMISSIONS);
		for (PackageInfo packageInfo : installedPackages) {
			String[] permissions = packageInfo.requestedPermissions;
			if (permissions != null && permissions.length > 0 && !getPackageName().equals(packageInfo.packageName)) {
				for (String permission : permissions) {
					if (Manifest.permission.INTERNET.equals(permission)) {
						int uid = packageInfo.applicationInfo.uid;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //判断是否是6.0以上的版本
								try {
									if (ByteSizeUtils.hasUsageStatsPermission(appContext)) {
										AppTraffic trafficItem = new AppTraffic();
										trafficItem.setPackageName(packageInfo.packageName);
										trafficItem.setAppName(getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString());
										trafficItem.setTotalTraffic(UidTrafficStats.getInstance().getUidTraffic(uid));
										result.add(trafficItem);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							try {
								AppTraffic trafficItem = new AppTraffic();
								trafficItem.setPackageName(packageInfo.packageName);
								trafficItem.setAppName(getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString());
								trafficItem.setTotalTraffic(ByteSizeUtils.getUidTraffic(uid));
								result.add(trafficItem);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Stops at the first INTERNET match so that each app is added at most
						// once.
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Keeps a day count and last date in PrefsStore. With no stored date, or one other than today,
	 * it sets the count to 1; when the stored date is today it adds 1. Example: starting from
	 * yesterday's date, a call from onCreate and three traffic ticks on one day leave the count at
	 * 4.
	 */
	private void updateDayCounter() {
		if (TextUtils.isEmpty(PrefsStore.getInstance(appContext).getLastDate())) {
			PrefsStore.getInstance(appContext).setDayCount(1);
			PrefsStore.getInstance(appContext).setLastDate(ByteSizeUtils.formatDate(System.currentTimeMillis()));
		}
		else {
			if (PrefsStore.getInstance(appContext).getLastDate().equals(ByteSizeUtils.formatDate(System.currentTimeMillis()))) {
				PrefsStore.getInstance(appContext).setDayCount((PrefsStore.getInstance(appContext).getDayCount() + 1));
				PrefsStore.getInstance(appContext).setLastDate(ByteSizeUtils.formatDate(System.currentTimeMillis()));
			}
			else {
				PrefsStore.getInstance(appContext).setDayCount(1);
				PrefsStore.getInstance(appContext).setLastDate(ByteSizeUtils.formatDate(System.currentTimeMillis()));
			}
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The service itself serves as the context for the tasks and callbacks.
		appContext = this;

		registerScreenReceiver();
		registerSmsObserver();
		listenPhoneState();

		// Report: first run after 60 s, then every 300 s. Traffic: first run after 30 s, then
		// every 60 s.
		reportTimer.schedule(reportTask, 60 * 1000, 300 * 1000);
		trafficTimer.schedule(trafficTask, 30 * 1000, 60 * 1000);
		// If the first traffic tick comes before this thread sets the snapshot, that tick finds no
		// baseline and returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				lastTrafficSnapshot = getInternetTrafficApps();
				ByteSizeUtils.initTrafficStats();
			}
		}).start();
		// Scheduled with no period, so the scan runs once, five seconds after creation.
		antivirusTimer.schedule(antivirusScanTask, 5 * 1000);

		new Thread(new Runnable() {
			@Override
			public void run() {
				updateDayCounter();
				// Until this finishes, calls and SMS are checked with a null list.
				trustedNumbers = DialogUtils.loadNumberList(appContext);
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (screenReceiver != null)
			this.unregisterReceiver(screenReceiver);

		unregisterSmsObserver();
		stopListenPhoneState();

		// cancel lets a task that is already running finish but stops any later runs.
		if (reportTimer != null) {
			reportTimer.cancel();
			reportTimer = null;
		}
		if (trafficTimer != null) {
			trafficTimer.cancel();
			trafficTimer = null;
		}
		if (antivirusTimer != null) {
			antivirusTimer.cancel();
			antivirusTimer = null;
		}
	}

	private class CallStateListener extends PhoneStateListener {
		/** The system gives the number with the ringing state only; the call's end is about that number. */
		private String ringingPhone;

		@Override
		public void onCallStateChanged(int state, String phone) {
			super.onCallStateChanged(state, phone);
			// Remembers the ringing number and fills it in for later states that arrive without
			// one. IDLE clears it only after this call has used it.
			if (state == TelephonyManager.CALL_STATE_RINGING)
				ringingPhone = phone;
			else if (TextUtils.isEmpty(phone))
				phone = ringingPhone;
			if (state == TelephonyManager.CALL_STATE_IDLE)
				ringingPhone = null;
			// Call-state changes without a number (e.g. an outgoing call) are ignored.
			if (TextUtils.isEmpty(phone))
				return;
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					// Stored in the field so that the IDLE ending a rejected call skips the
					// marking prompt; the next RINGING recomputes it.
					isCallIntercepted = DialogUtils.isBlockedCall(appContext, phone, trustedNumbers);
					if (isCallIntercepted) {
						DialogUtils.endCall(); //拒接来电
						DialogUtils.saveInterceptRecord(appContext, 1, phone);
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					// Only calls that were not rejected can be offered for marking once they end.
					if (!isCallIntercepted) {
						boolean shouldMark = DialogUtils.shouldMarkCall(appContext, phone, trustedNumbers);
						if (shouldMark)
							startHangUpActivity(phone);
					}
					break;
			}
		}
	}

	private class SmsObserver extends ContentObserver {
		private final Uri inboxUri = Uri.parse("content://sms/inbox");
		private final String[] smsColumns = new String[]{"_id", "address", "person", "body", "date", "type", "thread_id"};
		private ContentResolver resolver;
		/**
		 * Starting at -1, the first change counts as growth for any inbox size, so the newest
		 * existing message is handled once.
		 */
		private int lastSmsCount = -1;

		private SmsObserver(ContentResolver resolver, Handler handler) {
			super(handler);
			this.resolver = resolver;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (resolver != null) {
				Cursor cursor = null;
				try {
					cursor = resolver.query(inboxUri, smsColumns, null, null, "_id asc");
					if (cursor == null)
						return;
					int smsCount = cursor.getCount();
					// An equal or lower count only records the new count. Example: 10 messages,
					// then a deletion, gives 9, which is stored without processing.
					if (smsCount > lastSmsCount) {
						lastSmsCount = smsCount;
					} else {
						lastSmsCount = smsCount;
						return;
					}
					// The rows are sorted by _id ascending, so the last row, with the highest id,
					// is taken as the newest message.
					cursor.moveToLast();
					String phone = cursor.getString(cursor.getColumnIndex("address"));
					String body = cursor.getString(cursor.getColumnIndex("body"));
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(body))
						return;
					
					// Every +86 in the address is removed, leaving the number without the prefix.
					if (phone.contains("+86"))
						phone = phone.replace("+86", "");
					
					// Splits on a full-width or an ASCII comma. A part containing the marker text
					// goes to handleSignedSms and ends processing, skipping both the general
					// handling and the block check.
					String[] filter = body.split("，|,");
					if (filter.length > 0) {
						for (String filterPacket : filter) {
							if (filterPacket.contains("示例安全")) {
								ByteSizeUtils.handleSignedSms(appContext, filterPacket);
								return;
							}
						}
					}
					
					// Every other new message goes to handleSms and then the block check. A
					// blocked SMS is saved as record type 2, with number and body joined by a
					// space; blocked calls use type 1.
					ByteSizeUtils.handleSms(appContext, body);
					
					boolean isIntercept = DialogUtils.isBlockedSms(appContext, phone, body, trustedNumbers);
					if (isIntercept)
						DialogUtils.saveInterceptRecord(appContext, 2, phone + " " + body);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						try {
							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
