/*
 * Plain mutable record that TaskDb copies field by field into a tab_download row on save, and back
 * out of one on get.
 */
package com.zc.jxcrtech.android.dm.adapter;

/** A download task as tab_download keeps it; downloadState packs a DownloadState id. */
public class DownloadTaskInfo {
    public String taskId;
    public String downloadUrl;
    public String fileName;
    public String saveFileName;
    public String fileMd5;
    public String path;
    public int downloadState;
    public long createTime;
    public long currentLength;
    public long contentLength;
}
