// Stand-in for Getui's GTServiceManager (not served): holds the app context (the running application's, from the
// start; the app's push Service sets it again when it starts); the app's push Service forwards to it.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.x91tec.appshelf.components.InstalledAppsProvider;

public class GTServiceManager {
    public static Context context = InstalledAppsProvider.getAppContext();
    private static final GTServiceManager INSTANCE = new GTServiceManager();

    public static GTServiceManager getInstance() { return INSTANCE; }

    public void onCreate(Service service) { context = service.getApplicationContext(); }

    public int onStartCommand(Service service, Intent intent, int flags, int startId) { return Service.START_STICKY; }

    public IBinder onBind(Intent intent) { return null; }

    public void onDestroy() {}

    public void onLowMemory() {}
}
