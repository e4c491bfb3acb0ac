/*
 * Lists installed packages and the packages of running processes, optionally leaving out system
 * apps. Package manager failures give an empty list instead of an exception, and running packages
 * are filtered through the same system-app flag test as installed ones.
 */
package com.zc.jxcrtech.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Installed and running apps; an empty list when the package manager fails (it can die under load).
 */
public class PackageUtils {

    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        try {
            // The package manager can throw a RuntimeException here; the caller then gets an empty
            // list.
            return context.getPackageManager().getInstalledPackages(flags);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Package names of the installed apps, system apps only when includeSystem. */
    public static List<String> getInstalledPackageNames(Context context, boolean includeSystem) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : getInstalledPackages(context, 0)) {
            if (includeSystem || !isSystem(info.applicationInfo))
                names.add(info.packageName);
        }
        return names;
    }

    /** Packages of the running processes other than this app's, system apps only when includeSystem. */
    public static List<String> getRunningApps(Context context, boolean includeSystem) {
        List<String> names = new ArrayList<>();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null result gives an empty list.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null)
            return names;
        PackageManager pm = context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // One process can host several packages; a null list counts as none.
            List<String> packages = process.pkgList == null ? Collections.<String>emptyList() : java.util.Arrays.asList(process.pkgList);
            for (String name : packages) {
                // This app and names already added are skipped, so each package appears once even
                // when it runs in several processes.
                if (name.equals(context.getPackageName()) || names.contains(name))
                    continue;
                try {
                    // A package removed since the process list was read throws
                    // NameNotFoundException and is left out.
                    if (includeSystem || !isSystem(pm.getApplicationInfo(name, 0)))
                        names.add(name);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return names;
    }

    private static boolean isSystem(ApplicationInfo info) {
        // A null info counts as not a system app.
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
