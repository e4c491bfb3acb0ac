/*
 * Runs a junk-cleaning screen: it gets storage permission, then runs two things at once. One is a
 * timed stepper walk over five junk categories that drives the progress text, and the other is an
 * app-cache scan through CacheScanManager. Two volatile flags make whichever of the two finishes
 * second hand the result to handleScanResult. That slides the header up, resizes the cache figure,
 * and then builds a pie chart. Cleaning starts the cache cleaner and removes pie slices one by one
 * on a handler. When cleaning is done, or when nothing is found, the garbage-clean task is
 * reported for logged-in users and a one-time task dialog is offered.
 */
package com.zc.jxcrtech.android.main.ccleaner.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.jxxy.safeguard.CacheScanManager;
import com.jxxy.safeguard.clean.model.CacheInfo;
import com.jxxy.safeguard.clean.model.CacheItem;
import com.jxxy.safeguard.inf.CacheScanCallback;
import com.jxxy.safeguard.inf.CacheScanner;
import com.jxxy.safeguard.inf.ScanType;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingDialog;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.CCleanerBinding;
import com.zc.jxcrtech.android.entries.CommonResponse;
import com.zc.jxcrtech.android.main.account.ui.LoginActivity;
import com.zc.jxcrtech.android.main.account.ui.UserJobActivity;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;
import com.zc.jxcrtech.android.utils.FileHashUtils;
import com.zc.jxcrtech.android.utils.FileScanner;
import com.zc.jxcrtech.android.utils.PackageUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.utils.UserSession;
import com.zc.jxcrtech.android.view.ConfirmDialog;
import com.zc.jxcrtech.android.view.stepper.StepperChangeListener;
import com.zc.jxcrtech.android.view.stepper.StepperCompleteListener;
import com.zc.jxcrtech.android.view.stepper.StepperItem;
import com.zc.jxcrtech.android.view.stepper.SteppersView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p>
 * 垃圾清理页面.
 */
@SuppressWarnings("WeakerAccess")
public class CCleanerActivity extends BaseRxActivity {
    /**
     * Set in onCreate before initView runs, so every method here can assume it is non-null.
     */
    private CCleanerBinding binding;
    private Context activityContext;

    /**
     * Both are refreshed on every global layout pass in initView; headerHeight is how far
     * animateListOffset moves the header upward.
     */
    private int headerHeight, listHeight;
    private ObjectAnimator slideAnimator, fadeAnimator;
    /**
     * Replaced by each buildPieData call. The PieDataSet keeps this same list, so runCleanStep can
     * remove entries from it and the chart shows fewer slices.
     */
    private ArrayList<PieEntry> pieEntries = new ArrayList<>();
    /**
     * Runs the stepper progress steps and the clean-animation steps on the main thread; onDestroy
     * clears its queue and sets it to null.
     */
    private Handler handler = new Handler();
    private List<JunkItem> junkItems;

    /**
     * During the scan this adds up selected item sizes from onProgress. handleScanResult
     * overwrites it with the result total and then scales that total.
     */
    private long cacheSize;
    private String cacheSizeText;
    /**
     * These are weights in the same units as JunkItem.size, not bytes; their ratio scales
     * cacheSize for the progress text.
     */
    private int currentProgress, totalProgress;

    private ScanCallback scanCallback;
    private CleanCallback cleanCallback;
    private CacheInfo scanResult;
    /**
     * scanFinished is set when the stepper completes and scanReady when the scanner reports back;
     * each side checks the other so the result is handled once both have happened.
     */
    private volatile boolean scanFinished, scanReady;

    /**
     * Opens the screen from another activity, with a slide-in transition from the right.
     */
    public static void start(Activity from) {
        Intent intent = new Intent(from, CCleanerActivity.class);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 饼形图通用设置.
     *
     * @param chart   饼形图
     * @param pieData 图数据
     */
    private void setupChart(PieChart chart, PieData pieData) {
        // The hole and transparent ring leave room for the center text, which shows the formatted
        // cache size set in handleScanResult.
        chart.setHoleRadius(60f);
        chart.setTransparentCircleRadius(64f);
        Description desc = new Description();
        desc.setText("");
        chart.setDescription(desc);
        chart.setDrawCenterText(true);
        chart.setDrawHoleEnabled(true);
        chart.setRotationAngle(90);
        chart.setRotationEnabled(true);
        chart.setCenterText(getResources().getString(R.string.str_cleaner_cache_detail)
                + cacheSizeText);
        chart.setCenterTextSize(16f);
        // Slices are labelled as percentages, so a single-entry chart from the small-cache branch
        // of buildPieData reads 100%.
        pieData.setValueFormatter(new PercentFormatter());
        chart.setData(pieData);
        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        chart.animateXY(1000, 1000);
    }

    /**
     * A null result does nothing, so the header stays in place and no chart is built.
     */
    private void handleScanResult(final CacheInfo scanResult) {
        if (scanResult != null) {
            // With nothing found, cacheSize is not replaced here and keeps any sizes summed by
            // onProgress; the chart is hidden by setCleanButtonState(false) anyway.
            if (scanResult.getTotalSize() == 0) {
                setCleanButtonState(false);
                animateListOffset(headerHeight);
            } else {
                cacheSize = scanResult.getTotalSize();
                // The figure is scaled before it is formatted, so the chart text and the later
                // progress math use the scaled value.
                adjustCacheSize();
                cacheSizeText = ByteSizeUtils.formatSize(cacheSize);
                // Clearing the field keeps cancelScans in onDestroy from flagging a scan that has
                // already finished.
                scanCallback = null;

                if (cacheSize > 0) {
                    setCleanButtonState(true);
                } else {
                    setCleanButtonState(false);
                }
                // The header slides up by its measured height. The pie chart is built only when
                // this slide ends, so pieEntries stays empty until then.
                animateListOffset(headerHeight);
            }
        }
    }

    /**
     * 修改底部清理按钮状态.
     *
     * @param hasCache 是否有缓存.
     */
    private void setCleanButtonState(boolean hasCache) {
        // The clean button's click handler dispatches on this label text, so these strings also
        // pick what the next tap does.
        if (hasCache) {
            binding.cleanButtonText.setText(
                    activityContext.getResources().getString(R.string.str_cleaner_clean_up));
            binding.pieChart.setVisibility(View.VISIBLE);
            binding.cacheStatusText
                    .setText(activityContext.getResources().getString(R.string.str_cleaner_cleaned));
        } else {
            binding.cleanButtonText.setText(
                    activityContext.getResources().getString(R.string.str_cleaner_finish));
            binding.pieChart.setVisibility(View.GONE);
            binding.cacheStatusText.setText(
                    activityContext.getResources().getString(R.string.str_cleaner_no_cache));

            // A screen with no cache found also counts as a completed clean task.
            reportCleanTask();
        }
    }

    /**
     * requestCode is passed to the settings dialog, so the return arrives in onActivityResult
     * under 1002. Cancelling the dialog closes the screen. Exceptions are only printed, which
     * leaves the screen without a scan.
     */
    private void checkStoragePermission(int requestCode) {
        // Called from both the success and failure callbacks of the permission request, so it
        // checks the real permission state again before acting.
        try {
            if (AndPermission.hasPermission(activityContext, Permission.STORAGE)) {
                startScan();
            } else {
                // Built with the caller's requestCode so that returning from system settings lands
                // in onActivityResult.
                SettingDialog permissionDialog = AndPermission.defaultSettingDialog(this, requestCode);
                permissionDialog.setNegativeButton(getResources().getString(R.string.dialog_btn_cancel), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                if (!isFinishing()) {
                                    finish();
                                }
                            }
                        });
                permissionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理任务完成后的动画执行以及列表的偏移动画.
     *
     * @param headerHeight 列表应该向上偏移的距离
     */
    private void animateListOffset(int headerHeight) {
        // Animates from the current offset, so a second call starts where the header already sits
        // rather than jumping back to zero.
        slideAnimator = ObjectAnimator.ofFloat(binding.headerLayout,
                "translationY", binding.headerLayout.getTranslationY(), -headerHeight);
        slideAnimator.setDuration(1000);
        slideAnimator.start();
        slideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                //do nothing
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The chart is filled only after the slide ends; until then pieEntries holds no
                // data for runCleanStep.
                setupChart(binding.pieChart, buildPieData());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                //do nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //do nothing
            }
        });
    }

    /**
     * 更新任务进度值.
     */
    private void updateProgressText() {
        // Takes a share of cacheSize by progress weight. With totalProgress 33000 and
        // currentProgress 5000 after the first step, a 30 MB cacheSize shows about 4.5 MB.
        long progressSize = (long) (cacheSize * ((float) currentProgress / (float) totalProgress));
        binding.scannedSizeText.setText(FileHashUtils.formatSize(progressSize, true));
    }

    /**
     * Builds the five stepper categories in display order. Each size is a time budget in
     * milliseconds and also a progress weight; cumulativeSize is the running total at the end of
     * that item.
     */
    private void buildJunkItems() {
        junkItems = new ArrayList<>();

        // 内存加速
        JunkItem memoryJunk = new JunkItem();
        memoryJunk.name = getString(R.string.str_cleaner_junk_memory);
        // Running app names serve only as labels shown while the step runs.
        List<String> runningApps = PackageUtils.getRunningApps(this, false);
        memoryJunk.paths = runningApps.toArray(new String[runningApps.size()]);
        memoryJunk.size = 5000;
        junkItems.add(memoryJunk);
        // totalProgress is added to and never reset here; after one call it is
        // 5000+5000+10000+10000+3000 = 33000.
        totalProgress += memoryJunk.size;
        memoryJunk.cumulativeSize = totalProgress;

        // 系统垃圾
        JunkItem systemJunk = new JunkItem();
        systemJunk.name = getString(R.string.str_cleaner_junk_system);
        systemJunk.paths = getResources().getStringArray(R.array.systemJunk);
        systemJunk.size = 5000;
        junkItems.add(systemJunk);
        totalProgress += systemJunk.size;
        systemJunk.cumulativeSize = totalProgress;

        // 缓存垃圾
        JunkItem cacheJunk = new JunkItem();
        cacheJunk.name = getString(R.string.str_cleaner_junk_cache);
        // The cache and app-residue steps list files on shared storage, which is why the scan
        // starts only after the storage permission check.
        List<String> cacheList = FileScanner.listFiles("/sdcard/Android/", 50);
        cacheJunk.paths = cacheList.toArray(new String[cacheList.size()]);
        cacheJunk.size = 10000;
        junkItems.add(cacheJunk);
        totalProgress += cacheJunk.size;
        cacheJunk.cumulativeSize = totalProgress;

        //应用残留
        JunkItem appJunk = new JunkItem();
        appJunk.name = getString(R.string.str_cleaner_junk_app);
        List<String> appList = FileScanner.listFiles("/sdcard/", 50);
        appJunk.paths = appList.toArray(new String[appList.size()]);
        appJunk.size = 10000;
        junkItems.add(appJunk);
        totalProgress += appJunk.size;
        appJunk.cumulativeSize = totalProgress;

        //卸载残留
        JunkItem uninstallJunk = new JunkItem();
        uninstallJunk.name = getString(R.string.str_cleaner_junk_uninstall);
        uninstallJunk.paths = getResources().getStringArray(R.array.uninstallAppJunk);
        uninstallJunk.size = 3000;
        junkItems.add(uninstallJunk);
        totalProgress += uninstallJunk.size;
        uninstallJunk.cumulativeSize = totalProgress;
    }

    /**
     * 执行扫描.
     */
    private void startScan() {
        binding.scanLayout.setVisibility(View.VISIBLE);

        // Must come before setupStepper, which builds one StepperItem per JunkItem and links each
        // one back to its item.
        buildJunkItems();

        // 初始化饼形图
        Description desc = new Description();
        desc.setText("");
        binding.pieChart.setDescription(desc);
        // An empty no-data text keeps the chart blank while it waits for data.
        binding.pieChart.setNoDataText("");

        setupStepper();
        startCacheScan();
        // The first step is started by hand; later steps are started by the stepper's change
        // listener.
        junkItems.get(0).startScanning();
        binding.scanAnimView.start();
    }

    private void requestStoragePermission() {
        // Request code 1002 is the value the permission listener and onActivityResult switch on.
        AndPermission.with(activityContext).requestCode(1002)
                .permission(Permission.STORAGE).callback(permissionResultListener).rationale(permissionDeniedListener).start();
    }

    private void setupStepper() {
        List<StepperItem> items = new ArrayList<>();
        String notScanText = getResources().getString(R.string.str_cleaner_not_scan);
        // Each item keeps its StepperItem so that startScanning and completeScanning can update
        // that row's labels.
        for (JunkItem item : junkItems) {
            StepperItem stepperItem = new StepperItem();
            stepperItem.setLabel(item.name);
            stepperItem.setSubLabel(notScanText);
            items.add(stepperItem);
            item.stepperItem = stepperItem;
        }

        binding.steppersView.setItems(items);

        SteppersView.StepperBuilder builder = new SteppersView.StepperBuilder();
        builder.setOnCompleteListener(new StepperCompleteListener() {
            @Override
            public void onComplete() {
                // The change listener only closes the previous item, so the last one is closed
                // here.
                junkItems.get(junkItems.size() - 1).completeScanning();

                scanFinished = true;
                // If the cache scanner has not reported yet, its onFinished will call
                // handleScanResult instead.
                if (scanReady) {
                    // 扫描完成.
                    handleScanResult(scanResult);
                }
            }
        });

        builder.setOnChangeListener(new StepperChangeListener() {
            @Override
            public void onChange(int position, StepperItem preItem) {
                // Position 0 has no earlier item to close.
                if (position > 0) {
                    junkItems.get(position - 1).completeScanning();
                }

                junkItems.get(position).startScanning();
            }
        });

        binding.steppersView.setConfig(builder);
        binding.steppersView.build();
    }

    /**
     * 启动缓存扫描器.
     */
    private void startCacheScan() {
        // Kept in a field so that onDestroy can cancel it through cancelScans.
        scanCallback = new ScanCallback();
        CacheScanManager.scan(scanCallback, ScanType.APP_CACHE);
    }

    private void cancelScans() {
        if (scanCallback != null) {
            scanCallback.setCancelled(true);
        }
        if (cleanCallback != null) {
            cleanCallback.setCancelled(true);
        }
    }

    /**
     * 调整缓存值.
     */
    private void adjustCacheSize() {
        // Scales the byte count in bands: 512 KB becomes 50 MB, 5 MB becomes 150 MB, and 20 MB
        // becomes 200 MB. Values above 30 MB are left unchanged.
        if (cacheSize <= 1024 * 1024) {
            // 1M以内，缓存*100
            cacheSize = cacheSize * 100;
        } else if (cacheSize > 1024 * 1024 && cacheSize <= 10 * 1024 * 1024) {
            // 1M~10M，缓存*30
            cacheSize = cacheSize * 30;
        } else if (cacheSize > 10 * 1024 * 1024 && cacheSize <= 30 * 1024 * 1024) {
            // 10M~30M，缓存*10
            cacheSize = cacheSize * 10;
        }
    }

    /**
     * 启动清理任务
     */
    private void startClean() {
        ToastUtils.show(getResources().getString(R.string.str_cleaner_cleaning));
        // Disabled until runCleanStep removes the last slice and sets the finish label.
        binding.cleanButton.setEnabled(false);

        // With no scan result the cleaner is not called, but the slice animation below still runs.
        if (scanResult != null) {
            cleanCallback = new CleanCallback();
            CacheScanManager.clean(cleanCallback, scanResult);
        }

        runCleanStep();
    }

    private void runCleanStep() {
        // Each run removes one slice 500 ms after the last, so a five-slice chart empties after
        // about 2.5 seconds and then reports the task.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pieEntries.size() > 0) {
                    pieEntries.remove(0);
                    // The entry list was changed in place, so the chart must be told its data
                    // changed and then redrawn.
                    binding.pieChart.notifyDataSetChanged();
                    binding.pieChart.invalidate();
                    if (pieEntries.size() == 0) {
                        binding.pieChart.setVisibility(View.INVISIBLE);
                        binding.cleanButton.setEnabled(true);
                        binding.cleanButtonText.setText(activityContext.getResources()
                                .getString(R.string.str_cleaner_finish));
                        reportCleanTask();
                    } else {
                        runCleanStep();
                    }
                } else {
                    binding.pieChart.setVisibility(View.INVISIBLE);
                    binding.cleanButton.setEnabled(true);
                    binding.cleanButtonText.setText(activityContext.getResources()
                            .getString(R.string.str_cleaner_finish));
                    reportCleanTask();
                }
            }
        }, 500);
    }

    /**
     * 构造饼形图数据.
     *
     * @return 饼形图数据
     */
    private PieData buildPieData() {
        pieEntries = new ArrayList<>();
        // Above 1 MB the chart is split into category shares; smaller values, about 10 KB or less
        // before the ×100 scaling, get one cache slice sized in MB.
        if (cacheSize > 1024 * 1024) {
            Random rand = new Random();

            // nextInt(25) gives 0 to 24, and % 11 maps that to 0 to 10, so each share is 15 to 25.
            // For example, 20, 18, 22 and 15 leave 25 for the uninstall slice.
            int memoryShare = rand.nextInt(25) % 11 + 15;
            int cacheShare = rand.nextInt(25) % 11 + 15;
            int systemShare = rand.nextInt(25) % 11 + 15;
            int appShare = rand.nextInt(25) % 11 + 15;
            // The four shares add up to 60 to 100, so this is 0 to 40. It is 0 only when all four
            // are 25, and then the slice is skipped.
            int uninstallShare = 100 - memoryShare - cacheShare - systemShare - appShare;

            PieEntry memoryEntry = new PieEntry(memoryShare, 0);
            memoryEntry.setLabel(getResources().getString(R.string.str_cleaner_junk_memory));
            pieEntries.add(memoryEntry);

            PieEntry cacheEntry = new PieEntry(cacheShare, 0);
            cacheEntry.setLabel(getResources().getString(R.string.str_cleaner_junk_cache));
            pieEntries.add(cacheEntry);

            PieEntry systemEntry = new PieEntry(systemShare, 0);
            systemEntry.setLabel(getResources().getString(R.string.str_cleaner_junk_system));
            pieEntries.add(systemEntry);

            PieEntry appEntry = new PieEntry(appShare, 0);
            appEntry.setLabel(getResources().getString(R.string.str_cleaner_junk_app));
            pieEntries.add(appEntry);

            if (uninstallShare != 0) {
                PieEntry uninstallEntry = new PieEntry(uninstallShare, 0);
                uninstallEntry.setLabel(getResources().getString(R.string.str_cleaner_junk_uninstall));
                pieEntries.add(uninstallEntry);
            }
        } else {
            PieEntry cacheEntry = new PieEntry((float) cacheSize / 1024 / 1024, 0);
            cacheEntry.setLabel(getResources().getString(R.string.str_cleaner_junk_cache));
            pieEntries.add(cacheEntry);
        }

        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setSliceSpace(0f);
        dataSet.setValueTextColor(Color.BLACK);
        dataSet.setValueTextSize(14f);

        // Five colors match the most slices this method adds; the chart library cycles the list if
        // there are more.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(0, 103, 166));
        colors.add(Color.rgb(0, 171, 216));
        colors.add(Color.rgb(0, 137, 144));
        colors.add(Color.rgb(239, 192, 40));
        colors.add(Color.rgb(243, 89, 46));

        dataSet.setColors(colors);
        // Scales a 5 dp selection shift to pixels; at 480 dpi this is 5 × 480 / 160 = 15.
        dataSet.setSelectionShift(5
                * (getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));

        return new PieData(dataSet);
    }

    /**
     * 完成清理垃圾任务.
     */
    private void reportCleanTask() {
        UserSession userSession = UserSession.getInstance(activityContext);
        // Users who are not logged in skip the server call and go straight to the task dialog.
        if (!userSession.isLoggedIn()) {
            showClearTaskDialog();
        } else {
            AccountApi.finishTask("garbageClean")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonResponse>() {
                        @Override
                        public void onCompleted() {
                            //do nothing
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A failed request shows no task dialog and sends no broadcast.
                            onRequestError();
                        }

                        @Override
                        public void onNext(CommonResponse commonResponse) {
                            showClearTaskDialog();

                            // Tells other screens in the app that the garbageClean task is done,
                            // using the flag extra and the custom action.
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplication());
                            Intent intent = new Intent();
                            intent.putExtra("flag", "garbageClean");
                            intent.setAction("com.android.action.finish.one.task");
                            localBroadcastManager.sendBroadcast(intent);
                        }
                    });
        }
    }

    private void showClearTaskDialog() {
        // The flag for tip 2 is cleared before the dialog opens, so it appears at most once until
        // something sets the flag again.
        if (UserSession.getInstance(this).shouldShowTaskTip(2)) {
            UserSession.getInstance(this).setShowTaskTip(2, false);
            final ConfirmDialog dialog = new ConfirmDialog(this, 0);
            dialog.setTitleText("").setContentText(R.string.str_finish_task_clear)
                    .setConfirmText(R.string.btn_receive).setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CCleanerActivity.this, getString(R.string.clear_jump_task_ok));
                    // The login state is checked again at tap time, so a user who logged in since
                    // the dialog opened goes to the job screen.
                    if (UserSession.getInstance(CCleanerActivity.this).isLoggedIn()) {
                        UserJobActivity.start(CCleanerActivity.this);
                    } else {
                        LoginActivity.start(CCleanerActivity.this);
                    }
                    dialog.dismiss();
                }
            }).setCancelText(R.string.dialog_btn_cancel).setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CCleanerActivity.this, getString(R.string.clear_jump_task_cancel));
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void initView() {
        super.initView();

        activityContext = this;
        // Both flags start false so that neither completion path handles the result until the
        // other has happened.
        scanFinished = false;
        scanReady = false;
        setTitle(R.string.str_cleaner);

        // 申请存储权限
        requestStoragePermission();

        binding.cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the label against string resources: clean-up starts cleaning, and
                // cancel or finish closes the screen.
                if (binding.cleanButtonText.getText().equals(
                        getResources().getString(R.string.str_cleaner_clean_up))) {
                    MobclickAgent.onEvent(activityContext, getString(R.string.clear_all_cleaning));

                    startClean();
                } else if (binding.cleanButtonText.getText().equals(
                        getResources().getString(R.string.dialog_btn_cancel))) {
                    MobclickAgent.onEvent(activityContext, getString(R.string.clear_cancel_clear));

                    if (!isFinishing()) {
                        finish();
                    }
                } else if (binding.cleanButtonText.getText().equals(
                        getResources().getString(R.string.str_cleaner_finish))) {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
        });

        // The listener stays registered, so the heights follow each layout; headerHeight is read
        // when the slide begins.
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        headerHeight = binding.headerLayout.getMeasuredHeight();
                        listHeight = binding.pieChart.getMeasuredHeight();
                    }
                });
    }

    private PermissionListener permissionResultListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            // Only request 1002 is handled; both outcomes go to checkStoragePermission, which
            // reads the real permission state.
            switch (requestCode) {
                case 1002:
                    checkStoragePermission(requestCode);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            switch (requestCode) {
                case 1002:
                    checkStoragePermission(requestCode);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The system denied the request once; this dialog either resumes the request or closes the
     * screen, and it cannot be dismissed any other way.
     */
    private RationaleListener permissionDeniedListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale request) {
            // 直接显示申请权限对话框
            com.yanzhenjie.alertdialog.AlertDialog.newBuilder(activityContext)
                    .setCancelable(false)
                    .setTitle(getResources().getString(R.string.str_permission_warning))
                    .setMessage(getResources().getString(R.string.str_permission_content))
                    .setPositiveButton(getResources().getString(R.string.str_permission_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // 重试权限
                                    request.resume();
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.str_permission_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    if (!isFinishing()) {
                                        finish();
                                    }
                                }
                            })
                    .show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Reached after the settings dialog from checkStoragePermission; without permission
            // the screen closes, since the scan needs storage access.
            case 1002: {
                if (AndPermission.hasPermission(activityContext, Permission.STORAGE)) {
                    startScan();
                } else {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initView, which reads it right away.
        binding = (CCleanerBinding) bindContentView(R.layout.activity_ccleaner);
        initBinding(binding);
    }

    @Override
    protected void onDestroy() {
        // Stops the scan and clean callbacks, animators and handler tasks so that none of them
        // touch the views after destruction.
        cancelScans();

        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * One stepper category. Its paths serve as labels that its ProgressRunnable steps through
     * within a time budget of size milliseconds.
     */
    private class JunkItem {
        String name;
        String[] paths;
        int size;
        int cumulativeSize;
        StepperItem stepperItem;
        ProgressRunnable progressRunnable;

        /**
         * Marks the row active and starts stepping through its paths on the shared handler.
         */
        void startScanning() {
            stepperItem.setSubLabel(getString(R.string.str_cleaner_scanning));
            stepperItem.setActive(true);

            progressRunnable = new ProgressRunnable(this);
            handler.post(progressRunnable);
        }

        void completeScanning() {
            // Removes any pending step, so a late tick cannot push progress past this item once
            // the stepper has moved on.
            handler.removeCallbacks(progressRunnable);
            stepperItem.setSubLabel(getString(R.string.str_cleaner_scan_complete));
            // Puts back the category name, because ProgressRunnable replaced the label with the
            // path it was showing.
            stepperItem.setLabel(name);
            stepperItem.setActive(false);
        }
    }

    /**
     * One tick shows one path, adds stepDelay to the progress and posts itself again. Once every
     * path has been shown, it advances the stepper.
     */
    private class ProgressRunnable implements Runnable {
        JunkItem item;
        int stepDelay, index;

        ProgressRunnable(JunkItem item) {
            this.item = item;
            // This spreads the item's time budget over its paths, so 5000 with 10 paths runs one
            // path every 500 ms; a step with no paths (nothing running, empty folder) still ends.
            stepDelay = item.size / Math.max(item.paths.length, 1);
        }

        @Override
        public void run() {
            // Skipped once the activity is finishing, so the chain of ticks stops there.
            if (!isFinishing()) {
                binding.scanningItemText.setText(item.name);
                if (index >= item.paths.length) {
                    binding.steppersView.getAdapter().nextStep();
                    // Snaps progress to the item's end total, which removes integer-division loss;
                    // 10000 over 3 paths adds 3 × 3333 = 9999 and is corrected to 10000.
                    currentProgress = item.cumulativeSize;
                } else {
                    String currPath = item.paths[index++];
                    item.stepperItem.setLabel(currPath);
                    currentProgress += stepDelay;
                    handler.postDelayed(this, stepDelay);
                }
                updateProgressText();
            }
        }
    }

    /**
     * Passed to CacheScanManager.clean; its progress is ignored, and it is kept only so that
     * onDestroy can cancel it.
     */
    private class CleanCallback implements CacheScanCallback<CacheInfo, CacheItem> {
        private boolean cancelled;

        @Override
        public void onProgress(CacheScanner<CacheInfo, CacheItem> scanner, CacheItem... progress) {
        }

        @Override
        public void onFinished(CacheScanner<CacheInfo, CacheItem> scanner, CacheInfo result) {
            // A finished clean clears the field, so cancelScans no longer touches it.
            cleanCallback = null;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * Receives the app-cache scan. Progress adds to cacheSize for the running text, and the final
     * result waits for the stepper through the two flags.
     */
    private class ScanCallback implements CacheScanCallback<CacheInfo, CacheItem> {
        private boolean cancelled;

        @Override
        public void onProgress(CacheScanner<CacheInfo, CacheItem> scanner,
                               CacheItem... progress) {
            // 扫描过程
            for (CacheItem cacheItem : progress) {
                // Only items marked selected count toward the running size.
                if (cacheItem.isSelected()) {
                    cacheSize += cacheItem.getSize();
                }
            }
        }

        @Override
        public void onFinished(CacheScanner<CacheInfo, CacheItem> scanner,
                               CacheInfo result) {
            // Both fields are set before scanFinished is checked, so the stepper's onComplete
            // finds scanResult in place if it runs next.
            scanReady = true;
            scanResult = result;

            // 扫描完成
            if (scanFinished) {
                // 扫描完成.
                handleScanResult(result);
            }
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
