/*
 * Holds one app entry of the download list and turns its raw fields into text and numbers for
 * display. Two statuses work together: state tracks the download, and appStatus tracks the file
 * and its install. For the button text and the status index, an appStatus of DOWNLOADED,
 * INSTALLING or INSTALLED decides before state is looked at. Strings come from resources through
 * the context from InstalledAppsProvider, and sizes and speed are formatted by FileHashUtils.
 */
package com.zc.jxcrtech.android.dm.bean;

import android.content.Context;
import android.databinding.ObservableBoolean;

import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.dm.adapter.DownloadState;
import com.zc.jxcrtech.android.utils.FileHashUtils;

import java.io.File;

public class DLAppBean {

    public int displayType = 0;
    public DownloadState state = DownloadState.STATE_INIT;
    public long speed;
    public String fileName;
    public String filePath;
    public String versionName;
    public String crc;
    public long createTime;
    public String iconUri;
    public String pkgName;
    public String appName;
    public String downloadUrl;
    public long contentLength;
    public long currentLength;
    public String appId;
    public long finishedTime;

    //是否展开
    public ObservableBoolean expanded = new ObservableBoolean(false);
    public AppStatus appStatus = AppStatus.NONE;
    public String taskId;
    
    public int position = -1;

    /**
     * 安装状态：0  已下载：1  未下载：2
     */
    public int getStatusIndex() {
        // NONE, DOWNLOADING and FILE_DAMAGED all stay at 2, so a damaged file counts as not
        // downloaded.
        int index = 2;
        switch (appStatus) {
            case DOWNLOADED:
            case INSTALLING:
                index = 1;
                break;
            case INSTALLED:
                index = 0;
                break;
        }
        return index;
    }

    public String getPrimaryPath() {
        int index = getStatusIndex();
        // Picks downloadUrl while not downloaded, filePath once downloaded or installing, and
        // pkgName once installed; the null branch is reached only if getStatusIndex returns some
        // other value.
        return index == 2 ? downloadUrl :
                index == 1 ? filePath :
                        index == 0 ? pkgName : null;
    }

    public String getButtonText() {
        Context context = InstalledAppsProvider.getContext();
        // Example: appStatus NONE with state STATE_PAUSE or STATE_FAILED gives btn_download, while
        // STATE_WAITING gives btn_pause; the states that show pause are the same as in
        // isInProgress.
        return appStatus == AppStatus.INSTALLED ?
                context.getString(R.string.btn_launch) :
                appStatus == AppStatus.INSTALLING ?
                        context.getString(R.string.btn_installing) :
                        appStatus == AppStatus.DOWNLOADED ?
                                context.getString(R.string.btn_install) :
                                state == DownloadState.STATE_DOWNING
                                        || state == DownloadState.STATE_INIT
                                        || state == DownloadState.STATE_PREPARE
                                        || state == DownloadState.STATE_WAITING ?
                                        context.getString(R.string.btn_pause) :
                                        context.getString(R.string.btn_download);
    }

    public String getStatusText() {
        Context context = InstalledAppsProvider.getContext();
        String statusText;
        switch (state) {
            case STATE_INIT:
            case STATE_PREPARE:
                statusText = context.getString(R.string.dl_status_prepare);
                break;
            case STATE_WAITING:
                statusText = context.getString(R.string.dl_status_waiting);
                break;
            case STATE_DOWNING:
                // speed is formatted with SPEED_FORMAT and given a per-second suffix.
                statusText = FileHashUtils
                        .formatSize(speed, true, FileHashUtils.SPEED_FORMAT) + "/s";
                break;
            case STATE_PAUSE:
                statusText = context.getString(R.string.dl_status_pause);
                break;
            case STATE_FAILED:
                statusText = context.getString(R.string.dl_status_fail);
                break;
            case STATE_FINISH:
                // A finished download with any other appStatus, such as NONE or FILE_DAMAGED,
                // falls through to default and shows empty text, as STATE_TERMINATED does.
                if (appStatus == AppStatus.DOWNLOADED) {
                    statusText = context.getString(R.string.dl_status_finished);
                    break;
                }
                if (appStatus == AppStatus.INSTALLING) {
                    statusText = context.getString(R.string.dl_status_installing);
                    break;
                }
                if (appStatus == AppStatus.INSTALLED ) {
                    statusText = context.getString(R.string.dl_status_installed);
                    break;
                }
            default:
                statusText = "";
        }

        return statusText;
    }

    public boolean isInProgress() {
        return state == DownloadState.STATE_INIT
                || state == DownloadState.STATE_PREPARE
                || state == DownloadState.STATE_WAITING
                || state == DownloadState.STATE_DOWNING;
    }

    public void toggleExpanded() {
        // Setting the ObservableBoolean notifies bound views; the other public fields are plain
        // and send no notice.
        expanded.set(!expanded.get());
    }

    public String getSizeText() {
        // Shows the downloaded amount over the total, each formatted by FileHashUtils.
        return FileHashUtils
                .formatProgressSize(currentLength, contentLength, false) +
                "/" + FileHashUtils.formatFileSize(contentLength, true);
    }

    public String getTotalSizeText() {
        return FileHashUtils.formatFileSize(contentLength, true);
    }

    public String getTimeAgoText() {
        Context context = InstalledAppsProvider.getContext();

        // A finishedTime in the future makes elapsed negative, which shows moment_ago. For example,
        // elapsed = 150000 ms gives 150000 / 60000 = 2, so the text is "2" plus minute_ago. Units are
        // truncated, not rounded.
        long elapsed = System.currentTimeMillis() - finishedTime;
        long minute = 60 * 1000;
        long hour = 60 * minute;
        long day = 24 * hour;
        return elapsed < minute ? context.getString(R.string.moment_ago) :
                elapsed >= minute && elapsed < hour ? elapsed / minute + context.getString(R.string.minute_ago) :
                        elapsed >= hour && elapsed < day ? elapsed / hour + context.getString(R.string.hour_ago) :
                                elapsed / day + context.getString(R.string.day_ago);
    }

    public String getFileName() {
        // filePath must be non-null, since File rejects a null path with NullPointerException.
        return new File(filePath).getName();
    }

    public String getParentPath() {
        // Returns null when filePath has no parent part, such as a bare file name.
        return new File(filePath).getParent();
    }

    public int getProgressPercent() {
        // Division is done in double and then truncated: 999 of 1000 gives 99.9, shown as 99, and
        // a contentLength of 0 gives 0.
        return contentLength == 0 ? 0 : (int) (((double) currentLength / contentLength) * 100);
    }

    public int getDownloadedSize() {
        // Reports 0 while the total is unknown, even if data has arrived; both size getters narrow
        // long to int, keeping only the low 32 bits of values above Integer.MAX_VALUE.
        return contentLength == 0 ? 0 : (int) currentLength;
    }

    public int getTotalSize() {
        return (int) contentLength;
    }

    public enum AppStatus {
        NONE, DOWNLOADING, DOWNLOADED, INSTALLING, INSTALLED, FILE_DAMAGED
    }
}
