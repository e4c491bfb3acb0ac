/*
 * Robolectric tests that drive the app's older activities, services and receivers against the
 * server at serverUrl(). Each test opens a screen, waits with waitFor until background calls have
 * filled the views, and taps through the flow. It then checks the intents, toasts and files on
 * emulated storage, or counters the server keeps for its seeded apps. Server state is read and
 * changed by reflection through field and routes. The tests therefore rely on the server's fields
 * seed, apps, locations and routes, and on each app record's installs, updates and uninstalls.
 */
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
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.bean.MarketVO;
import com.zc.jxcrtech.android.main.account.AccountTestBase;
import com.zc.jxcrtech.android.receiver.SystemBroadcastReceiver;
import com.zc.jxcrtech.android.revicer.StartBootReceiver;
import com.zc.jxcrtech.android.service.APPNotificationService;
import com.zc.jxcrtech.android.service.NotificationService;
import com.zc.jxcrtech.android.service.UpdateService;
import com.zc.jxcrtech.android.ui.MyListView;
import com.zc.jxcrtech.android.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** The older version's screens against the server stand-in's old calls. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest extends AccountTestBase {
    /**
     * Application context used by the helpers for the package manager, system services and
     * intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void marketShowsTheServersCategoriesAndItsBannerOpensTheList() {
        SecurityMarketActivity market = open(SecurityMarketActivity.class);
        View banner = market.findViewById(R.id.iv1);
        // Waiting for the grid's first category means the server's reply has been bound, which the
        // banner's target depends on.
        waitFor(() -> "Games".equals(text(market, R.id.ltv1))); // the grid's category; the banner's below
        long t = SystemClock.uptimeMillis();
        // A raw down and up pair 50 ms apart at the same point goes through the banner's own touch
        // handling, as a finger tap would.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent list = started(market, XLListViewActivity.class);
        // The banner leads to the server's "Tools" category with id 1, not to the grid's first
        // entry.
        assertEquals("Tools", list.getStringExtra("app_type"));
        assertEquals(1, list.getIntExtra("id", 0));
    }

    /**
     * Reads the Content-Length the server sends for a file, so a local copy can be compared by
     * size; getContentLengthLong gives -1 when the length is unknown.
     */
    private static long remoteSize(String path) {
        try {
            return new java.net.URL(serverUrl() + path).openConnection().getContentLengthLong();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void categoryListsTheServersAppsAndADownloadLandsOnStorage() {
        Intent i = new Intent(app, XLListViewActivity.class).putExtra("app_type", "Tools").putExtra("id", 1);
        XLListViewActivity screen = open(XLListViewActivity.class, i);
        ListView list = screen.findViewById(R.id.listview1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4); // header + 2 apps + footer
        // Position 1 is the first app, because position 0 is the header; a null convertView makes
        // the adapter build a fresh row off screen.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Quick Notes", ((android.widget.TextView) row.findViewById(R.id.tv1)).getText().toString());
        tap(row.findViewById(R.id.button));
        File apk = new File(Environment.getExternalStorageDirectory(), "pips/com.example.quicknotes.apk");
        // Equal lengths mean the download has finished, since a partial file is shorter.
        waitFor(() -> apk.length() > 0 && apk.length() == remoteSize("files/apk/com.example.quicknotes.apk"));
    }

    @Test
    public void speedUpListsUserProcessesAndEndsTheCheckedOnes() {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.example.notes";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        // A user package plus two running processes, one of them this app's own, give the screen
        // one entry that can be ended and one that must stay.
        shadowOf(app.getPackageManager()).installPackage(p);
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo("com.example.notes", 4242, new String[]{"com.example.notes"});
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 4343, new String[]{app.getPackageName()});
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(proc, own));
        MobileAccActivity screen = open(MobileAccActivity.class);
        ListView users = screen.findViewById(R.id.lv_usertask);
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 2);
        tap(screen, R.id.cb_acc_select_all);
        tap(screen, R.id.iv_acc_clear_all);
        // The toast text is also the assertion message, so a failure shows the actual toast.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("杀死了1个进程"));
        // The shadow records the last package passed to killBackgroundProcesses, which confirms
        // that the checked process was ended.
        assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());
        assertEquals(1, users.getAdapter().getCount()); // this app's own, which has no checkbox
    }

    @Test
    public void aboutShowsTheServersText() {
        ProductMessage about = open(ProductMessage.class);
        waitFor(() -> text(about, R.id.tv_product).startsWith("Phone security"));
    }

    @Test
    public void selfUpdateDownloadsAndItsNotificationOffersTheInstall() {
        String url = serverUrl() + "files/apk/com.example.skyweather.apk";
        // Builds the service directly and starts it with flags 0 and start id 1, passing the title
        // and the URL to download.
        Robolectric.buildService(UpdateService.class,
                new Intent(app, UpdateService.class).putExtra("titleId", R.string.app_name).putExtra("downloadUrl", url)).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 10000 and appears only once the download is done.
        waitFor(() -> shadowOf(nm).getNotification(10000) != null);
        Notification n = shadowOf(nm).getNotification(10000);
        // The pending intent's saved intent names the screen that offers the install and carries
        // the file path in softwareDir.
        Intent show = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ShowDownloadActivity.class.getName(), show.getComponent().getClassName());
        File apk = new File(show.getStringExtra("softwareDir"));
        assertEquals(remoteSize("files/apk/com.example.skyweather.apk"), apk.length());
    }

    private PackageInfo install(String pkg, String version) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionName = version;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        // Gives the package a source archive path, as an installed app has.
        p.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
        shadowOf(app.getPackageManager()).installPackage(p);
        return p;
    }

    /** An installer archive in Download/ whose package is com.example.<name without .apk>. */
    private File storedApk(String name) throws IOException {
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The content does not matter: the file only needs to exist with a size, because its
            // package info comes from setPackageArchiveInfo.
            out.write(new byte[2048]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example." + name.replace(".apk", "");
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Registers the package info under this path, so archive lookups on the file return it
        // without parsing.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        return apk;
    }

    /** The system installs a new version: REMOVED and ADDED while replacing, then REPLACED. */
    private void systemUpdates(String pkg, String version) {
        // The new version is installed before the broadcasts, so receivers that query the package
        // manager see it.
        install(pkg, version);
        Uri data = Uri.parse("package:" + pkg);
        for (String action : new String[] {Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED})
            new SystemBroadcastReceiver().onReceive(app, new Intent(action, data).putExtra(Intent.EXTRA_REPLACING, true));
        new SystemBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, data));
    }

    /** The server's record of Quick Notes, the seed's first app. */
    private Object quickNotesRecord() {
        // Reaches into the server's seed by reflection; index 0 is the record the tests treat as
        // Quick Notes.
        return ((List<?>) field(field(server, "seed"), "apps")).get(0);
    }

    /**
     * Only fields declared on the object's own class are found, not inherited ones; any reflective
     * failure becomes an AssertionError that fails the test.
     */
    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String rowText(ListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row, whose text is read directly.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void updatesListTheAppsTheServerHasNewer() {
        install("com.example.quicknotes", "1.0.0");
        install("com.example.skyweather", "3.0.2"); // up to date
        ApkUpdateActivity screen = open(ApkUpdateActivity.class);
        ListView list = screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3); // header + 1 app + footer
        assertEquals("Quick Notes", rowText(list, 1, R.id.tv1));
        // The tap has to return within a second even though downloads are requested a second
        // apart, so that pacing cannot run on the tapping thread.
        long tap = System.currentTimeMillis();
        tap((View) field(screen, "button")); // asks for each download, a second apart
        assertTrue(System.currentTimeMillis() - tap < 1000);

        // Once the system updates Quick Notes to 1.4.0, the list drops it and leaves only header
        // and footer.
        systemUpdates("com.example.quicknotes", "1.4.0");
        waitFor(() -> list.getAdapter().getCount() == 2);
        Object notes = quickNotesRecord();
        // The update is reported to the server, which counts one for its record of Quick Notes.
        waitFor(() -> (int) field(notes, "updates") == 1);
        systemUpdates("com.example.skyweather", "3.0.3"); // not listed: nothing to report
        // A second of real time passes so that any late report would have arrived before the count
        // is checked again.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(1, (int) field(notes, "updates"));
    }

    @Test
    public void apkFilesOnStorageAreListedAndTheCheckedOneDeleted() throws IOException {
        File apk = storedApk("notes.apk");
        ApkManagementActivity screen = open(ApkManagementActivity.class);
        ListView list = screen.findViewById(R.id.listview);
        // Waits until the summary line shows the expected count, which means the scan has
        // finished.
        waitFor(() -> text(screen, R.id.tv).startsWith("共1个安装包"));
        View row = list.getAdapter().getView(1, null, list); // after the header
        tap(row.findViewById(R.id.checkbox));
        tap(screen, R.id.clear);
        // Confirms the delete dialog through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The file is gone and only the header and footer rows remain.
        waitFor(() -> !apk.exists() && list.getAdapter().getCount() == 2);
    }

    @Test
    public void uninstallListsTheUserAppsAndAsksTheSystemToRemoveOne() {
        install("com.example.quicknotes", "1.0");
        ApplicationUnstallActivity screen = open(ApplicationUnstallActivity.class);
        ListView list = screen.findViewById(R.id.listview);
        // This list has no header row: position 0 is the app itself.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.button));
        // Removal is requested from the system through an ACTION_DELETE intent carrying the
        // package URI.
        Intent delete = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:com.example.quicknotes"), delete.getData());

        // An update flagged as replacing must not take the app off the list.
        systemUpdates("com.example.quicknotes", "1.1");
        // Runs the posted main-thread work, so any refresh caused by the broadcasts has already
        // happened.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(app.getPackageManager()).removePackage("com.example.quicknotes"); // the system removes it
        // A removal without EXTRA_REPLACING is a real uninstall, which empties the list and is
        // reported once.
        new SystemBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, delete.getData()));
        waitFor(() -> list.getAdapter().getCount() == 0);
        Object notes = quickNotesRecord();
        waitFor(() -> (int) field(notes, "uninstalls") == 1);
        // The replacement earlier in this test produced neither an install report nor an update
        // report.
        assertEquals(0, (int) field(notes, "installs") + (int) field(notes, "updates"));
    }

    @Test
    public void myReportsAreTheServersRecordsOfThisDevice() throws Exception {
        // One report is tagged with this device's user id and one with id 1; the screen is
        // expected to list only this device's report.
        call("report/commit.do", "{packege:'com.example.blockpuzzle',appname:'Block Puzzle',version:'2.2.1',id:"
                + com.zc.jxcrtech.android.util.SharedPreferencesUtil.getUserId(app) + "}");
        call("report/commit.do", "{packege:'com.example.other',appname:'Other',version:'1',id:1}"); // another device's
        MyReportActivity screen = open(MyReportActivity.class);
        ListView list = screen.findViewById(R.id.lv_my_report);
        // Only the adapter's presence is awaited; exactly one row is then expected.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Block Puzzle", rowText(list, 0, R.id.tv_app_name));
    }

    @Test
    public void appDetailsShowTheListedAppAndItsDownloadLandsOnStorage() {
        Intent i = new Intent(app, XLListViewActivity.class).putExtra("app_type", "Tools").putExtra("id", 1);
        XLListViewActivity listScreen = open(XLListViewActivity.class, i);
        ListView list = listScreen.findViewById(R.id.listview1);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Position 2 is the second app after the header; the click starts the details screen,
        // which is then opened from the captured intent.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        AppContentActivity screen = open(AppContentActivity.class, started(listScreen, AppContentActivity.class));
        assertEquals("Sky Weather", text(screen, R.id.name));
        tap(screen, R.id.download);
        File apk = new File(Environment.getExternalStorageDirectory(), "pips/com.example.skyweather.apk");
        waitFor(() -> apk.length() > 0 && apk.length() == remoteSize("files/apk/com.example.skyweather.apk"));
    }

    @Test
    public void bootStartsBothServicesAndEachReportsToTheServer() {
        // Boot starts both services in this order, and each getNextStartedService call takes the
        // next one off the queue.
        new StartBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(NotificationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(APPNotificationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A last-known GPS fix gives the service a location to send; its longitude is then looked
        // for in the server's stored records.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        List<?> locations = (List<?>) field(server, "locations");
        waitFor(() -> locations.size() == 1);
        assertTrue(locations.get(0).toString().contains("121.5"));

        install("com.example.quicknotes", "1.4.0");
        // With Quick Notes installed, the app service is expected to report one install for it.
        Robolectric.buildService(APPNotificationService.class).create().startCommand(0, 1);
        Object notes = quickNotesRecord();
        waitFor(() -> (int) field(notes, "installs") == 1);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Function<Object, JsonObject>> routes() {
        return (Map<String, Function<Object, JsonObject>>) field(server, "routes");
    }

    @Test
    public void aFailedServerCallSaysSoAndStopsWaiting() {
        // An empty JSON reply to both calls is how these screens are made to fail.
        routes().put("my_report.do", call -> new JsonObject());
        routes().put("about_product.do", call -> new JsonObject());
        MyReportActivity reports = open(MyReportActivity.class);
        // The loading view going GONE shows that the wait has ended.
        waitFor(() -> reports.findViewById(R.id.ll_myreport_process_load).getVisibility() == View.GONE);
        assertEquals("链接失败", ShadowToast.getTextOfLatestToast());
        // Toasts are cleared so the second check sees only the about screen's toast.
        ShadowToast.reset();
        open(ProductMessage.class);
        // The about screen's waiting dialog has to close after the failure.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("链接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoppedApkScanStillCountsWhatIsLeftAfterAClear() throws IOException {
        for (String name : new String[] {"notes.apk", "weather.apk"})
            storedApk(name);
        ApkManagementActivity screen = open(ApkManagementActivity.class);
        ListView list = screen.findViewById(R.id.listview);
        waitFor(() -> text(screen, R.id.tv).startsWith("共2个安装包"));
        // Back on the loading dialog stops the scan after both archives have been counted.
        screen.loadingDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back on the scan's dialog
        tap(list.getAdapter().getView(1, null, list).findViewById(R.id.checkbox));
        tap(screen, R.id.clear);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(screen, R.id.tv).startsWith("共1个安装包"));
        // The list has to stay visible after the clear.
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void moreAppsLoadFromTheNextPageWhateverRefreshedTheListBefore() {
        // The original handler is kept so real replies can be built from it.
        Function<Object, JsonObject> listed = routes().get("app/list.do");
        List<Integer> starts = new java.util.concurrent.CopyOnWriteArrayList<>();
        // One permit lets the first page reply at once; each later release lets exactly one more
        // reply through.
        java.util.concurrent.Semaphore replies = new java.util.concurrent.Semaphore(1); // the first page's
        routes().put("app/list.do", call -> { // a category of 100 apps: 20 a page
            JsonObject data = (JsonObject) field(call, "data");
            starts.add(data.get("start").getAsInt());
            // The requested start has already been recorded above; resetting it to 0 makes the
            // original handler build its reply from the first app.
            data.addProperty("start", 0); // every page is made of the category's first app
            try { // a later page comes when the test lets it
                replies.tryAcquire(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            JsonObject reply = listed.apply(call);
            JsonArray page = new JsonArray();
            // The first app is repeated 20 times so that each page is full; with a total of 100,
            // the list expects more pages.
            for (int k = 0; k < 20; k++) page.add(reply.getAsJsonArray("data").get(0));
            reply.add("data", page);
            reply.addProperty("total", 100);
            return reply;
        });
        Runnable update = () -> { // as a download's tap and progress send
            // Broadcasts an update as a download's tap or progress would, then drains the main
            // looper so the receiver runs.
            app.sendBroadcast(new Intent(Utils.updateTag).putExtra("vo", new MarketVO()));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        };
        Intent i = new Intent(app, XLListViewActivity.class).putExtra("app_type", "Tools").putExtra("id", 1);
        XLListViewActivity screen = open(XLListViewActivity.class, i);
        MyListView list = screen.findViewById(R.id.listview1);
        // 22 rows means header, 20 apps and footer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 22);
        update.run();
        long t = SystemClock.uptimeMillis(); // a pull-down, and an update before its page
        // A drag 190 px downward from the top is a pull-down refresh, which empties the list.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 200, 0));
        update.run();
        // Reaching the end while the refresh is still pending must not request another page, as
        // the final starts check confirms.
        list.onScroll(list, 0, 2, 2); // the emptied list is at its end
        // Lets the refreshed first page reply.
        replies.release();
        waitFor(() -> list.getAdapter().getCount() > 2);
        // Two end scrolls with an update between them must request the next page only once, at
        // start 20.
        list.onScroll(list, 12, 10, 22); // scrolled to its end, and an update before the next page
        update.run();
        list.onScroll(list, 12, 10, 22);
        replies.release();
        waitFor(() -> list.getAdapter().getCount() > 22);
        // 42 rows means header, 40 apps and footer.
        assertEquals(42, list.getAdapter().getCount()); // each page once
        // The requested starts are the first load, the refresh and the next page.
        assertEquals(Arrays.asList(0, 0, 20), starts);
    }

    @Test
    public void theDeviceSignatureIsBuiltOnceAScreenHasAskedForItsServerAddress() {
        open(ProductMessage.class);
        // After a screen has run, getConfig returns the device signature, which begins with
        // "imei=".
        assertTrue(com.zc.jxcrtech.android.util.Util.getConfig().startsWith("imei="));
    }

    @Test
    public void aDownloadedApkIsOpenedFromItsOwnFolder() {
        File apk = new File(Environment.getExternalStorageDirectory(), "pips/com.example.quicknotes.apk");
        com.zc.jxcrtech.android.util.Utils.openFile(app, apk);
        // The viewer intent's data is the file URI of the given path.
        assertEquals(Uri.fromFile(apk), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void aTipDialogShowsTheViewItIsGiven() {
        TextView view = new TextView(app);
        com.zc.jxcrtech.android.ui.TipDialog tip = new com.zc.jxcrtech.android.ui.TipDialog(app);
        tip.setView(view);
        tip.show();
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window, so it proves the dialog displays the view.
        assertTrue(view.isShown());
    }
}
