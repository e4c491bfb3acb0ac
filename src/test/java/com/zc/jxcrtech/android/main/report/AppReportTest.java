/*
 * Drives the app-report screen through its UI against the stub server, reading back what the
 * server holds through reflection. A fake app is installed, the screen is opened, and it is filled
 * by tapping rows in the selection dialogs. The first case checks the stored report fields and
 * that the uploaded APK is served back byte for byte. The second checks that a commit with the
 * server stopped leaves no queued record and keeps the screen open. The third checks that a
 * missing app or reason is refused by toast before anything is sent.
 */
package com.zc.jxcrtech.android.main.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.AccountTestBase;
import com.zc.jxcrtech.android.main.report.data.ReportRecordDao;
import com.zc.jxcrtech.android.main.report.ui.AppReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.StubServer;

/** Reporting an installed app, its APK when the server asks, and a report kept while offline. */
@RunWith(RobolectricTestRunner.class)
public class AppReportTest extends AccountTestBase {
    private static final String PKG = "com.fake.flashlight";

    /** A user-installed app with its APK file. */
    private static byte[] installApp() throws Exception {
        byte[] bytes = "apk of the flash light".getBytes(StandardCharsets.UTF_8);
        // The APK sits in the app's cache folder; its bytes are returned so a test can compare
        // them with what the server later serves.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), PKG + ".apk");
        Files.write(apk.toPath(), bytes);
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "Flash Light";
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return bytes;
    }

    private static AppReportActivity openReport() {
        AppReportActivity a = open(AppReportActivity.class);
        // Waits until the content layout is visible before returning, so no fill step starts while
        // the screen is still loading.
        waitFor(() -> a.findViewById(R.id.layoutContent).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Taps a row of the list in the dialog now shown. */
    private static Dialog pick(int listId, int position) {
        // Takes the most recently shown dialog, so it must be called right after the tap that
        // opened it; the looper idle lets the click's posted work run before the next step.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(listId)).performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void chooseAppAndSource(AppReportActivity a) {
        tap(a, R.id.layoutSelectApp);
        // Row 0 is taken in both dialogs; with the app from installApp, the first test expects
        // this to show Flash Light and the source Official store.
        pick(R.id.reportListView, 0);
        tap(a, R.id.layoutSource);
        pick(R.id.listView, 0);
    }

    /** Chooses the app, the first source, reasons 1 and 3, and types the phone number. */
    private static void fill(AppReportActivity a) {
        chooseAppAndSource(a);
        tap(a, R.id.layoutReason);
        pick(R.id.listView, 0);
        // The reason dialog is still the latest after rows 0 and 2 are picked, so the dialog pick
        // returns is searched for its OK button; rows 0 and 2 are the reasons 1 and 3 that
        // reasons() joins.
        tap(pick(R.id.listView, 2).findViewById(R.id.tvOK));
        type(a, R.id.editContact, PHONE);
    }

    private String reasons(AppReportActivity a) {
        // Joined with a semicolon in the order picked, the form the stored reason field is
        // compared against.
        return a.getString(R.string.str_app_report_reason1) + ";" + a.getString(R.string.str_app_report_reason3);
    }

    /** A list the server stand-in keeps ("reports"), as JSON. */
    private JsonArray held(String name) throws Exception {
        // Reads the stub server's private field by name and converts it to JSON with Gson, so no
        // accessor is needed; a wrong name throws NoSuchFieldException and a value that is not a
        // list fails getAsJsonArray.
        Field field = StubServer.class.getDeclaredField(name);
        field.setAccessible(true);
        return new Gson().toJsonTree(field.get(server)).getAsJsonArray();
    }

    @Test
    public void reportReachesServerWithItsApk() throws Exception {
        byte[] apk = installApp();
        AppReportActivity a = openReport();
        fill(a);
        assertEquals("Flash Light", text(a, R.id.tvAppName));
        assertEquals("Official store", text(a, R.id.tvSource));
        tap(a, R.id.btnCommit);
        waitForToast(R.string.str_app_report_commit_success);

        JsonObject report = held("reports").get(0).getAsJsonObject();
        // The package is read under the key packege, spelled as in the stored report.
        assertEquals(PKG, report.get("packege").getAsString());
        assertEquals(reasons(a), report.get("reason").getAsString());
        assertEquals(PHONE, report.get("phone").getAsString());
        // The uploaded APK is expected at files/reported/<fileHash>.apk; the upload may end after
        // the success toast, so the read is retried until the file opens, and then its bytes must
        // match.
        URL file = new URL(serverUrl() + "files/reported/" + report.get("fileHash").getAsString() + ".apk");
        waitFor(() -> {
            try (InputStream in = file.openStream()) {
                assertArrayEquals(apk, in.readAllBytes());
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        });
        waitFor(a::isFinishing);
    }

    @Test
    public void reportSentWhileTheServerIsDownIsNotKept() throws Exception {
        installApp();
        AppReportActivity a = openReport();
        fill(a);
        server.stop();
        tap(a, R.id.btnCommit);
        // A fixed one-second window stands in for a condition to wait on, leaving time for the
        // failed send to finish before checking that nothing was queued.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(new ReportRecordDao(a).queryAll().isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void reportWithoutAppOrReasonIsRefused() throws Exception {
        installApp();
        AppReportActivity a = openReport();
        type(a, R.id.editContact, PHONE);
        tap(a, R.id.btnCommit);
        assertEquals(a.getString(R.string.str_app_report_app_empty), ShadowToast.getTextOfLatestToast());
        chooseAppAndSource(a);
        tap(a, R.id.btnCommit);
        assertEquals(a.getString(R.string.str_app_report_reason_empty), ShadowToast.getTextOfLatestToast());
        // Both refused commits leave the server's report list empty.
        assertEquals(0, held("reports").size());
    }
}
