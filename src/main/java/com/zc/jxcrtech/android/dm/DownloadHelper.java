/*
 * Both members are static entry points around DownloadManager. handleDownload reads the AppInfo's
 * observable state once and calls pause or start. AppListCallback only writes state fields and
 * never touches the manager.
 */
package com.zc.jxcrtech.android.dm;

import android.content.Context;

import com.zc.jxcrtech.android.entries.AppInfo;

import java.util.List;

/** Acts on an app's download as its state says, and keeps a list's copies of an app in step. */
public class DownloadHelper {

    /** 4 downloading: pause; 6 paused, 8 ready or downloaded: start, resume or install. */
    public static void handleDownload(Context context, AppInfo appInfo) {
        DownloadManager manager = DownloadManager.getInstance(context);
        // Only 4 leads to pause; every other code, 0 included, goes to start, which itself opens
        // the installer when a finished file exists.
        if (appInfo.remoteState.state.get() == 4)
            manager.pause(appInfo);
        else
            manager.start(appInfo);
    }

    /** Gives a state change of one app to every entry of the list with the same id. */
    public static class AppListCallback {
        private final List<AppInfo> apps;

        public AppListCallback(List<AppInfo> apps) {
            this.apps = apps;
        }

        public void onStateChanged(AppInfo changed) {
            // The identity check skips the object that changed. For example, an app listed twice
            // with id 7 moving to 6 sets the other entry to 6 as well. The list is held by
            // reference, so entries added later are covered.
            for (AppInfo info : apps)
                if (info != changed && info.id == changed.id)
                    info.remoteState.state.set(changed.remoteState.state.get());
        }
    }
}
