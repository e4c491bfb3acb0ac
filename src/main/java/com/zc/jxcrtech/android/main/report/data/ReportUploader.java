package com.zc.jxcrtech.android.main.report.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zc.jxcrtech.android.entries.CommonResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.FileHashUtils;

import java.io.File;

/**
 * Sends the APK of a reported app when the server asks for it; an upload that fails is kept in the
 * report records, and the background guard sends it again. Runs on the caller's thread.
 */
public class ReportUploader {
    /** The APK of the package named by the record, still to be uploaded. */
    public static final int TYPE_APK = 2;

    /** Uploads the APK of an installed app for its report; kept in the records when that fails. */
    public static void upload(Context context, String packageName) {
        if (!uploadApk(context, packageName))
            new ReportRecordDao(context).insert(new ReportRecord(null, packageName, System.currentTimeMillis(), "", TYPE_APK, 0));
    }

    /** Sends a kept record; once the server has it, the record is removed. */
    public static void upload(Context context, String name, long time, String content, int type, int status) {
        if (uploadApk(context, name))
            new ReportRecordDao(context).delete(name, time);
    }

    /** True once the server holds the APK, or when the app is no longer installed (nothing to send). */
    private static boolean uploadApk(Context context, String packageName) {
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        File apk = new File(info.sourceDir);
        try {
            return passed(AccountApi.uploadReportApk(packageName, FileHashUtils.getFileHash(apk.getPath()), apk)
                    .toBlocking().first());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean passed(CommonResponse response) {
        return response != null && response.isPass() && response.getStatus() == 0;
    }
}
