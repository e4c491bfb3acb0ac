/*
 * Covers the user centre for a registered account that has logged in: its header and message
 * badge, logout with its confirm dialog and broadcast, the version check and download, feedback,
 * and the about page. Each test starts from the centre opened in the setup and reaches the next
 * screen through the intent a tap started. It then checks the result through the session, toasts,
 * started intents, downloaded files or the stub server's state. The installed version in the
 * package manager is rewritten per test, so the upgrade and about screens see a chosen value.
 */
package com.zc.jxcrtech.android.main.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.config.StoragePaths;
import com.zc.jxcrtech.android.main.account.ui.UserCenterActivity;
import com.zc.jxcrtech.android.main.account.ui.UserNewsActivity;
import com.zc.jxcrtech.android.main.home.ui.AboutActivity;
import com.zc.jxcrtech.android.main.home.ui.FeedbackActivity;
import com.zc.jxcrtech.android.utils.UserSession;
import com.zc.jxcrtech.android.view.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import stubserver.StubServer;

/** From the user centre: the centre itself, logout, upgrade, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AccountTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private UserCenterActivity centre;

    @Before
    public void loggedIn() throws Exception {
        // Registering and then logging in makes the centre open for a signed-in user.
        register();
        logIn();
        centre = open(UserCenterActivity.class);
    }

    /** The app's confirm dialog, once it shows (the privacy policy may be up too). */
    private static Dialog dialog() {
        // Polls until the newest dialog is the app's ConfirmDialog and is showing, so no other
        // dialog shown earlier is returned instead.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void setVersion(String version) {
        // Overwrites the version name in Robolectric's package info for this app, so code reading
        // the installed version sees this value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    @Test
    public void showUserCentre() {
        // The nickname field shows the phone number for this account.
        assertEquals(PHONE, text(centre, R.id.nicknameText));
        assertEquals(String.format(app.getString(R.string.str_login_continuity_date), "1"), text(centre, R.id.continuityText));
        // the server's two unread messages
        waitFor(() -> centre.findViewById(R.id.messageBadge).isShown());
        assertEquals("2", text(centre, R.id.messageBadge));
        tap(centre, R.id.btnUserNews);
        started(centre, UserNewsActivity.class);
    }

    @Test
    public void logOut() {
        // A one-element array lets the anonymous receiver count calls, since a captured local must
        // be effectively final.
        int[] logouts = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logouts[0]++;
            }
        }, new IntentFilter("com.android.action.user.login.out"));
        tap(centre, R.id.menuLogout);
        // Cancelling the logout dialog leaves the session signed in.
        tap(dialog().findViewById(R.id.dialog_cancel));
        assertTrue(UserSession.getInstance(app).isLoggedIn());
        tap(centre, R.id.menuLogout);
        tap(dialog().findViewById(R.id.dialog_confirm));
        assertFalse(UserSession.getInstance(app).isLoggedIn());
        // Confirming ends the session, sends the logout broadcast exactly once and finishes the
        // centre.
        assertEquals(1, logouts[0]);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void checkDownloadAndOfferNewVersion() throws Exception {
        // Storage permissions are granted so that the download can be written to storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Asking the server as version 1.0 returns the latest release; installing that version
        // first makes the check report the app as up to date.
        JsonObject release = call("version/check.do", "{version:'1.0'}");
        setVersion(release.get("version").getAsString());
        tap(centre, R.id.menuUpgrade);
        waitForToast(R.string.str_upgrade_latest);

        // An older installed version makes the same check offer the release in a dialog.
        setVersion("1.0");
        tap(centre, R.id.menuUpgrade);
        Dialog offer = dialog();
        assertTrue(text(offer, R.id.dialog_content).contains(release.get("version").getAsString()));
        tap(offer.findViewById(R.id.dialog_confirm));
        Intent[] install = new Intent[1];
        // Polls the started activities for the install intent that follows the download.
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file sits in the directory StoragePaths.getDirectory(3) gives, under the
        // last path segment of the install intent's data; its bytes must equal those the release
        // URL serves.
        File apk = new File(StoragePaths.getDirectory(3), install[0].getData().getLastPathSegment());
        try (InputStream got = new FileInputStream(apk);
             InputStream sent = new URL(release.get("appurl").getAsString()).openStream()) {
            assertArrayEquals(readAll(sent), readAll(got));
        }
    }

    private static String text(Dialog d, int id) {
        // Like the base class's text helper, but reads a view inside a dialog.
        return ((android.widget.TextView) d.findViewById(id)).getText().toString();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Copies in 8 KB chunks until read reports no more bytes.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sendFeedback() throws Exception {
        tap(centre, R.id.menuFeedback);
        FeedbackActivity f = open(FeedbackActivity.class, started(centre, FeedbackActivity.class));
        type(f, R.id.etContent, "Scanning is slow");
        tap(f, R.id.btnCommit);
        // Committing without a chosen type is refused with a toast.
        assertEquals(app.getString(R.string.str_feedback_type_empty), ShadowToast.getTextOfLatestToast());
        // Types are picked as 3 then 1, and the sent contentType keeps that order, joined with a
        // comma.
        tap(f, R.id.layoutType3);
        tap(f, R.id.layoutType1);
        tap(f, R.id.btnCommit);
        waitForToast(R.string.str_feedback_commit_success);
        assertTrue(f.isFinishing());
        // The stub server keeps received feedback in a private list field, read here by
        // reflection; its first entry is this submission.
        Field field = StubServer.class.getDeclaredField("feedback");
        field.setAccessible(true);
        JsonObject sent = ((List<JsonObject>) field.get(server)).get(0);
        assertEquals("Scanning is slow", sent.get("content").getAsString());
        assertEquals(app.getString(R.string.str_feedback_type3) + "," + app.getString(R.string.str_feedback_type1),
                sent.get("contentType").getAsString());
    }

    @Test
    public void about() {
        setVersion("2.0.5");
        tap(centre, R.id.menuAbout);
        AboutActivity a = open(AboutActivity.class, started(centre, AboutActivity.class));
        // The version line is the label followed by the version set above.
        assertEquals(app.getString(R.string.str_about_version) + "2.0.5", text(a, R.id.tvVersion));
        tap(a, R.id.layoutDialog);
        Dialog notice = dialog();
        assertEquals(app.getString(R.string.str_about_dialog_content), text(notice, R.id.dialog_content));
        tap(notice.findViewById(R.id.dialog_confirm));
        // Confirming the notice closes it.
        assertFalse(notice.isShowing());
    }
}
