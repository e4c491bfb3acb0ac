package com.zc.jxcrtech.android.upgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.config.StoragePaths;
import com.zc.jxcrtech.android.dm.DownloadManager;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.AppUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.view.ConfirmDialog;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the server for a newer version (status 1 or 0: newer, 3: up to date), offers it in a
 * dialog, downloads the package and hands it to the installer. manual: the user asked, so "up to
 * date" and failures are told too.
 */
public class UpgradeChecker {

    public static void check(final Activity activity, final boolean manual) {
        AccountApi.checkVersion(AppUtils.getVersionName(activity))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VersionCheckResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (manual)
                            ToastUtils.show(activity.getString(R.string.str_login_server_error));
                    }

                    @Override
                    public void onNext(VersionCheckResp resp) {
                        if (resp == null || !resp.isPass()) {
                            if (manual)
                                ToastUtils.show(activity.getString(R.string.str_login_server_error));
                        } else if (resp.getStatus() != null && (resp.getStatus() == 1 || resp.getStatus() == 0)) {
                            if (!activity.isFinishing())
                                offer(activity, resp);
                        } else if (manual) {
                            ToastUtils.show(activity.getString(R.string.str_upgrade_latest));
                        }
                    }
                });
    }

    private static void offer(final Activity activity, final VersionCheckResp resp) {
        final ConfirmDialog dialog = new ConfirmDialog(activity, 0);
        dialog.setTitleText(activity.getString(R.string.str_upgrade_title))
                .setContentText(String.format(activity.getString(R.string.str_upgrade_content),
                        resp.getVersion(), resp.getFilesize(), resp.getIntroduction()))
                .setConfirmText(R.string.str_upgrade_now)
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        download(activity.getApplicationContext(), resp);
                    }
                })
                .setCancelText(R.string.str_upgrade_later)
                .show();
    }

    private static void download(final Context context, VersionCheckResp resp) {
        ToastUtils.show(context.getString(R.string.str_upgrade_downloading));
        final File apk = new File(StoragePaths.getDirectory(3), "upgrade_" + resp.getVersion() + ".apk");
        new OkHttpClient().newCall(new Request.Builder().url(resp.getAppurl()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finished(context, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File result = null;
                try {
                    if (response.isSuccessful()) {
                        BufferedSink sink = Okio.buffer(Okio.sink(apk));
                        sink.writeAll(response.body().source());
                        sink.close();
                        result = apk;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                finished(context, result);
            }
        });
    }

    private static void finished(final Context context, final File apk) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (apk == null) {
                    ToastUtils.show(context.getString(R.string.str_upgrade_download_failed));
                    return;
                }
                DownloadManager.install(context, apk);
            }
        });
    }
}
