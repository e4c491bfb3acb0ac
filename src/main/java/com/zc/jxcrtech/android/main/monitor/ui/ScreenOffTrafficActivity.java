/*
 * Lists installed apps that request INTERNET, other than this app, ranked by screen-off traffic
 * summed over a list of days. loadData runs on a new thread. It gets the day strings from
 * ByteSizeUtils, enumerates packages with their permissions, and sums each app's getDataTrafficOff
 * from AppTrafficDao into the DayTraffic mobileTraffic field. It then sorts the rows with
 * sortByMobileTraffic and delivers the list to the adapter on the main thread. initView starts the
 * load after wiring the RecyclerView to an adapter holding the empty dayList.
 */
package com.zc.jxcrtech.android.main.monitor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityScreenOffTrafficBinding;
import com.zc.jxcrtech.android.main.monitor.adapter.ScreenOffTrafficAdapter;
import com.zc.jxcrtech.android.main.monitor.entries.AppTraffic;
import com.zc.jxcrtech.android.main.monitor.entries.AppTrafficDao;
import com.zc.jxcrtech.android.main.monitor.entries.DayTraffic;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;
import com.zc.jxcrtech.android.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 灭屏流量
 */
public class ScreenOffTrafficActivity extends BaseRxActivity {
    private ActivityScreenOffTrafficBinding binding;
    private ScreenOffTrafficAdapter adapter;
    /**
     * Empty list the adapter starts with; loaded results reach the adapter through setData.
     */
    private List<DayTraffic> dayList = new ArrayList<>();

    public static void start(Activity context) {
        Intent intent = new Intent(context, ScreenOffTrafficActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 根据数据流量大小进行排序
     *
     * @param order 排序顺序 ">" 为升序，否则为降序
     */
    public static void sortByMobileTraffic(List<DayTraffic> traffics, String order) {
        // In-place bubble sort. Pass i moves the largest remaining value (for ">") or the smallest
        // (otherwise) to index size-i-1, so ">" gives ascending order and any other string,
        // including null, gives descending. Ties are never swapped, so equal values keep their
        // input order. For example, "<" on 1,3,2 gives 3,1,2 after the first comparison and 3,2,1
        // after the second.
        for (int i = 0; i < traffics.size(); i++) {
            for (int j = 0; j < traffics.size() - i - 1; j++) {
                DayTraffic first = traffics.get(j);
                DayTraffic second = traffics.get(j + 1);
                if (">".equals(order)) {
                    if (first.getMobileTraffic() > second.getMobileTraffic()) {
                        traffics.set(j, second);
                        traffics.set(j + 1, first);
                    }
                } else {
                    if (first.getMobileTraffic() < second.getMobileTraffic()) {
                        traffics.set(j, second);
                        traffics.set(j + 1, first);
                    }
                }
            }
        }
    }


    private void loadData() {
        showLoading(false);
        Observable.create(new Observable.OnSubscribe<List<DayTraffic>>() {
            @Override
            public void call(Subscriber<? super List<DayTraffic>> subscriber) {
                List<DayTraffic> dataList = new ArrayList<>();
                // Days to query come from ByteSizeUtils.getDayList with the current day minus one,
                // and the whole list is passed to queryAppTrafficList for each app.
                ArrayList<String> days = ByteSizeUtils.getDayList(ByteSizeUtils.getCurrentDay() - 1);
                List<PackageInfo> packageInfoList = PackageUtils.getInstalledPackages(ScreenOffTrafficActivity.this,
                        PackageManager.GET_PERMISSIONS);
                for (PackageInfo packageInfo : packageInfoList) {
                    String[] permissions = packageInfo.requestedPermissions;//获取的是所有权限
                    // Packages that request no permissions are skipped outright, as is this app's
                    // own package.
                    if (permissions != null && permissions.length > 0) {
                        if (getPackageName().equals(packageInfo.packageName)) {//去掉自己的
                            continue;
                        }
                        for (String permission : permissions) {//遍历所有权限
                            if (android.Manifest.permission.INTERNET.equals(permission)) {//只显示有INTERNET权限的
                                DayTraffic dayTraffic = new DayTraffic();
                                dayTraffic.setPackageName(packageInfo.packageName);
                                dayTraffic.setAppName(getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString());
                                dayTraffic.setWifiTraffic(0);
                                dayTraffic.setMobileTraffic(0);
                                // One query per qualifying app. Every record returned for these
                                // days has its dataTrafficOff added into mobileTraffic; for
                                // example, 100 and 250 give 350. A null or empty result leaves 0,
                                // but the app is still listed.
                                List<AppTraffic> appTrafficList = AppTrafficDao.getInstance().queryAppTrafficList(packageInfo.packageName, days);
                                if (appTrafficList != null && appTrafficList.size() > 0) {
                                    for (AppTraffic appTraffic : appTrafficList) {
                                        dayTraffic.setMobileTraffic(dayTraffic.getMobileTraffic() + appTraffic.getDataTrafficOff());
                                    }
                                }
                                dataList.add(dayTraffic);
                                // Stops scanning permissions once INTERNET is found, so each
                                // package is added at most once.
                                break;
                            }
                        }
                    }
                }
                // "<" sorts descending, so the app with the most screen-off traffic comes first.
                sortByMobileTraffic(dataList, "<");
                // Single emission without onCompleted; the main-thread Action1 hides loading,
                // reveals the content and hands the list to the adapter.
                subscriber.onNext(dataList);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<DayTraffic>>() {
            @Override
            public void call(List<DayTraffic> dayTraffics) {
                hideLoading();
                binding.layoutContent.setVisibility(View.VISIBLE);
                adapter.setData(dayTraffics);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        setTitle(R.string.str_monitor_traffic_screen_off);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setHasFixedSize(true);
        adapter = new ScreenOffTrafficAdapter(this, dayList);
        binding.recyclerView.setAdapter(adapter);
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityScreenOffTrafficBinding) bindContentView(R.layout.activity_screen_off_traffic);
        setupBinding(binding);
    }
}
