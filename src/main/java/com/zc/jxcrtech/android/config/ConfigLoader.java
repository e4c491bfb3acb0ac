/*
 * Copies the server_url string resource into AppConfig.BASE_URL. It must run after the app context
 * is available and before any client reads BASE_URL, which is null until then.
 */
package com.zc.jxcrtech.android.config;

import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.zc.jxcrtech.android.R;

/** Loads the settings the app ships before the network is built. */
public class ConfigLoader {
    public static void load() {
        AppConfig.BASE_URL = InstalledAppsProvider.getAppContext().getString(R.string.server_url);
    }
}
