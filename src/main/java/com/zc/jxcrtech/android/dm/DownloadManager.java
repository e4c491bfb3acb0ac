/*
 * Drives app downloads through FileDownloader and keeps two tables in step with them: AppDb rows
 * per app and TaskDb rows per download task. start writes both rows and starts the task.
 * FileDownloader then calls pending, progress, paused, error or completed on this listener, and
 * each callback rewrites the task row and pushes a remoteState code to every watched AppInfo whose
 * id equals the task's tag. Reads go through load, which joins the two tables and derives each
 * app's AppStatus from installed packages and the file on disk. Package broadcasts update watched
 * apps by package name.
 */
package com.zc.jxcrtech.android.dm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zc.jxcrtech.android.dm.adapter.DownloadState;
import com.zc.jxcrtech.android.dm.adapter.DownloadTaskInfo;
import com.zc.jxcrtech.android.dm.adapter.db.TaskDb;
import com.zc.jxcrtech.android.dm.bean.DLAppBean;
import com.zc.jxcrtech.android.dm.db.AppDb;
import com.zc.jxcrtech.android.entries.AppInfo;
import com.zc.jxcrtech.android.receiver.SystemBroadcastReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's download engine over FileDownloader: keeps each app's row (app_info) and its task's
 * row (tab_download), tells the AppInfos registered with it their state (AppInfo.remoteState
 * codes), sends "action_app_download_finish" and opens the installer when a download ends.
 */
public class DownloadManager extends FileDownloadListener implements SystemBroadcastReceiver.PackageChangeListener {
    /**
     * Singleton; getInstance (static synchronized) and release both lock DownloadManager.class
     * when touching it.
     */
    private static DownloadManager instance;
    private final Context context;
    private final AppDb apps;
    private final TaskDb tasks;
    /**
     * Backed by a WeakHashMap, so an AppInfo nothing else references drops out without an explicit
     * removal; every access locks the set itself.
     */
    private final Set<AppInfo> watched = Collections.newSetFromMap(new WeakHashMap<AppInfo, Boolean>());

    private DownloadManager(Context context) {
        // Keeps only the application context, since the singleton outlives any Activity passed in.
        this.context = context.getApplicationContext();
        apps = new AppDb(this.context);
        tasks = new TaskDb(this.context);
        // Registers once per instance; release unregisters, so a manager built after release
        // registers again.
        SystemBroadcastReceiver.addPackageListener(this);
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /** Stops the running downloads and drops the instance. */
    public void release() {
        FileDownloader.getImpl().pauseAll();
        SystemBroadcastReceiver.removePackageListener(this);
        synchronized (DownloadManager.class) {
            // Nulls the static under the same lock getInstance takes; the next getInstance builds
            // a fresh manager with new AppDb and TaskDb.
            instance = null;
        }
    }

    /** The app's stored download with its task's state and lengths, or null. */
    private DLAppBean find(long appId) {
        // Reloads every row through load on each call, so the result reflects tables, installs and
        // disk at call time. Ids are compared as strings, e.g. id 42 matches appId "42".
        for (DLAppBean bean : load())
            if (bean.appId.equals(String.valueOf(appId)))
                return bean;
        return null;
    }

    private List<DLAppBean> load() {
        List<DLAppBean> list = apps.all();
        for (DLAppBean bean : list) {
            // A missing task row leaves state and lengths as read from the app row.
            DownloadTaskInfo taskInfo = tasks.get(bean.taskId);
            if (taskInfo != null) {
                bean.state = DownloadState.getState(taskInfo.downloadState);
                bean.currentLength = taskInfo.currentLength;
                bean.contentLength = taskInfo.contentLength;
            }
            // Precedence is: installed wins; otherwise any task state other than STATE_FINISH
            // counts as DOWNLOADING; a finished task is DOWNLOADED if its file exists and
            // FILE_DAMAGED if not. For example, a finished download of an uninstalled package
            // whose apk was deleted gives FILE_DAMAGED.
            bean.appStatus = isInstalled(bean.pkgName) ? DLAppBean.AppStatus.INSTALLED
                    : bean.state != DownloadState.STATE_FINISH ? DLAppBean.AppStatus.DOWNLOADING
                    : new File(bean.filePath).exists() ? DLAppBean.AppStatus.DOWNLOADED : DLAppBean.AppStatus.FILE_DAMAGED;
        }
        return list;
    }

    public List<DLAppBean> getAppsByStatus(DLAppBean.AppStatus status) {
        // Filters the freshly loaded list; the result is empty, never null, when nothing matches.
        List<DLAppBean> list = new ArrayList<>();
        for (DLAppBean bean : load())
            if (bean.appStatus == status)
                list.add(bean);
        return list;
    }

    /** Stops the task and removes its rows and its file. */
    public void deleteTask(DLAppBean bean) {
        // Clears FileDownloader's record of the task before the file and rows go, then sends state
        // 0 so watchers show the app as not downloaded.
        FileDownloader.getImpl().clear(Integer.parseInt(bean.taskId), bean.filePath);
        new File(bean.filePath).delete();
        tasks.delete(bean.taskId);
        apps.delete(bean.appId);
        notifyState(Long.parseLong(bean.appId), 0);
    }

    private boolean isInstalled(String pkg) {
        // getPackageInfo serves as an existence test; NameNotFoundException means not installed.
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The remoteState code of an app: 11 installed, 4 downloading, 6 paused, 8 downloaded, else 0. */
    public int stateOf(AppInfo info) {
        // Install is checked before the tables, so an installed app reads 11 even if it still has
        // a download row.
        if (info.packege != null && isInstalled(info.packege))
            return 11;
        DLAppBean bean = find(info.id);
        // A damaged file counts as no download at all, so the next start fetches it again.
        if (bean == null || bean.appStatus == DLAppBean.AppStatus.FILE_DAMAGED)
            return 0;
        if (bean.appStatus == DLAppBean.AppStatus.DOWNLOADED)
            return 8;
        // A task counts as running only while the service is connected and its FileDownloader
        // status is strictly between 0 and 4. A disconnected service or any other status gives 6,
        // so an unfinished row read before the service connects shows as paused.
        boolean running = FileDownloader.getImpl().isServiceConnected()
                && FileDownloader.getImpl().getStatus(Integer.parseInt(bean.taskId), bean.filePath) > 0
                && FileDownloader.getImpl().getStatus(Integer.parseInt(bean.taskId), bean.filePath) < 4;
        return running ? 4 : 6;
    }

    /**
     * Adding the same object twice keeps one entry, since the set is keyed by the object.
     */
    public void watch(AppInfo info) {
        synchronized (watched) {
            watched.add(info);
        }
    }

    private void notifyState(long appId, int state) {
        synchronized (watched) {
            // Matches by id, so several AppInfo objects for one app all receive the state.
            for (AppInfo info : watched)
                if (info.id == appId)
                    info.setState(state);
        }
    }

    /** Starts (or resumes) the app's download, or opens the installer when its file is there. */
    void start(AppInfo info) {
        DLAppBean bean = find(info.id);
        // A finished download whose file is present is installed rather than fetched again.
        if (bean != null && bean.appStatus == DLAppBean.AppStatus.DOWNLOADED) {
            install(context, new File(bean.filePath));
            return;
        }
        // Prefers the AppInfo's url and falls back to the stored one; with neither, start returns
        // without a state change.
        String url = info.downloadUrl != null ? info.downloadUrl : bean != null ? bean.downloadUrl : null;
        if (url == null)
            return;
        // The target is jxcrtech/apk/<packege>.apk under external storage; mkdirs just returns
        // false when the folder already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "jxcrtech/apk");
        dir.mkdirs();
        File file = new File(dir, info.packege + ".apk");
        // The tag is the app id, and every callback casts it back to Long, so it must stay that
        // id.
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(file.getPath()).setTag(info.id)
                .setListener(this);
        // An existing row keeps its createTime; only a new one gets the current time.
        if (bean == null) {
            bean = new DLAppBean();
            bean.appId = String.valueOf(info.id);
            bean.createTime = System.currentTimeMillis();
        }
        // taskId is overwritten from the task created here, so find, pause and deleteTask address
        // it from now on.
        bean.taskId = String.valueOf(task.getId());
        bean.downloadUrl = url;
        bean.filePath = file.getPath();
        bean.pkgName = info.packege;
        bean.appName = info.appname;
        bean.iconUri = info.logourl;
        bean.versionName = info.version;
        // Both rows are written before task.start so the callbacks, which call saveTask and find,
        // see them. State 4 is sent at once, before FileDownloader reports anything.
        apps.save(bean);
        saveTask(task, DownloadState.STATE_WAITING);
        notifyState(info.id, 4);
        task.start();
    }

    void pause(AppInfo info) {
        DLAppBean bean = find(info.id);
        // Without a stored row there is no task id and the call does nothing; otherwise the paused
        // callback later writes STATE_PAUSE and sends 6.
        if (bean != null)
            FileDownloader.getImpl().pause(Integer.parseInt(bean.taskId));
    }

    private void saveTask(BaseDownloadTask task, DownloadState state) {
        // Reuses the row for this task id, keeping its createTime, and overwrites url, path, names
        // and state every time.
        DownloadTaskInfo taskInfo = tasks.get(String.valueOf(task.getId()));
        if (taskInfo == null) {
            taskInfo = new DownloadTaskInfo();
            taskInfo.taskId = String.valueOf(task.getId());
            taskInfo.createTime = System.currentTimeMillis();
        }
        taskInfo.downloadUrl = task.getUrl();
        taskInfo.path = task.getPath();
        taskInfo.fileName = new File(task.getPath()).getName();
        taskInfo.saveFileName = taskInfo.fileName;
        taskInfo.downloadState = state.id;
        // Lengths are written only once the total is known, so until then the row keeps its
        // earlier values.
        if (task.getLargeFileTotalBytes() > 0) {
            taskInfo.currentLength = task.getLargeFileSoFarBytes();
            taskInfo.contentLength = task.getLargeFileTotalBytes();
        }
        tasks.save(taskInfo);
    }

    /** Opens the installer on an apk. */
    public static void install(Context context, File apk) {
        // FLAG_ACTIVITY_NEW_TASK is required because the context may be the application context,
        // as it always is from the callbacks.
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // pending and progress only update the task row; watchers already received 4 from start.
        saveTask(task, DownloadState.STATE_PREPARE);
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        saveTask(task, DownloadState.STATE_DOWNING);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        // The task row is set to STATE_FINISH first, so that find, through load, sees a finished
        // task with its file present.
        saveTask(task, DownloadState.STATE_FINISH);
        DLAppBean bean = find((Long) task.getTag());
        if (bean != null) {
            bean.finishedTime = System.currentTimeMillis();
            // Total bytes are copied into the app row as well; the broadcast that follows carries
            // no extras.
            bean.contentLength = task.getLargeFileTotalBytes();
            apps.save(bean);
        }
        notifyState((Long) task.getTag(), 8);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_app_download_finish"));
        // The installer opens after every completed download, without a further user action.
        install(context, new File(task.getPath()));
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        saveTask(task, DownloadState.STATE_PAUSE);
        notifyState((Long) task.getTag(), 6);
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        saveTask(task, DownloadState.STATE_FAILED);
        // A failed task is reported as paused (6), so a later handleDownload calls start and tries
        // again.
        notifyState((Long) task.getTag(), 6);
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }

    @Override
    public void onPackageAdded(String packageName) {
        // Matches by package name, not id; AppInfos whose packege is null never match, since
        // equals is called on the broadcast name.
        synchronized (watched) {
            for (AppInfo info : watched)
                if (packageName.equals(info.packege))
                    info.setState(11);
        }
    }

    @Override
    public void onPackageRemoved(String packageName) {
        synchronized (watched) {
            for (AppInfo info : watched)
                if (packageName.equals(info.packege))
                    info.setState(stateOf(info));
        }
    }

    @Override
    public void onPackageReplaced(String packageName) {
        // A replaced package counts as installed, so watchers get 11.
        onPackageAdded(packageName);
    }
}
