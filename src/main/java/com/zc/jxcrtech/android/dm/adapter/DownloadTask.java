package com.zc.jxcrtech.android.dm.adapter;

/** The task ITaskManager's callbacks are typed with; nothing builds one. */
public class DownloadTask {
}
