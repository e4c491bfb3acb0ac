package com.zc.jxcrtech.android.process;

import android.app.ActivityManager;
import android.content.Context;

import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.zc.jxcrtech.android.process.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

/** The app processes running now, as the activity manager lists them to this app. */
public class ProcessManager {

    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        Context context = InstalledAppsProvider.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos)
                processes.add(new AndroidAppProcess(info.processName, info.pid));
        }
        return processes;
    }
}
