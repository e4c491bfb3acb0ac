package com.zc.jxcrtech.android.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Traffic-monitor helpers.
 */
public class ByteSizeUtils {

    /**
     * The flow-check task counts as done once the traffic monitor can read per-app usage: always
     * below Android 6, else when usage access is granted.
     */
    public static boolean hasCheckedFlow(Context context) {
        if (Build.VERSION.SDK_INT < 23)
            return true;
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** The day of the given time, "yyyy-MM-dd": the key of per-day values. */
    public static String formatDate(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(millis));
    }
}
