/*
 * Drives the app market screens under Robolectric against the stub server that CoinTestBase
 * provides. It covers the recommended and all-games lists, uninstalling an installed app, a
 * download through install, launch and delete, sharing, and the no-network and no-server paths.
 * Before each test the DownloadManager singleton is reset and the file downloader's service is
 * bound inside the test process. FileProvider's static root cache is cleared before and after each
 * test. Package changes are made on the shadow package manager first and then announced through
 * deliver, which hands the broadcast straight to the manifest's receivers.
 */
package com.zc.jxcrtech.android.main.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.CoinTestBase;
import com.zc.jxcrtech.android.main.app.fragment.AppListFragment;
import com.zc.jxcrtech.android.main.app.ui.AppActivity;
import com.zc.jxcrtech.android.main.app.ui.AppAllActivity;
import com.zc.jxcrtech.android.main.app.ui.AppDetailActivity;
import com.zc.jxcrtech.android.main.app.ui.AppManagerNewActivity;

import com.zc.jxcrtech.android.main.app.ui.AppRecommendActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The market lists, and a download from the details screen to the installer and back out. */
@RunWith(RobolectricTestRunner.class)
public class AppMarketTest extends CoinTestBase {
    /**
     * One Application for the whole test; every shadow and system service below is taken from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void downloaderService() throws Exception {
        // a new process: no download manager of an earlier test's app
        java.lang.reflect.Field instance = com.zc.jxcrtech.android.dm.DownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The receiver argument is null because the field is static; the next request for the
        // manager then builds a fresh one.
        instance.set(null, null);
        // the phone would start the downloader's service; here it runs in the test's process
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent()));
        // that service took the JVM-wide message flow (on a phone: its own process's); the app's side gets it back
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // Gives StatFs on the external storage root 1000 for each of its block counts, so space
        // queries on that path return nonzero figures.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // The apk is written under external storage, so both storage permissions must be granted
        // before any download starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** FileProvider keeps each authority's roots in a static cache: none of another test's storage stays. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // sCache is private and static; clearing it makes FileProvider build an authority's roots
        // again from the current test's storage paths.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Searches the activity's whole decor view for a view showing this text; the tests rely on it
     * returning null when nothing matches.
     */
    private View find(android.app.Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }

    @Test
    public void recommendedAppsAndGamesThenAllGames() {
        AppActivity a = open(AppActivity.class);
        // Both lists come from the stub server, and the test goes on only once an app entry and a
        // game entry are both shown.
        waitFor(() -> find(a, "Sky Weather") != null && find(a, "Block Puzzle") != null);
        tap(a, R.id.btnMoreGames);
        Intent all = started(a, AppAllActivity.class);
        // The activity is opened with the very intent the tap started, so any extras it carries,
        // such as the list type, reach the new screen.
        AppAllActivity games = open(AppAllActivity.class, all);
        waitFor(() -> find(games, "Star Runner") != null);
        assertNotNull(find(games, "Block Puzzle"));
        // Quick Notes is the app the detail tests open as appId 1, and it must be left out of the
        // games list.
        assertNull(find(games, "Quick Notes"));
    }

    @Test
    public void myAppUninstalled() throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.example.mine";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        // nonLocalizedLabel supplies the name the my-apps list shows without needing a string
        // resource.
        p.applicationInfo.nonLocalizedLabel = "My Notes";
        shadowOf(app.getPackageManager()).installPackage(p);
        // With this extra set, the screen opens on the installed-apps list, where My Notes should
        // appear.
        AppActivity a = open(AppActivity.class, new Intent(app, AppActivity.class).putExtra("isShowMyAppFirst", true));
        waitFor(() -> find(a, "My Notes") != null);
        tap(find(a, a.getString(R.string.str_app_uninstall)));
        // The uninstall tap must hand off to the system uninstaller, with the package as a
        // package: URI.
        Intent delete = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.mine", delete.getDataString());
        // The package is removed before the broadcast goes out, so any receiver that checks the
        // package manager finds it already gone.
        shadowOf(app.getPackageManager()).deletePackage(p.packageName);
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mine")));
        waitFor(() -> find(a, "My Notes") == null);
    }

    private AppDetailActivity openDetail() {
        // appId 1 is the stub server's Quick Notes; waiting for its name means later taps act on
        // loaded details, not on an empty screen.
        AppDetailActivity d = open(AppDetailActivity.class, new Intent(app, AppDetailActivity.class).putExtra("appId", 1L));
        waitFor(() -> "Quick Notes".equals(text(d, R.id.appNameText)));
        return d;
    }

    /** The system's package broadcast, to the receivers the manifest declares for it. */
    private void deliver(Intent intent) throws Exception {
        // Asks the shadow package manager which receivers match the intent, as the system would
        // resolve a manifest broadcast.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Fails if nothing is registered for the action, so a test cannot pass by delivering to no
        // receiver.
        assertFalse(receivers.isEmpty());
        // Each receiver is created fresh and run on the test thread, so its onReceive has finished
        // before the next line runs.
        for (ResolveInfo r : receivers)
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
    }

    @Test
    public void downloadInstallOpenAndDelete() throws Exception {
        // The file the download is expected to write, checked both for content after the download
        // and for absence after the delete.
        File apk = new File(Environment.getExternalStorageDirectory(), "jxcrtech/apk/com.example.quicknotes.apk");
        AppDetailActivity d = openDetail();
        assertEquals(d.getString(R.string.btn_download), text(d, R.id.downloadView));
        tap(d, R.id.downloadView);
        // the button reads "Install" already while the download's address is asked for: wait for the file too
        waitFor(() -> apk.length() > 0 && d.getString(R.string.btn_install).equals(text(d, R.id.downloadView)));
        // The detail screen may start other activities first; the loop skips them until it reaches
        // the ACTION_VIEW that opens the installer. If none comes, install ends up null and the
        // next line fails.
        Intent install = shadowOf(app).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction()))
            install = shadowOf(app).getNextStartedActivity();
        // The installer intent carries the standard apk MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The app manager lists the downloaded apk. It is then recreated, and a new one is opened,
        // to check the entry survives both.
        AppManagerNewActivity m = open(AppManagerNewActivity.class);
        waitFor(() -> find(m, "Quick Notes") != null);
        m.recreate();
        AppManagerNewActivity m2 = open(AppManagerNewActivity.class);
        waitFor(() -> find(m2, "Quick Notes") != null);

        PackageInfo p = new PackageInfo();
        p.packageName = "com.example.quicknotes";
        // Announcing the install makes the still-open detail screen switch its button to Launch.
        shadowOf(app.getPackageManager()).installPackage(p);
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.quicknotes")));
        waitFor(() -> d.getString(R.string.btn_launch).equals(text(d, R.id.downloadView)));
        // After the uninstall the apk file is still there, so the manager should offer to delete
        // it.
        shadowOf(app.getPackageManager()).deletePackage("com.example.quicknotes");
        deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.quicknotes")));

        waitFor(() -> find(m2, m2.getString(R.string.str_app_delete)) != null);
        tap(find(m2, m2.getString(R.string.str_app_delete)));
        // Deletion only goes ahead after the confirm button in the dialog is tapped.
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm);
        tap(confirm);
        waitFor(() -> find(m2, "Quick Notes") == null);
        // After the confirmed delete, the file is gone from disk.
        assertFalse(apk.exists());
        // With the file gone, a fresh detail screen offers Download again.
        assertEquals(d.getString(R.string.btn_download), text(openDetail(), R.id.downloadView));
    }

    @Test
    public void shareSendsItsTask() {
        // Installing this package makes the share dialog's target count as present on the device.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        List<String> tasks = new ArrayList<>();
        // Records the flag of each finish-one-task local broadcast, which is how the share reports
        // its completed task.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tasks.add(intent.getStringExtra("flag"));
            }
        }, new IntentFilter("com.android.action.finish.one.task"));
        AppDetailActivity d = openDetail();
        tap(d, R.id.shareView);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_wx));
        // The completion toast appears at once, while the task broadcast arrives later and is
        // waited for.
        assertEquals(d.getString(R.string.str_share_complete), ShadowToast.getTextOfLatestToast());
        waitFor(() -> tasks.contains("shareApp"));
    }

    @Test
    public void downloadWithoutNetworkSaysSo() {
        AppDetailActivity d = openDetail();
        // Networking is cut only after the details have loaded, so the tap itself meets the
        // offline check and shows the no-network toast.
        shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(d, R.id.downloadView);
        assertEquals(d.getString(R.string.str_no_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedAllAppsKeepsOneList() {
        // setup runs the activity up to resume; recreate then destroys it and builds it again,
        // restoring its saved fragments.
        ActivityController<AppAllActivity> c = Robolectric.buildActivity(AppAllActivity.class,
                new Intent(app, AppAllActivity.class).putExtra("type", 2)).setup();
        c.recreate();
        // Exactly one AppListFragment must remain, meaning the recreated activity reuses the
        // restored fragment instead of adding a second one.
        int lists = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments())
            if (f instanceof AppListFragment) lists++;
        assertEquals(1, lists);
    }

    @Test
    public void recommendedAppsWithoutServerSaySo() {
        // Stopping the server makes the recommended-apps request fail, which must show the network
        // error toast.
        server.stop();
        AppRecommendActivity a = open(AppRecommendActivity.class);
        waitForToast(R.string.net_error);
        // Even after the failure, the content layout stays visible rather than being hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutContent).getVisibility());
    }
}
