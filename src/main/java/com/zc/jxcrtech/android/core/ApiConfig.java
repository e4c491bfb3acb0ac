/*
 * Writes the download manager's current state into each given app record, in place, through one
 * shared instance that is created eagerly.
 */
package com.zc.jxcrtech.android.core;

import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.zc.jxcrtech.android.dm.DownloadManager;
import com.zc.jxcrtech.android.entries.AppInfo;

import java.util.List;

/** Fills the local download/install state of apps fresh from the server or from the manager. */
public class ApiConfig {
    private static final ApiConfig INSTANCE = new ApiConfig();

    public static ApiConfig getInstance() {
        return INSTANCE;
    }

    /** type: which list the apps come from; every list takes its state the same way. */
    public void syncAppStates(List<AppInfo> apps, int type) {
        // The manager comes from the application context, so the call needs no activity. An empty
        // list leaves nothing changed.
        DownloadManager manager = DownloadManager.getInstance(InstalledAppsProvider.getAppContext());
        for (AppInfo info : apps)
            info.setState(manager.stateOf(info));
    }
}
