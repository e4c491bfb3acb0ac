/*
 * Eager singleton created at class load that stores nothing itself: cacheApps passes the list and
 * type straight to ApiConfig.syncAppStates.
 */
package com.zc.jxcrtech.android.cache;

import com.zc.jxcrtech.android.core.ApiConfig;
import com.zc.jxcrtech.android.entries.AppInfo;

import java.util.List;

/** The same state sync as ApiConfig, under the name the download manager screen calls. */
public class AppCache {
    private static final AppCache INSTANCE = new AppCache();

    public static AppCache getInstance() {
        return INSTANCE;
    }

    public void cacheApps(List<AppInfo> apps, int type) {
        ApiConfig.getInstance().syncAppStates(apps, type);
    }
}
