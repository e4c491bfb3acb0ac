package com.zc.jxcrtech.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zc.jxcrtech.android.util.Utils;

/** A started service of the old version that calls notification() on its own thread, once a period, until it stops. */
abstract class LoopService extends Service {
	private final String path;
	private final long period;
	private Thread loop;
	// read on the main thread: Utils' static handlers need its looper
	String url;

	LoopService(String path, long period) {
		this.path = path;
		this.period = period;
	}

	public abstract void notification();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (loop == null) {
			url = Utils.URLHead + path;
			loop = new Thread() {
				@Override
				public void run() {
					while (!isInterrupted()) {
						notification();
						try {
							Thread.sleep(period);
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
}
