/*
 * Shows this month's mobile and Wi-Fi traffic totals from locally stored per-app records and
 * offers follow-up actions. initViews wires the click handlers and derives a per-record threshold
 * from the monthly limit. It then builds a two-page pager and starts loadTrafficStatistics. That
 * load adds up the totals on a new thread, and its main-thread callback fills the text views and
 * passes the totals to the chart page. The correction button leads through the SMS permission flow
 * (requestSmsPermission, then the callbacks, checkPermission or onActivityResult) to
 * correctTraffic, while onResume gates triggerFlowCheck on usage-access permission from API 23 on.
 */
package com.zc.jxcrtech.android.main.monitor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingDialog;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityTrafficMonitorBinding;
import com.zc.jxcrtech.android.entries.CommonResponse;
import com.zc.jxcrtech.android.main.monitor.entries.AppTraffic;
import com.zc.jxcrtech.android.main.monitor.entries.AppTrafficDao;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;
import com.zc.jxcrtech.android.utils.MonitorSettings;
import com.zc.jxcrtech.android.utils.PhoneUtils;
import com.zc.jxcrtech.android.utils.ToastUtils;
import com.zc.jxcrtech.android.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The binding field is assigned in onCreate, and every click handler, callback and load result
 * below reads views through it.
 */
public class TrafficMonitorActivity extends BaseRxActivity {

    /**
     * Assigned in initViews and used by the permission code, the rationale dialog and
     * triggerFlowCheck, so these need initViews to have run first.
     */
    private Context context;
    private ActivityTrafficMonitorBinding binding;

    // 移动流量阈值
    private long trafficThreshold = 10 * 1024 * 1024;
    // 移动流量总量
    private long totalMobileTraffic;
    /**
     * Summed alongside totalMobileTraffic in loadTrafficStatistics, but only handed to the chart
     * page, never shown in this activity's own text views.
     */
    private long totalWifiTraffic;
    // 移动流量超出阈值的记录数
    private int overLimitCount = 0;

    /**
     * Created new on every initViews, while chartFragment may be a restored instance.
     */
    private TrafficSummaryFragment summaryFragment;
    private TrafficChartFragment chartFragment;

    /**
     * Takes an Activity rather than a Context because overridePendingTransition is an Activity
     * method; the new screen slides in from the right.
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, TrafficMonitorActivity.class);
        context.startActivity(starter);
        context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityTrafficMonitorBinding) bindContentView(R.layout.activity_traffic_monitor);
        initBinding(binding);
    }

    @Override
    public void initViews() {
        super.initViews();
        context = TrafficMonitorActivity.this;
        setTitle(R.string.str_monitor);
        // settingImage is inherited from BaseRxActivity; tapping it goes through openSettings
        // below.
        settingImage.setVisibility(View.VISIBLE);
        settingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });
        // The indicator stays until the load callback or onStop hides it.
        showProgress();

        binding.usagePermissionLayout.setOnClickListener(new View.OnClickListener() {
            // ACTION_USAGE_ACCESS_SETTINGS needs API 21; the layout is only made visible by
            // onResume on API 23 and above.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(TrafficMonitorActivity.this, getString(R.string.traffic_get_statistics_permission));
                openUsageAccessSettings();
            }
        });

        // The monthly limit is in MB and is divided by 30 with integer division before converting
        // to bytes, e.g. 300 gives 10 and 10485760 bytes, while 100 gives 3 MiB and any value
        // under 30 gives 0; a limit of 0 or less keeps the 10 MiB default.
        int monthlyLimit = MonitorSettings.getInstance(this).getMonthlyLimit();
        if (monthlyLimit > 0) {
            this.trafficThreshold = (long) (monthlyLimit / 30) * 1024 * 1024;
        }
        // Extra traffic is also stored in MB and scaled to bytes for formatSize, e.g. 500 becomes
        // 524288000 bytes.
        if (MonitorSettings.getInstance(this).getExtraTraffic() > 0) {
            binding.extraTrafficLayout.setVisibility(View.VISIBLE);
            binding.extraTrafficText.setText(ByteSizeUtils.formatSize((long) MonitorSettings.getInstance(this).getExtraTraffic() * 1024 * 1024));
        } else {
            binding.extraTrafficLayout.setVisibility(View.GONE);
        }

        summaryFragment = new TrafficSummaryFragment();
        // A recreated activity gets its chart page back from the fragment manager, under the
        // pager's tag; only a new start creates it.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        chartFragment = restored != null ? (TrafficChartFragment) restored : new TrafficChartFragment();
        // List order fixes the pager positions: summary at 0, chart at 1, matching the ":1" tag
        // looked up above.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(summaryFragment);
        fragments.add(chartFragment);
        // FragmentPagerAdapter only calls getItem for positions whose fragment is not already in
        // the manager, so after recreation the restored pages are reused and the new instances in
        // the list for those positions go unused.
        binding.viewPager.setAdapter(new TrafficPagerAdapter(getSupportFragmentManager(), fragments));
        binding.indicator.setViewPager(binding.viewPager);

        binding.trafficCorrectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Correction starts with the SMS permission request; traffic is corrected only
                // once the permission is seen as granted.
                requestSmsPermission();
            }
        });

        // Runs once per initViews; the totals keep growing in fields, so a second call on the same
        // instance would double them.
        loadTrafficStatistics();


        // 查看流量明细
        binding.trafficDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 友盟统计
                MobclickAgent.onEvent(TrafficMonitorActivity.this, getString(R.string.traffic_traffic_detail_click));
                TrafficDetailActivity.start(TrafficMonitorActivity.this);
            }
        });
        binding.screenOffTrafficLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 友盟统计
                MobclickAgent.onEvent(TrafficMonitorActivity.this, getString(R.string.traffic_screen_off_click));
                ScreenOffTrafficActivity.start(TrafficMonitorActivity.this);
            }
        });
    }

    @Override
    public void openSettings() {
        // The base behaviour runs first, then the analytics event is logged and the settings
        // screen opens.
        super.openSettings();
        MobclickAgent.onEvent(this, getString(R.string.traffic_monitor_setting));
        TrafficMonitorSettingActivity.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // From API 23 the banner stays shown and no flow check runs until usage access is granted;
        // below 23 the banner is hidden and the check runs on every resume.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!ByteSizeUtils.hasUsageStatsPermission(this)) {
                binding.usagePermissionLayout.setVisibility(View.VISIBLE);
            } else {
                binding.usagePermissionLayout.setVisibility(View.GONE);
                // Runs on each qualifying resume, so every return to this screen sends another
                // broadcast and server report.
                triggerFlowCheck();
            }
        } else {
            binding.usagePermissionLayout.setVisibility(View.GONE);
            triggerFlowCheck();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the indicator when the screen stops, even if the background load has not delivered
        // yet.
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the base class.
        super.onDestroy();
    }


    // 申请权限的回调。
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Granted and denied both re-check the real permission state in checkPermission. 1004
            // must match the code used in requestSmsPermission and onActivityResult.
            if (requestCode == 1004) {
                checkPermission(requestCode);
            }
        }

        // A denial is handled exactly like a grant: checkPermission reads the real state and
        // decides.
        @Override
        public void onFailed(final int requestCode, List<String> deniedPermissions) {
            if (requestCode == 1004) {
                checkPermission(requestCode);
            }
        }
    };


    /**
     * If SMS permission is held, traffic is corrected at once; otherwise the library's default
     * settings dialog is shown under the same requestCode so onActivityResult can recognise the
     * return. Any exception is printed and swallowed, leaving no dialog and no correction.
     */
    private void checkPermission(int requestCode) {
        try {
            // 用于判断是否具有权限。
            if (AndPermission.hasPermission(context, Permission.SMS)) {
                correctTraffic();
            } else {
                // 获取dialog。
                SettingDialog permissionDialog = AndPermission.defaultSettingDialog(this, requestCode);
                // Cancel only closes the dialog; the user stays on this screen without correction.
                permissionDialog.setNegativeButton(getResources().getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                permissionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 提示权限说明。
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale request) {
            // The dialog cannot be dismissed by back or outside taps, so the user must pick: the
            // positive button resumes the pending request, the negative one drops it without any
            // callback.
            AlertDialog.newBuilder(context).setCancelable(false).setTitle(getResources().getString(R.string.str_permission_warning))
                    .setMessage(getResources().getString(R.string.str_permission_content))
                    .setPositiveButton(getResources().getString(R.string.str_permission_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // 如果用户同意：
                            request.resume();
                        }
                    }).setNegativeButton(getResources().getString(R.string.str_permission_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 如果用户不同意：
                    dialog.cancel();
                }
            }).show();
        }
    };

    // 开启流量校正
    private void correctTraffic() {
        // The event is logged before the switch, so it is recorded even when the operator type
        // matches no case.
        MobclickAgent.onEvent(this, getString(R.string.traffic_auto_correction_click));
        // Each of the types 1, 2 and 3 shows the same toast and sends a fixed query text to a
        // fixed number; any other value sends nothing and shows no toast.
        switch (PhoneUtils.getOperatorType(this)) {
            case 1:
                ToastUtils.show(getResources().getString(R.string.str_traffic_correct_soon));
                ByteSizeUtils.sendSms(this, "10086", "CXLL");
                break;
            case 2:
                ToastUtils.show(getResources().getString(R.string.str_traffic_correct_soon));
                ByteSizeUtils.sendSms(this, "10010", "1071");
                break;
            case 3:
                ToastUtils.show(getResources().getString(R.string.str_traffic_correct_soon));
                ByteSizeUtils.sendSms(this, "10001", "108");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 这里的requestCode跟申请权限时的一样，用于区分是哪个权限的回调。
        switch (requestCode) {
            // Only code 1004 is handled and resultCode is ignored; the permission is read again
            // because returning from settings says nothing by itself about the grant.
            case 1004: {
                // 判断权限是否已经授予。
                if (AndPermission.hasPermission(context, Permission.SMS)) {
                    correctTraffic();
                }

                break;
            }
        }
    }

    private void requestSmsPermission() {
        // Request code 1004 ties this request to permissionCallback's checks and to
        // onActivityResult; rationaleListener is consulted when the system asks for an explanation
        // first.
        AndPermission.with(context).requestCode(1004).permission(Permission.SMS)
                .callback(permissionCallback).rationale(rationaleListener).start();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void openUsageAccessSettings() {
        // After the user returns, onResume re-checks usage access and hides the banner once it is
        // granted.
        startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    // 加载流量统计数据
    private void loadTrafficStatistics() {
        // The emitted value is only a signal; the real results travel through the instance fields,
        // and onCompleted is never called.
        Observable.create(new Observable.OnSubscribe<List<AppTraffic>>() {
            @Override
            public void call(Subscriber<? super List<AppTraffic>> subscriber) {
                // Each entry in this list is passed to queryByDate, and the list covers
                // this month's days up to today. The totals are added to fields rather than reset,
                // so this relies on running once per activity instance.
                List<String> lastMonthList = ByteSizeUtils.getDateList(ByteSizeUtils.getDayOfMonth() - 1);
                // Each item is one date string from the list above, despite the loop variable's
                // name.
                for (String month : lastMonthList) {
                    List<AppTraffic> monthTrafficList = AppTrafficDao.getInstance().queryByDate(month);
                    for (AppTraffic appTraffic : monthTrafficList) {
                        totalMobileTraffic += appTraffic.getMobileTraffic();
                        totalWifiTraffic += appTraffic.getWifiTraffic();
                        // Compared per record, not per day: with a 10 MiB threshold, one 12 MiB
                        // record counts once, but two 6 MiB records count zero times.
                        if (appTraffic.getMobileTraffic() >= trafficThreshold) {
                            overLimitCount += 1;
                        }
                    }
                }
                // An empty list just triggers the subscriber once the sums are complete.
                subscriber.onNext(new ArrayList<AppTraffic>());
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AppTraffic>>() {
                    @Override
                    public void call(List<AppTraffic> appTraffics) {
                        // Runs on the main thread, where view updates must happen, after the
                        // background block has finished writing the totals.
                        hideProgress();
                        binding.mobileTrafficText.setText(ByteSizeUtils.formatSize(totalMobileTraffic));
                        binding.overLimitCountText.setText(overLimitCount + "");
                        binding.trafficThresholdText.setText(ByteSizeUtils.formatSize(trafficThreshold));
                        // The chart page gets raw byte totals and formats or draws them itself.
                        chartFragment.setMobileTraffic(totalMobileTraffic);
                        chartFragment.setWifiTraffic(totalWifiTraffic);
                    }
                });
    }

    /**
     * Serves the prebuilt list in order; the page count is always the list size, here two.
     */
    private class TrafficPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        TrafficPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    // 触发流量检测任务
    private void triggerFlowCheck() {
        // Users who are not logged in get neither the broadcast nor the server report.
        if (UserSession.getInstance(context).isLoggedIn()) {
            // 发送本地广播
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.getApplication());
            Intent intent = new Intent();
            // The "flag" extra and action string must match what the local receivers expect;
            // LocalBroadcastManager delivers only within this app's process.
            intent.putExtra("flag", "onFlowCheck");
            intent.setAction("com.android.action.finish.one.task");
            localBroadcastManager.sendBroadcast(intent);

            // 向服务器上报
            rx.Observable<CommonResponse> observable = AccountApi
                    .finishTask("onFlowCheck");
            // The report runs on a new thread, and its result is observed on the main thread.
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommonResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only an error hides the progress indicator; success and completion
                            // do nothing.
                            hideProgress();
                        }

                        @Override
                        public void onNext(CommonResponse commonResponse) {
                        }
                    });
        }
    }
}
