/*
 * Receives connectivity and package broadcasts and passes them on to static listener lists. A
 * connectivity change reads the active network, stores Wi-Fi and connected flags in NetworkStatus,
 * then calls every ConnectivityListener with the connected flag and the network type. Package
 * added, removed and replaced broadcasts pass the bare package name to every
 * PackageChangeListener. Additions and non-replacing removals also send an install or uninstall
 * broadcast carrying the full data string.
 */
package com.zc.jxcrtech.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zc.jxcrtech.android.config.NetworkStatus;
import com.zc.jxcrtech.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态及应用安装变化监听广播
 */
public class SystemBroadcastReceiver extends BroadcastReceiver {

	/**
	 * These lists are static, so they are shared by every receiver instance. Add, remove and the
	 * broadcasts' iteration lock on the list object itself.
	 */
	private static List<ConnectivityListener> connectivityListeners = new ArrayList<>();
	private static List<PackageChangeListener> packageListeners = new ArrayList<>();
	private static List<Object> extraListeners = new ArrayList<>();
	private static List<Object> spareListeners = new ArrayList<>();

	/**
	 * type is a ConnectivityManager network type, or -1 when no network is connected.
	 */
	public interface ConnectivityListener {
		void onNetworkChanged(boolean isConnected, int type);
	}

	/**
	 * Duplicates are kept, so a listener added twice is called twice per broadcast;
	 * ArrayList.remove takes out only the first occurrence.
	 */
	public static void addConnectivityListener(
			ConnectivityListener connectivityListener) {
		synchronized (connectivityListeners) {
			connectivityListeners.add(connectivityListener);
		}
	}

	public static void removeConnectivityListener(
			ConnectivityListener connectivityListener) {
		synchronized (connectivityListeners) {
			connectivityListeners.remove(connectivityListener);
		}
	}

	/**
	 * Each method receives the package name taken from the scheme-specific part of the intent's
	 * data URI.
	 */
	public interface PackageChangeListener {
		void onPackageAdded(String packageName);

		void onPackageRemoved(String packageName);

		void onPackageReplaced(String packageName);
	}

	public static void addPackageListener(PackageChangeListener packageListener) {
		synchronized (packageListeners) {
			packageListeners.add(packageListener);
		}
	}

	public static void removePackageListener(PackageChangeListener packageListener) {
		synchronized (packageListeners) {
			packageListeners.remove(packageListener);
		}
	}

	/**
	 * 接收广播
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		if (TextUtils.equals(intent.getAction(),
				ConnectivityManager.CONNECTIVITY_ACTION)) { // 网络状态变化

			// These defaults are reported when there is no connected network, and -1 also makes
			// NetworkStatus.isWifi false.
			int network = -1;
			boolean isConnected = false;

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				// A network that exists but is not in the CONNECTED state leaves the defaults in
				// place.
				if (networkInfo != null && networkInfo.isConnected()
						&& networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					isConnected = true;
					network = networkInfo.getType();
				}
			}

			NetworkStatus.isWifi = network == ConnectivityManager.TYPE_WIFI;
			NetworkStatus.isConnected = isConnected;

			// Listeners run while the list lock is held. They must not change the list from within
			// the callback, or the for-each loop fails.
			synchronized (connectivityListeners) {
				for (ConnectivityListener item : connectivityListeners) {
					item.onNetworkChanged(isConnected, network);
				}
			}

		} else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) { // 应用程序被安装

			// For package:com.example.app this gives com.example.app, while the broadcast below
			// carries the whole data string, scheme included.
			String packageName = intent.getData().getSchemeSpecificPart();
			synchronized (packageListeners) {
				for (PackageChangeListener item : packageListeners)
					item.onPackageAdded(packageName);
			}
			context.sendBroadcast(new Intent(Utils.installTag).putExtra("packagename", intent.getDataString()));

		} else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) { // 应用程序被清除

			String packageName = intent.getData().getSchemeSpecificPart();
			synchronized (packageListeners) {
				for (PackageChangeListener item : packageListeners)
					item.onPackageRemoved(packageName);
			}
			// During an update this action arrives with EXTRA_REPLACING true. Listeners still hear
			// onPackageRemoved, but only a real uninstall sends the uninstall broadcast.
			if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
				context.sendBroadcast(new Intent(Utils.unInstallTag).putExtra("packagename", intent.getDataString()));

		} else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REPLACED)) { // 应用程序被更新

			// A replacement only notifies listeners; no broadcast is sent.
			String packageName = intent.getData().getSchemeSpecificPart();
			synchronized (packageListeners) {
				for (PackageChangeListener item : packageListeners)
					item.onPackageReplaced(packageName);
			}

		}
	}
}
