/*
 * Reports total and available RAM from ActivityManager and checks whether a filesystem path
 * exists. Each memory call takes a fresh MemoryInfo snapshot, so total and available memory read
 * in two calls come from two different moments.
 */
package com.zc.jxcrtech.android.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;

/** The phone's memory (RAM) figures and path checks for the health check. */
public class StorageUtils {

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /** Total RAM in bytes. */
    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    /** RAM still available in bytes. */
    public static long getAvailableMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    public static boolean pathExists(String path) {
        // A null path counts as absent, and no File is built for it.
        return path != null && new File(path).exists();
    }
}
