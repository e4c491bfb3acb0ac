package com.zc.jxcrtech.android.dm.adapter;

/** A running task: its stored row and its current state. */
public class DownloadTask {
    public final DownloadTaskInfo info;

    public DownloadTask(DownloadTaskInfo info) {
        this.info = info;
    }

    public DownloadState getState() {
        return DownloadState.getState(info.downloadState);
    }
}
