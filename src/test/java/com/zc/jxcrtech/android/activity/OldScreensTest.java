package com.zc.jxcrtech.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.AccountTestBase;
import com.zc.jxcrtech.android.service.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The older version's screens against the server stand-in's old calls (OL2–OL13). */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest extends AccountTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void marketShowsTheServersCategoriesAndItsBannerOpensTheList() {
        SecurityMarketActivity market = open(SecurityMarketActivity.class);
        View banner = market.findViewById(R.id.iv1);
        waitFor(() -> "Tools".equals(typeOf(market)));
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent list = started(market, XLListViewActivity.class);
        assertEquals("Tools", list.getStringExtra("app_type"));
        assertEquals(1, list.getIntExtra("id", 0));
    }

    private static long remoteSize(String path) {
        try {
            return new java.net.URL(serverUrl() + path).openConnection().getContentLengthLong();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String typeOf(SecurityMarketActivity market) {
        try {
            java.lang.reflect.Field f = SecurityMarketActivity.class.getDeclaredField("topType");
            f.setAccessible(true);
            return ((String[]) f.get(market))[0];
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void categoryListsTheServersAppsAndADownloadLandsOnStorage() {
        Intent i = new Intent(app, XLListViewActivity.class).putExtra("app_type", "Tools").putExtra("id", 1);
        XLListViewActivity screen = open(XLListViewActivity.class, i);
        ListView list = screen.findViewById(R.id.listview1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4); // header + 2 apps + footer
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Quick Notes", ((android.widget.TextView) row.findViewById(R.id.tv1)).getText().toString());
        tap(row.findViewById(R.id.button));
        File apk = new File(Environment.getExternalStorageDirectory(), "pips/com.example.quicknotes.apk");
        waitFor(() -> apk.length() > 0 && apk.length() == remoteSize("files/apk/com.example.quicknotes.apk"));
    }

    @Test
    public void speedUpListsUserProcessesAndEndsTheCheckedOnes() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.example.notes";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        shadowOf(app.getPackageManager()).installPackage(p);
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo("com.example.notes", 4242, new String[]{"com.example.notes"});
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(proc));
        MobileAccActivity screen = open(MobileAccActivity.class);
        ListView users = screen.findViewById(R.id.lv_usertask);
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
        tap(screen, R.id.cb_acc_select_all);
        tap(screen, R.id.iv_acc_clear_all);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("杀死了1个进程"));
        assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());
        assertEquals(0, users.getAdapter().getCount());
    }

    @Test
    public void aboutShowsTheServersText() {
        ProductMessage about = open(ProductMessage.class);
        waitFor(() -> text(about, R.id.tv_product).startsWith("Phone security"));
    }

    @Test
    public void selfUpdateDownloadsAndItsNotificationOffersTheInstall() {
        String url = serverUrl() + "files/apk/com.example.skyweather.apk";
        Robolectric.buildService(UpdateService.class,
                new Intent(app, UpdateService.class).putExtra("titleId", R.string.app_name).putExtra("downloadUrl", url)).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(10000) != null);
        Notification n = shadowOf(nm).getNotification(10000);
        Intent show = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ShowDownloadActivity.class.getName(), show.getComponent().getClassName());
        File apk = new File(show.getStringExtra("softwareDir"));
        assertEquals(remoteSize("files/apk/com.example.skyweather.apk"), apk.length());
    }
}
