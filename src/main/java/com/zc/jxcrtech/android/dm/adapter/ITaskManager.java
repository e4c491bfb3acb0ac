/*
 * Contract for a download task manager: tasks are added with URL, save path, names, MD5 and
 * length, then named by a String id to be started, removed, queried or configured, with per-task
 * callbacks reporting state changes.
 */
package com.zc.jxcrtech.android.dm.adapter;

import java.util.List;

public interface ITaskManager {

    void addTask(String downloadUrl, String savePath, String name,
                 String saveName, String fileMd5,
                 long contentLength, boolean notify);

    void setNotify(String id, boolean notify);

    List<DownloadTaskInfo> getTasks();

    void remove(String id);

    void start(String id);

    void startAll();

    void addCallback(String id, TaskCallback callback);

    void removeCallback(String id, TaskCallback callback);

    void setAllowMobile(String id, boolean allow);

    interface TaskCallback {
        void onWaiting(DownloadTask task);

        void onPrepared(DownloadTask task);

        void onStarted(DownloadTask task);

        void onPaused(DownloadTask task);

        void onKilled(DownloadTask task);

        void onFailed(DownloadTask task);

        void onFinished(DownloadTask task);
    }

    /**
     * Unlike DownloadState, these statuses carry no numeric code and use NONE and KILLED where
     * that enum has INIT and TERMINATED.
     */
    enum TaskStatus {
        NONE, PREPARE, WAITING, RUNNING, FINISHED, FAILED, PAUSE, KILLED
    }
}
