// Stand-in for the maker's cache-scan SDK (com.jxxy.safeguard, not served): scans the cache directories this app
// can read (its own internal and external cache, and Android/data/<package>/cache of installed apps on shared
// storage) and cleans the selected ones, in the background with callbacks on the main thread.
package com.jxxy.safeguard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Environment;
import com.jxxy.safeguard.clean.model.CacheInfo;
import com.jxxy.safeguard.clean.model.CacheItem;
import com.jxxy.safeguard.inf.CacheScanCallback;
import com.jxxy.safeguard.inf.CacheScanner;
import com.jxxy.safeguard.inf.ResultCallback;
import com.jxxy.safeguard.inf.ScanType;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CacheScanManager {
    private static Context context;

    private CacheScanManager() {}

    public static void init(Context ctx, ResultCallback<Boolean> callback) {
        if (ctx == null) {
            callback.onError(new IllegalArgumentException("context is null"));
            return;
        }
        context = ctx.getApplicationContext();
        callback.onResult(true);
    }

    public static void scan(CacheScanCallback<?, ?> callback, ScanType type) {
        if (context == null) throw new IllegalStateException("CacheScanManager.init was not called");
        new Task(callback, null).execute();
    }

    public static <R, P> void clean(CacheScanCallback<R, P> callback, R info) {
        new Task(callback, (com.jxxy.safeguard.cache.model.CacheInfo) info).execute();
    }

    private static List<File> cacheDirs() {
        List<File> dirs = new ArrayList<>();
        dirs.add(context.getCacheDir());
        File ext = context.getExternalCacheDir();
        if (ext != null) dirs.add(ext);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            if (!app.packageName.equals(context.getPackageName())) dirs.add(new File(data, app.packageName + "/cache"));
        }
        return dirs;
    }

    private static long sizeOf(File file) {
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) size += sizeOf(child);
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) deleteContents(child);
            child.delete();
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static class Task extends AsyncTask<Void, CacheItem, CacheInfo> implements CacheScanner {
        private final CacheScanCallback callback;
        private final com.jxxy.safeguard.cache.model.CacheInfo toClean;

        Task(CacheScanCallback callback, com.jxxy.safeguard.cache.model.CacheInfo toClean) {
            this.callback = callback;
            this.toClean = toClean;
        }

        @Override
        protected CacheInfo doInBackground(Void... params) {
            CacheInfo result = new CacheInfo();
            if (toClean == null) {
                for (File dir : cacheDirs()) {
                    if (callback.isCancelled()) break;
                    long size = sizeOf(dir);
                    if (size > 0) add(result, new CacheItem(dir, size));
                }
            } else {
                for (com.jxxy.safeguard.cache.model.CacheItem item : toClean.getItems()) {
                    if (callback.isCancelled()) break;
                    if (!item.isSelected()) continue;
                    deleteContents(item.getDir());
                    add(result, new CacheItem(item.getDir(), item.getSize() - sizeOf(item.getDir())));
                }
            }
            return result;
        }

        private void add(CacheInfo result, CacheItem item) {
            result.getItems().add(item);
            publishProgress(item);
        }

        @Override
        protected void onProgressUpdate(CacheItem... items) {
            if (!callback.isCancelled()) callback.onProgress(this, items);
        }

        @Override
        protected void onPostExecute(CacheInfo result) {
            if (!callback.isCancelled()) callback.onFinished(this, result);
        }
    }
}
