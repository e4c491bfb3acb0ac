/*
 * Market app entry: the non-transient fields carry server data, and the transient fields hold
 * local download state. setState stores the state in the ObservableInt that data-binding views
 * read, then tells the list callback set by initCallback.
 */
package com.zc.jxcrtech.android.entries;

import android.databinding.ObservableInt;

import com.zc.jxcrtech.android.dm.DownloadHelper;
import com.zc.jxcrtech.android.dm.DownloadManager;

import java.io.Serializable;

/**
 * An app of the market (server keys = field names) plus its local download/install state.
 * remoteState.state: 2/11 installed, 4/6/8 download in progress/paused/ready (downloaded), -1 unavailable.
 */
public class AppInfo implements Serializable {
    public long id;
    public String appname;
    public String packege;
    public String version;
    public String logourl;
    public String filesize;
    public int download_num;
    public String introduction;
    public String statement;
    public String image1;
    public String image2;
    public String image3;
    public String image4;
    public String image5;
    public float gradeBreak;
    public float gradePower;
    public float gradeMemory;
    public float gradeNet;
    public float gradeCompatibility;

    /**
     * Java serialization skips transient fields, so a serialized copy does not carry them.
     */
    public transient String downloadUrl;
    public transient long fileSize;
    public final transient RemoteState remoteState = new RemoteState();
    private transient DownloadHelper.AppListCallback callback;

    /** The list callback told of this app's state changes. */
    public void initCallback(DownloadHelper.AppListCallback callback) {
        this.callback = callback;
    }

    /** Lets the manager tell this app its download and install state. */
    public void registerDownloadCallback(DownloadManager manager) {
        manager.watch(this);
    }

    public void setState(int state) {
        // ObservableInt notifies its observers only when the value actually changes, but the
        // callback below runs on every call, even when the state is unchanged. With no callback,
        // only the observable is updated.
        remoteState.state.set(state);
        if (callback != null)
            callback.onStateChanged(this);
    }

    public static class RemoteState {
        public final ObservableInt state = new ObservableInt();
    }
}
