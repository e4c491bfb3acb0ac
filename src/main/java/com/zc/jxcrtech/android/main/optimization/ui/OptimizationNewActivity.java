/*
 * Scores the device's health by running a chain of checks, one after another, once storage
 * permission is granted. The chain runs through the traffic-monitor setting, memory use and
 * running apps, leftover APK files of installed packages, the app cache size and a server lookup
 * of installed apps against a trojan list. Each check adds penalty points to its own score field
 * and fills one adapter group. showResult turns the total into a score out of 100, animates it,
 * stores it and broadcasts it. The user can then tick the traffic, apk and cache groups and run a
 * one-touch optimization that resets those penalties. Item clicks uninstall apps, open app
 * settings or delete APK files, and package-removal callbacks drop uninstalled trojan items.
 */
package com.zc.jxcrtech.android.main.optimization.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.jxxy.safeguard.CacheScanManager;
import com.jxxy.safeguard.cache.model.CacheInfo;
import com.jxxy.safeguard.cache.model.CacheItem;
import com.jxxy.safeguard.inf.CacheScanCallback;
import com.jxxy.safeguard.inf.CacheScanner;
import com.jxxy.safeguard.inf.ScanType;
import com.umeng.analytics.MobclickAgent;
import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingDialog;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityOptimizationNewBinding;
import com.zc.jxcrtech.android.entries.CommonResponse;
import com.zc.jxcrtech.android.main.account.ui.LoginActivity;
import com.zc.jxcrtech.android.main.account.ui.UserJobActivity;
import com.zc.jxcrtech.android.main.antivirus.entries.AppInfoRepository;
import com.zc.jxcrtech.android.main.antivirus.entries.PackageAppInfo;
import com.zc.jxcrtech.android.main.antivirus.entries.VirusesResponse;
import com.zc.jxcrtech.android.main.optimization.expandable.OptimizationAdapter;
import com.zc.jxcrtech.android.main.optimization.expandable.OptimizationGroup;
import com.zc.jxcrtech.android.main.optimization.expandable.OptimizationItem;
import com.zc.jxcrtech.android.main.optimization.expandable.OptimizationListener;
import com.zc.jxcrtech.android.process.ProcessManager;
import com.zc.jxcrtech.android.process.models.AndroidAppProcess;
import com.zc.jxcrtech.android.receiver.SystemBroadcastReceiver;
import com.zc.jxcrtech.android.util.Utils;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.ExtensionFileFilter;
import com.zc.jxcrtech.android.utils.MonitorSettings;
import com.zc.jxcrtech.android.utils.PackageUtils;
import com.zc.jxcrtech.android.utils.PreferenceHelper;
import com.zc.jxcrtech.android.utils.StorageUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.utils.UserSession;
import com.zc.jxcrtech.android.view.ConfirmDialog;
import com.zc.jxcrtech.android.view.ConfirmDialog2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 优化首页
 */

public class OptimizationNewActivity extends BaseRxActivity implements OptimizationListener, SystemBroadcastReceiver.PackageChangeListener {

    /**
     * Created in onCreate; every view access in this class goes through it, so it must exist
     * before initView reads binding.btnOptimize.
     */
    private ActivityOptimizationNewBinding binding;
    /**
     * Set to this activity in initView and used by the background work and anonymous listeners
     * below.
     */
    private Context context;
    /**
     * Built only in initOptimizationList, which starts the scan chain, so each step of the chain
     * runs after the adapter exists.
     */
    private OptimizationAdapter adapter;
    //木马
    private OptimizationGroup trojanGroup = new OptimizationGroup();
    /**
     * Handed to the adapter with trojanGroup; it is filled on a background thread in scanVirusApps
     * and shrunk through adapter.removeItem in onPackageRemoved.
     */
    private ArrayList<OptimizationItem> trojanItems = new ArrayList<>();
    //缓存
    private OptimizationGroup cacheGroup = new OptimizationGroup();
    /**
     * Holds at most one item, carrying the total cache size in MB; emptied after a clean.
     */
    private ArrayList<OptimizationItem> cacheItems = new ArrayList<>();
    //安装包
    private OptimizationGroup apkGroup = new OptimizationGroup();
    /**
     * Capped at 10 entries by loadApkInfo; each entry carries the archive path that is later
     * deleted.
     */
    private ArrayList<OptimizationItem> apkItems = new ArrayList<>();
    //流量
    private OptimizationGroup trafficGroup = new OptimizationGroup();
    private ArrayList<OptimizationItem> trafficItems = new ArrayList<>();
    //内存
    private OptimizationGroup memoryGroup = new OptimizationGroup();
    /**
     * Capped at 5 entries by loadMemoryInfo, one per distinct package.
     */
    private ArrayList<OptimizationItem> memoryItems = new ArrayList<>();

    /**
     * Created anew for each clean and marked cancelled by stopCallbacks in onDestroy.
     */
    private ClearCallback clearCallback;
    private ScanCallback scanCallback;
    /**
     * Result of the last cache scan; startCacheClear does nothing while this is null.
     */
    private CacheInfo cacheInfo;
    //上报数据给后台
    private List<PackageAppInfo> virusPackages;
    //各项扣分
    private int memoryScore, trafficScore, virusScore, cacheScore, apkScore;

    /**
     * The trojan item whose uninstall the user last confirmed; onPackageRemoved only removes an
     * item that matches it.
     */
    private OptimizationItem selectedItem;

    /**
     * Fetched from ivScanAnim the first time the delayed animation runs; null until then, which
     * stopScanAnimation allows for.
     */
    private AnimationDrawable scanAnimation;
    /**
     * Counts the score up on screen; cancelled in onDestroy so its listener stops touching views.
     */
    private ValueAnimator animator;

    /**
     * Keys of the groups ticked for one-touch optimization ("traffic", "apk", "cache"), each held
     * at most once by onGroupChecked.
     */
    private List<String> selectedTypes = new ArrayList<>();

    /**
     * Shows the task-completed dialog only while pending flag 1 is set, and clears the flag first,
     * so later calls do nothing until it is set again. Receiving opens the job screen if logged
     * in, otherwise the login screen.
     */
    private void showTaskDialog() {
        if (UserSession.getInstance(this).isTaskDialogPending(1)) {
            UserSession.getInstance(this).setTaskDialogPending(1, false);
            final ConfirmDialog dialog = new ConfirmDialog(this, 0);
            dialog.setTitle("").setMessage(R.string.str_finish_task_opt).setPositiveText(R.string.btn_receive).setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(OptimizationNewActivity.this, getString(R.string.opt_jump_task_ok));
                    if (UserSession.getInstance(OptimizationNewActivity.this).isLogin()) {
                        UserJobActivity.start(OptimizationNewActivity.this);
                    } else {
                        LoginActivity.start(OptimizationNewActivity.this);
                    }
                    dialog.dismiss();
                }
            }).setNegativeText(R.string.dialog_btn_cancel).setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(OptimizationNewActivity.this, getString(R.string.opt_jump_task_cancel));
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Launches this screen from activity with a slide-in transition.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, OptimizationNewActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }


    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.str_optimization);
    }

    /**
     * Registers for package changes (removed again in onDestroy) and asks for storage permission,
     * whose grant starts the whole scan chain.
     */
    @Override
    public void initView() {
        super.initView();
        context = this;

        SystemBroadcastReceiver.addPackageListener(this);

        requestStoragePermission();

        // 一键优化、发送完成
        binding.btnOptimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    // The button's role is chosen by its label. showResult sets the optimize label
                    // while traffic, apk or cache penalties remain and the finished label
                    // otherwise, and in the finished state the press closes the screen.
                    if (binding.tvOptimize.getText().toString().equals(context.getResources().getString(R.string.str_one_optimize))) {
                        startOneTouchOptimize();
                    } else {
                        finish();
                    }
                }
            }
        });
    }


    /**
     * Posts on the button's queue so the animations start after delayMillis. The drawable of
     * ivScanAnim is cast to AnimationDrawable, so the layout must give it a frame animation.
     * Nothing starts if the activity is already finishing.
     */
    private void startIconAnimationDelayed(final ImageView img, int delayMillis) {
        binding.btnOptimize.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    scanAnimation = (AnimationDrawable) binding.ivScanAnim.getDrawable();
                    scanAnimation.start();
                    startIconAnimation(img);
                }
            }
        }, delayMillis);
    }

    /**
     * Clears the rotation on the circle and stops the frame animation if it was ever started.
     */
    void stopScanAnimation() {
        binding.ivScanCircle.clearAnimation();
        if (scanAnimation != null)
            scanAnimation.stop();
    }


    /**
     * 1003 is the code used both for the storage request and the settings dialog. Coming back from
     * settings re-checks the permission: granted starts the scan, refused closes the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1003:
                if (AndPermission.hasPermission(context, Permission.STORAGE)) {
                    initOptimizationList();
                } else {
                    if (!isFinishing()) {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityOptimizationNewBinding) inflateBinding(R.layout.activity_optimization_new);
        setBindingView(binding);
    }

    /**
     * Marks the scan and clean callbacks cancelled so their isCancelled reports true. It also
     * stops the count-up and unregisters the package listener added in initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopScanAnimation();
        stopCallbacks();
        if (animator != null) {
            animator.cancel();
        }
        SystemBroadcastReceiver.removePackageListener(this);
    }

    //按进程内存大小冒泡排序
    public static void sortItems(List<OptimizationItem> input, String order) {
        // Bubble sort in place by getPidSize: ">" gives ascending order and any other string gives
        // descending. Sizes [3, 9, 5] with "<": j=0 swaps to [9, 3, 5], j=1 swaps to [9, 5, 3].
        // After pass i the last i+1 slots are final, hence the inner bound size-i-1. Only strict
        // comparisons swap, so equal sizes keep their order.
        for (int i = 0; i < input.size(); i++) {
            for (int j = 0; j < input.size() - i - 1; j++) {
                OptimizationItem o1 = input.get(j);
                OptimizationItem o2 = input.get(j + 1);
                if (">".equals(order)) {
                    if (o1.getPidSize() > o2.getPidSize()) {
                        input.set(j, o2);
                        input.set(j + 1, o1);
                    }
                } else {//"<"
                    if (o1.getPidSize() < o2.getPidSize()) {
                        input.set(j, o2);
                        input.set(j + 1, o1);
                    }
                }
            }
        }
    }


    /**
     * Receives the app-cache scan result, turns the total size into the single cache item and
     * penalty, and then moves the chain on to the trojan check. isCancelled reports the flag set
     * by stopCallbacks.
     */
    private class ScanCallback implements CacheScanCallback<CacheInfo, CacheItem> {
        private boolean cancelled;

        @Override
        public void onScanProgress(CacheScanner<CacheInfo, CacheItem> scanner, CacheItem... cacheItems) {

        }

        @Override
        public void onScanFinished(CacheScanner<CacheInfo, CacheItem> scanner, CacheInfo cacheInfo) {
            // Marked clean and scanned up front, so a null result leaves the group clean with no
            // item.
            cacheGroup.setClean(true);
            cacheGroup.setScanned(true);
            if (cacheInfo != null) {
                OptimizationNewActivity.this.cacheInfo = cacheInfo;
                long cacheBytes = cacheInfo.getTotalSize();
                if (cacheBytes > 0) {
                    OptimizationItem item = new OptimizationItem();
                    // cacheBytes holds bytes, so this divides by 1,048,576. For
                    // example, 1,572,864 bytes gives 1. Anything under 1 MB gives 0 and is then
                    // shown as 1.
                    int cacheSizeMB = (int) (cacheBytes / (1024 * 1024));
                    // Penalty by size: under 1 MB or 1 to 100 MB adds 1, 101 to 500 MB adds 3,
                    // above 500 MB adds 5. For example, 300 MB (314,572,800 bytes) adds 3. Any
                    // size above zero marks the group as not clean.
                    if (cacheSizeMB == 0) {
                        cacheSizeMB = 1;
                        cacheScore += 1;//不足1M时默认显示1M
                        cacheGroup.setClean(false);
                    } else if (cacheSizeMB > 500) {
                        cacheScore += 5;
                        cacheGroup.setClean(false);
                    } else if (cacheSizeMB > 100 && cacheSizeMB <= 500) {
                        cacheScore += 3;
                        cacheGroup.setClean(false);
                    } else if (cacheSizeMB > 0 && cacheSizeMB <= 100) {
                        cacheGroup.setClean(false);
                        cacheScore += 1;
                    }
                    cacheGroup.setCount(cacheSizeMB);
                    item.setSizeMB(cacheSizeMB);
                    // Type 4 matches cacheGroup's type and the "cache" key used by onGroupChecked.
                    item.setType(4);
                    item.setName(context.getResources().getString(R.string.str_evaluate_cache_yse2));
                    cacheItems.add(item);
                } else {
                    cacheGroup.setClean(true);
                    cacheGroup.setCount(0);
                }
            }
            // This is the path from a finished scan to the next step of the chain.
            adapter.refresh();
            loadVirusInfo();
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
     * Called when CacheScanManager.clean finishes; it empties the cache item list, which
     * startOneTouchOptimize also clears on the main thread.
     */
    private class ClearCallback implements CacheScanCallback<CacheInfo, CacheItem> {
        private boolean cancelled;

        @Override
        public void onScanProgress(CacheScanner<CacheInfo, CacheItem> scanner, CacheItem... cacheItems) {

        }

        @Override
        public void onScanFinished(CacheScanner<CacheInfo, CacheItem> scanner, CacheInfo summaryResult) {
            if (cacheItems != null) {
                cacheItems.clear();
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

    /**
     * If starting the scan throws, the cache group is shown as clean and scanned and the chain
     * continues, so the result screen still appears.
     */
    private void startCacheScan() {
        try {
            scanCallback = new ScanCallback();
            CacheScanManager.scan(scanCallback, ScanType.APP_CACHE);
        } catch (Exception e) {
            e.printStackTrace();
            cacheGroup.setClean(true);
            cacheGroup.setScanned(true);
            adapter.refresh();
            loadVirusInfo();
        }
    }

    /**
     * Needs cacheInfo from an earlier scan; with no scan result there is nothing to clean and no
     * callback is created.
     */
    private void startCacheClear() {
        if (cacheInfo != null) {
            clearCallback = new ClearCallback();
            CacheScanManager.clean(clearCallback, cacheInfo);
        }
    }

    /**
     * Only sets flags; the scanner stops only where it checks isCancelled.
     */
    private void stopCallbacks() {
        if (scanCallback != null) {
            scanCallback.setCancelled(true);
        }
        if (clearCallback != null) {
            clearCallback.setCancelled(true);
        }
    }

    //获取APP信息
    private void loadVirusInfo() {
        // Adds 5 points when no virus scan has been recorded in preferences, whatever the server
        // lookup finds.
        if (!PreferenceHelper.getInstance(context).isVirusScanned()) {
            virusScore += 5;
        }
        // Uses the app list already gathered in AppInfoRepository. When it is null or empty, no
        // lookup is made: the result is shown at once and the trojan row is marked clean one
        // second later.
        virusPackages = AppInfoRepository.getInstance().getAppInfoList();
        if (virusPackages != null && virusPackages.size() > 0) {
            try {
                // Each entry sends the file MD5, package name and version under the keys
                // "filemd5", "packege" and "version".
                JSONArray array = new JSONArray();
                for (PackageAppInfo info : virusPackages) {
                    JSONObject object = new JSONObject();
                    object.put("filemd5", info.getFilemd5());
                    object.put("packege", info.getPackege());
                    object.put("version", info.getVersion());
                    array.put(object);
                }
                scanVirusApps(array);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            Log.i("JXXY", " APP数据 未准备就绪   ");
            binding.tvScore.postDelayed(new Runnable() {
                @Override
                public void run() {
                    trojanGroup.setScanned(true);
                    trojanGroup.setClean(true);
                    adapter.refresh();
                }
            }, 1000);

            showResult();
        }
    }

    //上报应用信息，查询木马
    private void scanVirusApps(JSONArray array) {
        // doOnNext runs on a background thread and turns each returned package into a trojan item.
        // It takes the app name from the local list, so a package not found there yields no item.
        // Scoring and UI updates then run in onNext on the main thread.
        AccountApi.checkViruses(array).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).doOnNext(new Action1<VirusesResponse>() {
            @Override
            public void call(VirusesResponse response) {
                if (response != null) {
                    List<VirusesResponse.VirusesInfo> data = response.getData();
                    if (data != null && data.size() > 0) {
                        for (VirusesResponse.VirusesInfo info : data) {
                            String packege = info.getPackege();
                            if (!TextUtils.isEmpty(packege)) {
                                OptimizationItem item = new OptimizationItem();
                                item.setDesc(info.getDescription());
                                if (virusPackages != null && virusPackages.size() > 0) {
                                    for (PackageAppInfo appInfo : virusPackages) {
                                        // Only the first local app with the same package is used.
                                        if (packege.equals(appInfo.getPackege())) {
                                            item.setName(appInfo.getAppname());
                                            item.setPackageName(packege);
                                            item.setDesc(info.getDescription());
                                            item.setType(5);
                                            trojanItems.add(item);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<VirusesResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                trojanGroup.setClean(true);
                trojanGroup.setScanned(true);
                trojanGroup.setCount(0);
                adapter.refresh();
                showResult();
            }

            @Override
            public void onNext(VirusesResponse response) {
                if (response != null) {
                    if (response.isPass()) {
                        // Penalty by trojan count: more than 5 adds 8, 4 or 5 add 5, 2 or 3 add 3,
                        // and 0 or 1 add nothing. For example, 4 items add 5 points while the
                        // group count shows 4.
                        int size = trojanItems.size();
                        if (size > 5) {
                            virusScore += 8;
                        } else if (size > 3 && size <= 5) {
                            virusScore += 5;
                        } else if (size > 1 && size <= 3) {
                            virusScore += 3;
                        }
                        trojanGroup.setClean(size == 0);
                        trojanGroup.setScanned(true);
                        trojanGroup.setCount(size);
                        adapter.refresh();
                        showResult();
                    } else {
                        showResult();
                    }
                } else {
                    showResult();
                }
            }
        });
    }

    /**
     * Saves the evaluation time and the score, 100 minus the sum of the five penalties, and swaps
     * the scanning views for the result layout. It animates the score from 0 and broadcasts it
     * locally with "score" and "item" 0. Example: memory 6, traffic 3, virus 5, cache 1 and apk 3
     * sum to 18, giving 82. It is called again after optimization with the reset penalties.
     */
    private void showResult() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
        preferenceHelper.setLastEvaluateTime(System.currentTimeMillis());
        int sumScore = memoryScore + trafficScore + virusScore + cacheScore + apkScore;
        // True only when every penalty is zero.
        if ((100 - sumScore) == 100) {
            ToastUtils.show(getResources().getString(R.string.str_evaluate_ok));
        }
        PreferenceHelper.getInstance(this).setEvaluateScore(100 - sumScore);

        binding.tvScanState.setVisibility(View.GONE);
        binding.ivScanAnim.setVisibility(View.GONE);
        binding.layoutResult.setVisibility(View.VISIBLE);
        // Only these three penalties can be cleared by one-touch optimization. If only memory or
        // virus points remain, the button reads finished and the task is reported right away.
        if ((trafficScore + apkScore + cacheScore) > 0) {
            binding.tvOptimize.setText(getResources().getString(R.string.str_one_optimize));
        } else {
            binding.tvOptimize.setText(getResources().getString(R.string.str_finished));
            reportOptimization();
        }
        animator = ValueAnimator.ofInt(0, 100 - sumScore);
        //动画执行监听
        final int finalSumScore = sumScore;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The final frame equals the target score; at that point the scan state text
                // changes and the scan animations stop.
                int shownScore = (Integer) animator.getAnimatedValue();
                if (shownScore == 100 - finalSumScore) {
                    binding.tvScanState.setText(getResources().getString(R.string.dl_installed));
                    stopScanAnimation();
                    binding.ivScanCircle.setVisibility(View.INVISIBLE);
                }
                //评分
                binding.tvScore.setText(String.format(getString(R.string.device_detection_score), shownScore));
            }
        });
        // The count-up from 0 to the score takes one second whatever the score.
        animator.setDuration(1000);
        animator.start();

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplication());
        Intent intent = new Intent();
        intent.putExtra("score", 100 - sumScore);
        intent.putExtra("item", 0);
        intent.setAction("com.android.action.evaluate.score");
        localBroadcastManager.sendBroadcast(intent);
    }

    //一键优化
    private void startOneTouchOptimize() {
        // With nothing ticked only a tip is shown and no work starts.
        if (selectedTypes.size() == 0) {
            ToastUtils.show(context.getResources().getString(R.string.str_evaluate_optimize_tip));
            return;
        }
        MobclickAgent.onEvent(OptimizationNewActivity.this, getString(R.string.opt_one_touch_optimize));
        // Disabled until the main-thread callback below re-enables it, so a second run cannot
        // overlap.
        binding.btnOptimize.setEnabled(false);
        binding.ivScanCircle.setVisibility(View.VISIBLE);
        startIconAnimationDelayed(binding.ivScanCircle, 1);
        // Copies taken on the main thread, which keeps changing the selection and the items.
        final List<String> types = new ArrayList<>(selectedTypes);
        final List<OptimizationItem> apks = new ArrayList<>(apkItems);

        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (!isFinishing()) {

                    // Each selected type resets its own penalty to zero and marks its group clean;
                    // traffic also turns the traffic monitor on.
                    for (String type : types) {
                        //流量
                        if (type.equals("traffic")) {
                            trafficScore = 0;
                            MonitorSettings.getInstance(context).setTrafficMonitorEnabled(true);
                            trafficGroup.setClean(true);
                            //安装包
                        } else if (type.equals("apk")) {
                            // Only the archives shown as items (of installed packages) are
                            // deleted.
                            for (OptimizationItem apk : apks) {
                                deleteFile(apk.getApkPath());
                            }
                            apkScore = 0;
                            apkGroup.setClean(true);
                            //清理缓存
                        } else if (type.equals("cache")) {
                            // Clearing runs asynchronously. The score and clean flag are reset
                            // straight away, without waiting for ClearCallback.
                            startCacheClear();
                            cacheScore = 0;
                            cacheGroup.setClean(true);
                        }
                    }
                    // A single value is emitted only if the activity is not finishing, which
                    // triggers the main-thread step.
                    subscriber.onNext(new Object());
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object data) {
                // The lists the adapter shows are emptied here, on the main thread.
                if (types.contains("apk")) {
                    apkItems.clear();
                }
                if (types.contains("cache")) {
                    cacheItems.clear();
                }
                // Cleared after each run, so another press only shows the tip until groups are
                // ticked again; showResult then recomputes the score from the reset penalties.
                selectedTypes.clear();
                showResult();
                adapter.refresh();
                binding.btnOptimize.setEnabled(true);
                reportOptimization();
            }
        });
    }

    /**
     * For a logged-in user it reports the "mobileOptimization" task, then shows the task dialog
     * and broadcasts the finished task locally. A failed report only hides the loading view. A
     * guest gets the dialog straight away.
     */
    private void reportOptimization() {
        if (UserSession.getInstance(context).isLogin()) {
            AccountApi.finishTask("mobileOptimization").subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonResponse>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    hideLoading();
                }

                @Override
                public void onNext(CommonResponse response) {
                    showTaskDialog();
                    // 发送完成 的消息广播
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplication());
                    Intent intent = new Intent();
                    intent.putExtra("flag", "mobileOptimization");
                    intent.setAction("com.android.action.finish.one.task");
                    localBroadcastManager.sendBroadcast(intent);
                }
            });
        } else {
            showTaskDialog();
        }
    }

    @Override
    public void onGroupChecked(int type, boolean isChecked) {
        switch (type) {
            case 1:  //流量
                if (isChecked) {
                    if (!selectedTypes.contains("traffic")) {
                        selectedTypes.add("traffic");
                    }
                } else {
                    if ((selectedTypes.contains("traffic"))) {
                        selectedTypes.remove("traffic");
                    }
                }
                break;
            case 3:  //安装包
                if (isChecked) {
                    if (!selectedTypes.contains("apk")) {
                        selectedTypes.add("apk");
                    }
                } else {
                    if (selectedTypes.contains("apk")) {
                        selectedTypes.remove("apk");
                    }
                }
                break;
            case 4:  //缓存
                if (isChecked) {
                    if (!selectedTypes.contains("cache")) {
                        selectedTypes.add("cache");
                    }
                } else {
                    if (selectedTypes.contains("cache")) {
                        selectedTypes.remove("cache");
                    }
                }
                break;
        }
    }


    /**
     * Loads the circulate rotation and gives it a linear interpolator, so the circle turns at
     * constant speed.
     */
    void startIconAnimation(final ImageView img) {
        if (!isFinishing()) {
            Animation rotation = AnimationUtils.loadAnimation(context, R.anim.circulate_anim);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotation.setInterpolator(interpolator);
            img.startAnimation(rotation);
        }
    }


    /**
     * Shows the item's description with an option to uninstall its package.
     */
    @Override
    public void onItemClick(OptimizationItem item) {
        showItemDialog(item);
    }

    /**
     * Any button closes the dialog. Only the confirm button records selectedItem, before the
     * uninstall starts, so the later package-removed event can be matched to it.
     */
    private void showItemDialog(final OptimizationItem item) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context, 7);
        dialog.setMessage(item.getDesc());
        dialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                if (v.getId() == R.id.dialog_confirm) {
                    selectedItem = item;
                    Utils.unInstallApk(OptimizationNewActivity.this, item.getPackageName());
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * Runs once storage permission is confirmed. It registers five groups in display order
     * (trojan, cache, apk, memory, traffic) with types 5 to 1, then starts the scan animation and
     * the check chain with the traffic step.
     */
    private void initOptimizationList() {
        binding.layoutContent.setVisibility(View.VISIBLE);
        adapter = new OptimizationAdapter(this, binding.listOptimization, this, 3);

        trojanGroup.setKey("trojan");
        trojanGroup.setType(5);
        adapter.addGroup(trojanGroup, trojanItems);

        cacheGroup.setKey("cache");
        cacheGroup.setType(4);
        adapter.addGroup(cacheGroup, cacheItems);

        apkGroup.setKey("apk");
        apkGroup.setType(3);
        adapter.addGroup(apkGroup, apkItems);

        memoryGroup.setKey("memory");
        memoryGroup.setType(2);
        adapter.addGroup(memoryGroup, memoryItems);

        trafficGroup.setKey("traffic");
        trafficGroup.setType(1);
        adapter.addGroup(trafficGroup, trafficItems);

        adapter.refresh();

        startIconAnimationDelayed(binding.ivScanCircle, 1);

        loadTrafficInfo();
    }


    /**
     * Adds 3 points when the traffic monitor is off. After one second it moves on to the memory
     * check, unless the screen is closing.
     */
    private void loadTrafficInfo() {
        if (MonitorSettings.getInstance(this).isTrafficMonitorEnabled()) {
            trafficGroup.setClean(true);
        } else {
            trafficScore += 3;
            trafficGroup.setClean(false);
        }
        trafficGroup.setScanned(true);
        adapter.refresh();

        binding.btnOptimize.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    loadMemoryInfo();
                }
            }
        }, 1000);
    }

    /**
     * On a new thread it computes used memory as 100 minus the available share. For example,
     * 1,000,000,000 available of 4,000,000,000 total gives 25, so 75% used. Penalties: above 90
     * adds 8, 81 to 90 adds 6, 71 to 80 adds 3, and 70 or less is clean. Only above 70 are running
     * apps listed.
     */
    private void loadMemoryInfo() {
        Observable.create(new Observable.OnSubscribe<OptimizationGroup>() {
            @Override
            public void call(Subscriber<? super OptimizationGroup> subscriber) {
                if (!isFinishing()) {
                    long totalMemory = StorageUtils.getTotalMemory(context);
                    long availableMemory = StorageUtils.getAvailableMemory(context);
                    //使用率
                    int usedPercent = 100 - (int) (availableMemory * 100 / totalMemory);
                    if (usedPercent > 90) {
                        memoryScore += 8;
                        memoryGroup.setClean(false);
                    } else if (usedPercent > 80 && usedPercent <= 90) {
                        memoryScore += 6;
                        memoryGroup.setClean(false);
                    } else if (usedPercent > 70 && usedPercent <= 80) {
                        memoryScore += 3;
                        memoryGroup.setClean(false);
                    } else {
                        memoryGroup.setClean(true);
                    }
                    memoryGroup.setCount(usedPercent);
                    if (usedPercent > 70) {
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        PackageManager packageManager = context.getPackageManager();
                        List<AndroidAppProcess> appList = ProcessManager.getRunningAppProcesses();
                        if (appList != null && appList.size() > 0) {
                            ArrayList<OptimizationItem> memoryList = new ArrayList<>();
                            ApplicationInfo applicationInfo;
                            for (AndroidAppProcess appInfo : appList) {
                                String packageName = appInfo.name;
                                try {
                                    applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                                    // Keeps only non-system apps other than this one; a process
                                    // whose package cannot be resolved is skipped by the catch.
                                    if (((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && !packageName.equals(context.getPackageName())) {
                                        OptimizationItem item = new OptimizationItem();
                                        item.setName(applicationInfo.loadLabel(packageManager).toString());
                                        item.setType(2);
                                        item.setPackageName(packageName);
                                        item.setPid(appInfo.pid);
                                        Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{appInfo.pid});
                                        // getTotalPrivateDirty is in kilobytes, so multiplying by
                                        // 1024 stores bytes for sorting.
                                        item.setPidSize(memInfo[0].getTotalPrivateDirty() * 1024l);
                                        memoryList.add(item);
                                    }
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            //降序排列
                            if (memoryList.size() > 5) {
                                // With five or fewer entries the order from ProcessManager is
                                // kept, since all of them fit anyway.
                                sortItems(memoryList, "<");
                            }

                            List<String> addedPackages = new ArrayList();
                            // Stops once memoryItems holds 5 and skips repeated packages, as one
                            // app can run several processes.
                            for (int i = 0; i < memoryList.size() && memoryItems.size() < 5; i++) {
                                if (!addedPackages.contains(memoryList.get(i).getPackageName())) {
                                    addedPackages.add(memoryList.get(i).getPackageName());
                                    memoryItems.add(memoryList.get(i));
                                }
                            }
                        } else {
                            // No running processes means the group shows clean, although the
                            // penalty added above stays.
                            memoryGroup.setClean(true);
                        }
                    }
                    subscriber.onNext(memoryGroup);
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<OptimizationGroup>() {
            @Override
            public void call(OptimizationGroup group) {
                // Marks the group scanned on the main thread and continues the chain with the APK
                // check.
                memoryGroup.setScanned(true);
                adapter.refresh();
                loadApkInfo();
            }
        });
    }

    /**
     * On a new thread it picks "/mnt/" if present, else "/storage/", else "/", and collects .apk
     * files beneath it. An archive counts only if its package is installed, which marks the group
     * not clean; up to 10 such files become items. Any exception leaves whatever was found so far.
     */
    private void loadApkInfo() {
        Observable.create(new Observable.OnSubscribe<OptimizationGroup>() {
            @Override
            public void call(Subscriber<? super OptimizationGroup> subscriber) {
                if (!isFinishing()) {
                    apkGroup.setClean(true);//默认都清理过
                    try {
                        // Cleared first so a repeated scan does not keep paths from an earlier
                        // one.
                        apkPaths.clear();
                        String apkPath = "/";
                        if (StorageUtils.pathExists(mntPath)) {
                            apkPath = mntPath;
                        } else if (StorageUtils.pathExists(storagePath)) {
                            apkPath = storagePath;
                        }
                        scanApkDirectory(apkPath);

                        if (apkPaths != null && apkPaths.size() > 0) {
                            //获取本地安装的应用
                            List<String> installPackageNames = PackageUtils.getInstalledPackageNames(InstalledAppsProvider.getAppContext(), true);
                            PackageManager pm = getPackageManager();
                            PackageInfo packageInfo;
                            //遍历文件
                            for (String file : apkPaths) {
                                packageInfo = pm.getPackageArchiveInfo(file, PackageManager.GET_ACTIVITIES);
                                if (packageInfo != null && installPackageNames.contains(packageInfo.packageName)) {//如果存在 未清理APK
                                    apkGroup.setClean(false);
                                    if (apkItems.size() < 10) {
                                        OptimizationItem item = new OptimizationItem();
                                        item.setType(3);
                                        item.setApkPath(file);
                                        // The item name is the file name after the last slash.
                                        item.setName(file.substring(file.lastIndexOf("/") + 1, file.length()));
                                        apkItems.add(item);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    subscriber.onNext(apkGroup);
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<OptimizationGroup>() {
            @Override
            public void call(OptimizationGroup group) {
                if (apkItems.size() > 0) {
                    // Any listed archive adds a flat 3 points, whatever the count; the count
                    // itself is the number of items shown.
                    apkScore += 3;
                }
                apkGroup.setCount(apkItems.size());
                apkGroup.setScanned(true);
                adapter.refresh();
                startCacheScan();
            }
        });
    }

    /**
     * 获取apk
     */
    private ExtensionFileFilter apkFilter = new ExtensionFileFilter(".apk");

    // 如果没找到apk文件，直接返回
    public void collectApkFiles(File directory) {
        // Recurses into each directory the filter returns and records each other entry as an
        // absolute path in apkPaths.
        File[] files = directory.listFiles(apkFilter);
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectApkFiles(file);
            } else {
                apkPaths.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Candidate roots tried in order by loadApkInfo; each ends with a slash so a card name can be
     * appended directly.
     */
    private final String mntPath = "/mnt/";
    private final String storagePath = "/storage/";
    /**
     * Appended to the chosen root, giving paths such as "/storage/sdcard0/".
     */
    private final String[] sdcardNames = {"sdcard/", "sdcard0/", "sdcard1/", "sdcard2/"};

    /**
     * 扫描目录下的Apk文件
     */
    private List<String> apkPaths = new ArrayList<String>();

    /**
     * Scans each existing card folder under path and adds results to apkPaths, so several cards
     * can all contribute.
     */
    public void scanApkDirectory(String path) {
        boolean found = false;
        for (String sdcardName : sdcardNames) {
            File file = new File(path + sdcardName);
            if (file.exists()) {
                found = true;
                collectApkFiles(file);
            }
        }
        // Newer phones mount shared storage under none of the names above.
        if (!found) {
            collectApkFiles(Environment.getExternalStorageDirectory());
        }
    }


    /**
     * Both outcomes go through checkPermission, which decides from the permission state actually
     * held.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 1003) {
                checkPermission(requestCode);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 1003) {
                checkPermission(requestCode);
            }
        }
    };

    /**
     * Explains why storage access is needed; continuing resumes the request, cancelling closes the
     * screen.
     */
    private RationaleListener permissionDeniedListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale request) {
            com.yanzhenjie.alertdialog.AlertDialog.newBuilder(context).setCancelable(false).setTitle(getResources().getString(R.string.str_permission_warning)).setMessage(getResources().getString(R.string.str_permission_content)).setPositiveButton(getResources().getString(R.string.str_permission_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    request.resume();
                }
            }).setNegativeButton(getResources().getString(R.string.str_permission_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }).show();
        }
    };

    /**
     * With permission the scan begins. Without it, the settings dialog is shown with the same
     * request code, so returning from settings lands in onActivityResult. Cancelling closes the
     * screen, and any exception is only logged.
     */
    private void checkPermission(int requestCode) {
        try {
            if (AndPermission.hasPermission(context, Permission.STORAGE)) {
                initOptimizationList();
            } else {
                SettingDialog dialog = AndPermission.defaultSettingDialog(this, requestCode);
                dialog.setNegativeButton(getResources().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                });
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPackageAdded(String packageName) {

    }

    @Override
    public void onPackageRemoved(String packageName) {
        // The removal is matched to selectedItem, which is set when an uninstall is confirmed in
        // showItemDialog, and only a removal of its package takes it off the list.
        if (selectedItem != null && trojanItems.contains(selectedItem) && selectedItem.getPackageName().equals(packageName)) {
            // After removal the group count is reread from trojanItems, and the group turns clean
            // when none remain.
            adapter.removeItem("trojan", selectedItem);
            trojanGroup.setCount(trojanItems.size());
            if (trojanItems.size() == 0) {
                trojanGroup.setClean(true);
            }
            adapter.refresh();
        }
    }

    @Override
    public void onPackageReplaced(String packageName) {

    }

    //删除APK
    @Override
    public void onApkItemClick(final OptimizationItem item) {
        showDeleteApkDialog(item);
    }

    @Override
    public void onMemoryItemClick(OptimizationItem item) {
        // Opens the system details page for the app's package so the user can stop it there.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", item.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

        // The item is removed at once, without waiting to see what the user does in settings.
        adapter.removeItem("memory", item);
        if (memoryItems.size() == 0) {
            memoryGroup.setClean(true);
        }
        adapter.refresh();
    }

    /**
     * 删除文件
     */
    @Override
    public boolean deleteFile(String path) {
        // Overrides Context.deleteFile to take an absolute path. It returns false for an empty
        // path, a directory or a missing file, and otherwise the result of File.delete.
        boolean deleted = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile()) {
                if (file.exists()) {
                    deleted = file.delete();
                }
            }
        }
        return deleted;
    }

    /**
     * On confirm the file is deleted on a separate thread, while the item is removed from the list
     * and the count updated at once without waiting for the deletion result.
     */
    private void showDeleteApkDialog(final OptimizationItem item) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context, 2);
        dialog.setMessage(getResources().getString(R.string.str_evaluate_apk_clean_tip));
        dialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deleteFile(item.getApkPath());
                    }
                }).start();
                dialog.dismissDialog();
                adapter.removeItem("apk", item);
                apkGroup.setCount(apkItems.size());
                if (apkItems.size() == 0) {
                    apkGroup.setClean(true);
                }
                adapter.refresh();
            }
        });
        dialog.showDialog();
    }

    /**
     * Request code 1003 ties this request to permissionListener and onActivityResult.
     */
    private void requestStoragePermission() {
        AndPermission.with(context).requestCode(1003).permission(Permission.STORAGE).callback(permissionListener).rationale(permissionDeniedListener).start();
    }
}
