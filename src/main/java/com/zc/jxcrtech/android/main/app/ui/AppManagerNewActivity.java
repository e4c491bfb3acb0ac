/*
 * Shows the apps the download manager knows about in two sections, in progress and finished
 * (DOWNLOADED plus INSTALLED), and lets the user delete an entry after a confirmation dialog.
 * initViews builds the outer RecyclerView, whose wrapper adapter carries the finished list plus an
 * inflated header layout; that header holds a nested RecyclerView for the in-progress list.
 * loadAppList reads both sets of records on a background thread and turns each record into an
 * AppInfo, then on the main thread swaps the results into the adapters and toggles the empty view.
 * It runs again after a delete, on the local "action_app_download_finish" broadcast and when a
 * package is added; onDestroy removes both listeners.
 */
package com.zc.jxcrtech.android.main.app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.cache.AppCache;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityAppManagerNewBinding;
import com.zc.jxcrtech.android.dm.DownloadManager;
import com.zc.jxcrtech.android.dm.bean.DLAppBean;
import com.zc.jxcrtech.android.entries.AppInfo;
import com.zc.jxcrtech.android.main.app.header.DownloadedHeaderAdapter;
import com.zc.jxcrtech.android.main.app.header.DownloadingItemAdapter;
import com.zc.jxcrtech.android.main.home.adapter.AppListAdapter;
import com.zc.jxcrtech.android.main.information.recycler.HeaderFooterAdapter;
import com.zc.jxcrtech.android.receiver.SystemBroadcastReceiver;
import com.zc.jxcrtech.android.view.ConfirmDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AppManagerNewActivity extends BaseRxActivity
        implements SystemBroadcastReceiver.PackageChangeListener {

    private ActivityAppManagerNewBinding binding;
    private DownloadManager downloadManager;
    private AppListAdapter downloadedAdapter;
    private HeaderFooterAdapter<AppListAdapter> headerFooterAdapter;
    /**
     * Rows of the finished section; header clicks index into this list, so it is kept as the same
     * list object handed to downloadedAdapter.
     */
    private List<AppInfo> downloadedApps = new ArrayList<>();
    /**
     * Download-manager records behind the finished rows, searched by appId on delete; replaced by
     * each loadAppList run on its background thread.
     */
    private List<DLAppBean> downloadedBeans = new ArrayList<>();
    private DownloadedHeaderAdapter downloadedHeader;

    // down loading app list view
    private LinearLayout headerLayout;
    private TextView tvDownloading;
    private TextView tvDownloaded;
    private RecyclerView rvDownloading;
    private AppListAdapter downloadingAdapter;
    private List<AppInfo> downloadingApps = new ArrayList<>();
    /**
     * Records behind the in-progress rows, replaced on the background thread the same way as
     * downloadedBeans.
     */
    private List<DLAppBean> downloadingBeans = new ArrayList<>();
    private DownloadingItemAdapter downloadingHeader;
    private LocalBroadcastManager localBroadcastManager;
    private DownloadFinishReceiver downloadFinishReceiver;
    /**
     * Set to true the first time the in-progress list has items and never reset in this class;
     * after that the finished header is no longer expanded automatically.
     */
    private boolean hasDownloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityAppManagerNewBinding) bindContentView(R.layout.activity_app_manager_new);
        setupBinding(binding);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks skip unregistering when initViews never created the broadcast manager or
        // the receiver.
        if(null != localBroadcastManager && null != downloadFinishReceiver) {
            localBroadcastManager.unregisterReceiver(downloadFinishReceiver);
        }
        SystemBroadcastReceiver.removePackageListener(this);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.str_app_download_manager);
        showLoading(false);
        downloadManager = DownloadManager.getInstance(this);
        // Both listeners registered here are removed in onDestroy, and each of them leads to
        // loadAppList.
        SystemBroadcastReceiver.addPackageListener(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        downloadFinishReceiver = new DownloadFinishReceiver();
        IntentFilter intentFilter = new IntentFilter("action_app_download_finish");
        localBroadcastManager.registerReceiver(downloadFinishReceiver, intentFilter);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setHasFixedSize(true);

        downloadedAdapter = new AppListAdapter(this);
        downloadedHeader = new DownloadedHeaderAdapter(LayoutInflater.from(this));
        downloadedAdapter.setHeaderAdapter(downloadedHeader);
        // The wrapper adapter takes the finished-list adapter, so the header added below sits
        // above those rows and scrolls with them.
        headerFooterAdapter = new HeaderFooterAdapter<AppListAdapter>(downloadedAdapter);

        headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.app_manager_header, null);
        headerFooterAdapter.addHeader(headerLayout);
        binding.recyclerView.setAdapter(headerFooterAdapter);

        downloadedHeader.setOnItemClickListener(new DownloadedHeaderAdapter.OnHeaderItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is checked against the current list because a reload may have
                // shrunk it; type 1 selects the finished section in confirmDelete.
                if (position < downloadedApps.size()) {
                    confirmDelete(1, downloadedApps.get(position));
                }
            }
        });

        // Must run after headerLayout is inflated because it looks up the nested views inside it,
        // and before loadAppList, which writes into downloadingAdapter and downloadingHeader.
        initDownloadingList();
        loadAppList();
    }

    /**
     * Finds the section titles and the nested RecyclerView inside the header layout, then gives
     * the nested list its own AppListAdapter with a DownloadingItemAdapter as header adapter; its
     * clicks use type 2.
     */
    private void initDownloadingList() {
        tvDownloading = (TextView) headerLayout.findViewById(R.id.tvAppDownloading);
        tvDownloaded = (TextView) headerLayout.findViewById(R.id.tvAppDownloaded);
        rvDownloading = (RecyclerView) headerLayout.findViewById(R.id.recycleView);
        rvDownloading.setHasFixedSize(true);
        rvDownloading.setLayoutManager(new LinearLayoutManager(this));
        rvDownloading.setItemAnimator(new DefaultItemAnimator());
        downloadingAdapter = new AppListAdapter(this);

        downloadingHeader = new DownloadingItemAdapter(LayoutInflater.from(this));
        downloadingAdapter.setHeaderAdapter(downloadingHeader);

        rvDownloading.setAdapter(downloadingAdapter);
        downloadingHeader.setOnItemClickListener(new DownloadingItemAdapter.OnDownloadingItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(position < downloadingApps.size()) {
                    confirmDelete(2, downloadingApps.get(position));
                }
            }
        });
    }

    /**
     * Type 1 means the finished section and any other value means the in-progress section; that
     * choice selects the message, the analytics event names and which bean list is searched. One
     * analytics event, with the app name appended, is sent when the dialog opens and another when
     * the user confirms.
     */
    private void confirmDelete(final int type, final AppInfo appInfo) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(AppManagerNewActivity.this, 2);
        if (type == 1) {
            dialog.setMessage(getResources().getString(R.string.str_app_downloaded_delete));
            MobclickAgent.onEvent(this, getString(R.string.app_downloaded_delete) + appInfo.appname);
        } else {
            dialog.setMessage(getResources().getString(R.string.str_app_downloading_delete));
            MobclickAgent.onEvent(this, getString(R.string.app_downloading_delete) + appInfo.appname);
        }
        dialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view) {
                dialog.dismiss();
                showLoading(false);
                if (type == 1) {
                    MobclickAgent.onEvent(AppManagerNewActivity.this, getString(R.string.app_downloaded_delete_OK) + appInfo.appname);
                    // The bean's appId string is parsed as a long and compared with AppInfo.id;
                    // for example, appId "42" matches id 42. Only the first match is deleted, and
                    // a non-numeric appId throws NumberFormatException here.
                    for (int i = 0; i < downloadedBeans.size(); i++) {
                        if (Long.parseLong(downloadedBeans.get(i).appId) == appInfo.id) {
                            downloadManager.deleteTask(downloadedBeans.get(i));
                            break;
                        }
                    }
                } else {
                    MobclickAgent.onEvent(AppManagerNewActivity.this, getString(R.string.app_downloading_delete_OK) + appInfo.appname);
                    for (int i = 0; i < downloadingBeans.size(); i++) {
                        if (Long.parseLong(downloadingBeans.get(i).appId) == appInfo.id) {
                            downloadManager.deleteTask(downloadingBeans.get(i));
                            break;
                        }
                    }
                }
                // Reloading right after deleteTask rebuilds both sections and the empty view; the
                // loading indicator shown above is hidden again when the reload delivers.
                loadAppList();
            }
        });
        dialog.show();
    }

    private void loadAppList() {
        // Builds a map with keys "downloaded" and "downloading" on a new thread and emits it once
        // through onNext only; the subscriber below reads the same two keys on the main thread.
        Observable.create(new Observable.OnSubscribe<Map<String, List<AppInfo>>>() {
            @Override
            public void call(Subscriber<? super Map<String, List<AppInfo>>> subscriber) {
                Map<String, List<AppInfo>> map = new HashMap<>();

                List<AppInfo> cacheAppsDownloaded = new ArrayList<>();
                List<DLAppBean> installedApps = downloadManager.getAppsByStatus(DLAppBean.AppStatus.INSTALLED);
                List<DLAppBean> downloadedList = downloadManager.getAppsByStatus(DLAppBean.AppStatus.DOWNLOADED);
                // INSTALLED records are appended after the DOWNLOADED ones, so the finished
                // section lists downloaded entries first.
                downloadedList.addAll(installedApps);
                // These fields are assigned on the background thread and later read by the delete
                // loop on the main thread.
                downloadedBeans = downloadedList;
                if (downloadedList != null && downloadedList.size() > 0) {
                    for (int i = 0; i < downloadedList.size(); i++) {
                        AppInfo appInfo = new AppInfo();
                        // Each AppInfo copies id, package, name, size text, version and icon from
                        // one record; the id comes from parsing appId, as in the delete match.
                        appInfo.id = Long.parseLong(downloadedList.get(i).appId);
                        appInfo.packege = downloadedList.get(i).pkgName;
                        appInfo.appname = downloadedList.get(i).appName;
                        appInfo.filesize = downloadedList.get(i).getTotalSizeText();
                        appInfo.version = downloadedList.get(i).versionName;
                        appInfo.logourl = downloadedList.get(i).iconUri;
                        cacheAppsDownloaded.add(appInfo);
                    }
                }
                // Both built lists are passed to AppCache.cacheApps with the same second argument,
                // 0.
                AppCache.getInstance().cacheApps(cacheAppsDownloaded, 0);
                map.put("downloaded", cacheAppsDownloaded);

                List<AppInfo> cacheAppsDownloading = new ArrayList<>();
                List<DLAppBean> downloadingList = downloadManager.getAppsByStatus(DLAppBean.AppStatus.DOWNLOADING);
                downloadingBeans = downloadingList;
                if (downloadingList != null && downloadingList.size() > 0) {
                    for (int i = 0; i < downloadingList.size(); i++) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.id = Long.parseLong(downloadingList.get(i).appId);
                        appInfo.packege = downloadingList.get(i).pkgName;
                        appInfo.appname = downloadingList.get(i).appName;
                        appInfo.filesize = downloadingList.get(i).getTotalSizeText();
                        appInfo.version = downloadingList.get(i).versionName;
                        appInfo.logourl = downloadingList.get(i).iconUri;
                        cacheAppsDownloading.add(appInfo);
                    }
                }
                AppCache.getInstance().cacheApps(cacheAppsDownloading, 0);
                map.put("downloading", cacheAppsDownloading);

                subscriber.onNext(map);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Map<String, List<AppInfo>>>() {
            @Override
            public void call(Map<String, List<AppInfo>> map) {
                List<AppInfo> appsDownloaded = map.get("downloaded");
                List<AppInfo> appsDownloading = map.get("downloading");
                // The empty view shows only when both sections are empty; otherwise each section's
                // title is hidden on its own when its list is empty.
                if(appsDownloaded.size() < 1 && appsDownloading.size() < 1) {
                    setViewVisible(false, binding.recyclerView);
                    setViewVisible(true, binding.emptyView);
                } else {
                    setViewVisible(true, binding.recyclerView);
                    setViewVisible(false, binding.emptyView);
                    if(appsDownloading.size() > 0) {
                        // Both branches reassign the field so click positions index the list the
                        // adapter now shows.
                        downloadingApps = appsDownloading;
                        downloadingAdapter.setData(downloadingApps);
                        setViewVisible(true, tvDownloading);
                        hasDownloading = true;
                        downloadingHeader.setExpanded(true); // always expand the downloading list
                    } else {
                        downloadingApps = appsDownloading;
                        downloadingAdapter.setData(downloadingApps);
                        setViewVisible(false, tvDownloading);
                    }
                    if(appsDownloaded.size() > 0) {
                        downloadedApps = appsDownloaded;
                        downloadedAdapter.setData(downloadedApps);
                        // The wrapper is notified because the inner adapter's data changed behind
                        // it and the wrapper also shifts positions for the header.
                        headerFooterAdapter.notifyDataSetChanged();
                        setViewVisible(true, tvDownloaded);
                        // The finished section expands only if the in-progress list has never had
                        // items during this activity's life.
                        if(!hasDownloading) { // only in this case, should the header expand
                            downloadedHeader.setExpanded(true);
                        }
                    } else {
                        downloadedApps = appsDownloaded;
                        downloadedAdapter.setData(downloadedApps);
                        headerFooterAdapter.notifyDataSetChanged();
                        setViewVisible(false, tvDownloaded);
                    }
                }
                // Runs on both branches, so the content layout is shown and loading hidden whether
                // or not any list has items.
                setViewVisible(true, binding.layoutContent);
                hideLoading();
            }
        });
    }

    @Override
    public void onPackageAdded(String packageName) {
        // A package install triggers a reload unless the activity is already finishing.
        if (!this.isFinishing()) {
            loadAppList();
        }
    }

    @Override
    public void onPackageRemoved(String packageName) {

    }

    @Override
    public void onPackageReplaced(String packageName) {

    }

    /**
     * A null view is ignored; hiding uses GONE so the view takes no layout space, and visibility
     * is set only when it differs from the current value.
     */
    private void setViewVisible(boolean visible, View view) {
        if (view != null) {
            if (visible) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Registered through LocalBroadcastManager in initViews, so only in-process broadcasts reach
     * it; the action is checked again before reloading.
     */
    private class DownloadFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("action_app_download_finish".equals(intent.getAction())) {
                loadAppList();
            }
        }
    }

    /**
     * Opens this screen from another activity and applies the slide-in transition.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AppManagerNewActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
