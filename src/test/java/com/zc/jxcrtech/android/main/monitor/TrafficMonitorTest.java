/*
 * Exercises the traffic monitor screen end to end. It covers the month's figures from the device
 * counters and stored rows, the usage-access prompt, correction of the used amount from an
 * operator SMS, the by-day and by-app detail pages, screen-off use per app, and survival of a
 * recreate. Each test seeds data first with record, the traffic-stats shadow or fake installs, and
 * then opens the monitor through the base class. Later screens are followed by taking the intent
 * each tap started.
 */
package com.zc.jxcrtech.android.main.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;

import com.yanzhenjie.permission.Permission;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.monitor.ui.AppTrafficDetailActivity;
import com.zc.jxcrtech.android.main.monitor.ui.ScreenOffTrafficActivity;
import com.zc.jxcrtech.android.main.monitor.ui.TrafficDetailActivity;
import com.zc.jxcrtech.android.main.monitor.ui.TrafficMonitorActivity;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.List;

/** The month's use on the monitor, usage access, correction by SMS, details, screen-off use. */
@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorTest extends MonitorTestBase {

    @Test
    public void monitorShowsMonthUse() {
        // The setters take an int, and 3 MB fits. The used figure below matches these counters'
        // sum, 3 + 1 = 4 MB.
        ShadowTrafficStats.setMobileRxBytes((int) (3 * MB));
        ShadowTrafficStats.setMobileTxBytes((int) MB);
        record("com.example.news", "News", today(), 2 * MB, MB, 0);
        TrafficMonitorActivity a = monitor();
        // Today's mobile and Wi-Fi figures match the stored row's 2 MB and 1 MB, not the device
        // counters.
        assertEquals("2.00MB", text(a, R.id.mobileTrafficText));
        assertEquals("10.00MB", text(a, R.id.trafficThresholdText));
        assertEquals("4.00MB", text(a, R.id.tvUsed));
        assertEquals("1.00MB", text(a, R.id.tvWifi));
        assertEquals(View.GONE, a.findViewById(R.id.extraTrafficLayout).getVisibility());
    }

    @Test
    public void usageAccessPromptUntilGranted() throws Exception {
        AppOpsManager ops = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        // The package name is written out here because no activity exists yet. MODE_DEFAULT counts
        // as not granted, so the prompt shows.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "com.zc.jxcrtech.android", AppOpsManager.MODE_DEFAULT);
        TrafficMonitorActivity a = monitor();
        View prompt = a.findViewById(R.id.usagePermissionLayout);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        tap(prompt);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        register();
        logIn();
        List<String> flags = new ArrayList<>();
        // The receiver is registered after registering and logging in, and before the grant, so it
        // catches the broadcast sent when the second monitor opens.
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                flags.add(intent.getStringExtra("flag"));
            }
        }, new IntentFilter("com.android.action.finish.one.task"));
        shadowOf(ops).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), a.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // A new monitor instance reads the granted mode again, so the prompt is gone and the flag
        // has been sent.
        TrafficMonitorActivity again = monitor();
        assertEquals(View.GONE, again.findViewById(R.id.usagePermissionLayout).getVisibility());
        assertEquals("onFlowCheck", flags.get(0));
    }

    @Test
    public void operatorReplyCorrectsUsedAmount() {
        Context app = RuntimeEnvironment.getApplication();
        // The SIM operator code chooses where the correction SMS goes and what it says. The
        // destination and body checked below depend on it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permission.SMS);
        TrafficMonitorActivity a = monitor();
        tap(a, R.id.trafficCorrectButton);
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10010", sms.getDestinationAddress());
        assertEquals("1071", sms.getText());
        assertEquals(a.getString(R.string.str_traffic_correct_soon), ShadowToast.getTextOfLatestToast());

        // The first message is casual chatter that mentions an amount. The second is in the
        // operator's reply form. After both, the used figure shows the second message's 1.5GB.
        ByteSizeUtils.handleSms(app, "您好，今天天气晴，已用1G的好心情");
        ByteSizeUtils.handleSms(app, "尊敬的客户，您本月已使用国内流量1.5GB，剩余流量500MB。");
        assertEquals("1.50GB", text(monitor(), R.id.tvUsed));
    }

    @Test
    public void usageByTimeAndByApp() {
        // News has 1 MB mobile and 2 MB Wi-Fi, and Video has 5 MB mobile, all on today.
        record("com.example.news", "News", today(), MB, 2 * MB, 0);
        record("com.example.video", "Video", today(), 5 * MB, 0, 0);
        TrafficMonitorActivity a = monitor();
        tap(a, R.id.trafficDetailLayout);
        TrafficDetailActivity detail = open(TrafficDetailActivity.class, started(a, TrafficDetailActivity.class));
        List<RecyclerView> lists = new ArrayList<>();
        // The walk collects the pager's lists in depth-first order: the by-day page first, then
        // the by-app page. This relies on both pages being attached.
        collect(detail.findViewById(R.id.viewPager), lists);
        View today = lists.get(0).getChildAt(0);
        assertEquals(today(), text(today, R.id.tvDate));
        // Today's row adds the apps together: 1 + 5 = 6 MB mobile and 2 + 0 = 2 MB Wi-Fi.
        assertEquals("6.00MB", text(today, R.id.tvMobile));
        assertEquals("2.00MB", text(today, R.id.tvWifi));

        View top = lists.get(1).getChildAt(0);
        // Video, with 5 MB in total, is ranked above News, with 1 + 2 = 3 MB, which is why the
        // second row shows 3.00MB.
        assertEquals("Video", text(top, R.id.tvName));
        assertEquals("3.00MB", text(lists.get(1).getChildAt(1), R.id.tvTraffic));
        tap(lists.get(1).getChildAt(1));
        Intent next = started(detail, AppTrafficDetailActivity.class);
        AppTrafficDetailActivity app = open(AppTrafficDetailActivity.class, next);
        waitFor(() -> app.findViewById(R.id.layoutContent).getVisibility() == View.VISIBLE);
        RecyclerView days = (RecyclerView) app.findViewById(R.id.recyclerView);
        assertEquals("News", text(app, R.id.textAppName));
        int lastDay = days.getAdapter().getItemCount() - 1;
        // Today is the last row of the app's day list. Scrolling alone does not lay it out, so the
        // test waits until the layout manager has a view for that position.
        days.scrollToPosition(lastDay);
        waitFor(() -> days.getLayoutManager().findViewByPosition(lastDay) != null);
        View last = days.getLayoutManager().findViewByPosition(lastDay);
        assertEquals(today(), text(last, R.id.tvDate));
        assertEquals("1.00MB", text(last, R.id.tvMobile));
    }

    @Test
    public void screenOffUsePerApp() {
        // The fake packages request INTERNET and are labelled with their package names.
        install("com.example.news");
        install("com.example.video");
        record("com.example.news", "News", today(), 4 * MB, 0, MB);
        // The screen-off amounts are 1 MB for News and 3 MB for Video, so the list below is
        // ordered largest first.
        record("com.example.video", "Video", today(), 4 * MB, 0, 3 * MB);
        TrafficMonitorActivity a = monitor();
        tap(a, R.id.screenOffTrafficLayout);
        ScreenOffTrafficActivity off = open(ScreenOffTrafficActivity.class, started(a, ScreenOffTrafficActivity.class));
        waitFor(() -> off.findViewById(R.id.layoutContent).getVisibility() == View.VISIBLE);
        RecyclerView list = (RecyclerView) off.findViewById(R.id.recyclerView);
        assertEquals("3.00MB", text(list.getChildAt(0), R.id.tvTraffic));
        assertEquals("1.00MB", text(list.getChildAt(1), R.id.tvTraffic));
        assertTrue(list.getChildCount() >= 2);
    }

    private static void install(String pkg) {
        // Builds just enough PackageInfo for the shadow package manager: package name, requested
        // permissions and a label, with no real APK behind it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = new String[]{android.Manifest.permission.INTERNET};
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void collect(View view, List<RecyclerView> lists) {
        // The walk stops descending at a RecyclerView, so any lists inside its rows are never
        // collected. Views that are neither type are skipped.
        if (view instanceof RecyclerView)
            lists.add((RecyclerView) view);
        else if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collect(((android.view.ViewGroup) view).getChildAt(i), lists);
    }

    @Test
    public void recreatedMonitorShowsTheMonthOnItsChart() {
        record("com.example.news", "News", today(), 2 * MB, MB, 0);
        // setup() is followed by recreate(), so the instance checked is the one restored from
        // saved state, not the first. It must load the stored row again on its own.
        ActivityController<TrafficMonitorActivity> c = Robolectric.buildActivity(TrafficMonitorActivity.class).setup();
        c.recreate();
        waitFor(() -> text(c.get(), R.id.mobileTrafficText).length() > 0);
        assertEquals("1.00MB", text(c.get(), R.id.tvWifi));
    }
}
