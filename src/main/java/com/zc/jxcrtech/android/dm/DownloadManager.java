package com.zc.jxcrtech.android.dm;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/** The app's download engine over FileDownloader (only the part AppContext uses so far). */
public class DownloadManager {
    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Stops the running downloads and drops the instance. */
    public void release() {
        FileDownloader.getImpl().pauseAll();
        synchronized (DownloadManager.class) {
            instance = null;
        }
    }
}
