package com.zc.jxcrtech.android.main.report.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zc.jxcrtech.android.entries.CommonResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.FileHashUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Sends what a report leaves for later: the APK of a reported app when the server asks for it, and
 * the report records kept while they could not be sent (the background guard sends them again).
 * Runs on the caller's thread.
 */
public class ReportUploader {
    /** A report that could not be sent; content holds its fields as JSON. */
    public static final int TYPE_REPORT = 1;
    /** The APK of the package named by the record, still to be uploaded. */
    public static final int TYPE_APK = 2;

    /** Uploads the APK of an installed app for its report; kept in the records when that fails. */
    public static void upload(Context context, String packageName) {
        if (!uploadApk(context, packageName))
            keep(context, packageName, "", TYPE_APK);
    }

    /** Sends a kept record; once the server has it, the record is removed. */
    public static void upload(Context context, String name, long time, String content, int type, int status) {
        boolean sent;
        if (type == TYPE_APK) {
            sent = uploadApk(context, name);
        } else {
            try {
                sent = passed(AccountApi.uploadReportRecord(name, time, content, type, status).toBlocking().first());
            } catch (RuntimeException e) {
                sent = false;
            }
        }
        if (sent)
            new ReportRecordDao(context).delete(name, time);
    }

    /** Keeps a report that could not be sent, with the fields commitReport sends. */
    public static void keep(Context context, String packageName, String appName, String version, String fromWhere, String reason,
                            String phone, String contact, String fileHash) {
        JSONObject report = new JSONObject();
        try {
            report.put("packege", packageName).put("appname", appName).put("version", version).put("source", fromWhere)
                    .put("reason", reason).put("phone", phone).put("contact", contact).put("fileHash", fileHash);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        keep(context, packageName, report.toString(), TYPE_REPORT);
    }

    private static void keep(Context context, String name, String content, int type) {
        new ReportRecordDao(context).insert(new ReportRecord(null, name, System.currentTimeMillis(), content, type, 0));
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
