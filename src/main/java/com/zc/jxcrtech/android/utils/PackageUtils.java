package com.zc.jxcrtech.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed-package queries.
 */
public class PackageUtils {

    /** The installed packages with the given PackageManager flags; empty when the package manager fails. */
    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        try {
            return context.getPackageManager().getInstalledPackages(flags);
        } catch (RuntimeException e) { // "package manager has died"
            return new ArrayList<>();
        }
    }
}
