/*
 * Tests the health check screen. It covers the score and its broadcast, ticking the optimisable
 * groups and optimising them, uninstalling a listed trojan, and deleting one leftover APK only
 * after the dialog is confirmed. setUpFindings seeds each finding the check looks for before every
 * test: memory figures, a package APK in Download, a cache file and one fingerprint entry. check
 * opens the screen and waits for its result. Package removals are fed to SystemBroadcastReceiver
 * by calling onReceive directly.
 */
package com.zc.jxcrtech.android.main.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.antivirus.entries.AppInfoRepository;
import com.zc.jxcrtech.android.main.antivirus.entries.PackageAppInfo;
import com.zc.jxcrtech.android.main.optimization.ui.OptimizationNewActivity;
import com.zc.jxcrtech.android.receiver.SystemBroadcastReceiver;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;
import com.zc.jxcrtech.android.utils.MonitorSettings;
import com.zc.jxcrtech.android.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/** The health check and its score, one-tap optimising, and uninstalling a trojan it found. */
@RunWith(RobolectricTestRunner.class)
public class OptimizationTest extends SafetyTestBase {
    /**
     * These are the seeded leftover APK and cache file. Tests check whether they still exist after
     * optimising or deleting.
     */
    private File apk, cache;

    /** Half the memory free, the monitor off, a leftover APK of an installed app, some cache, one trojan. */
    @Before
    public void setUpFindings() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The shadow reports 2000 of 4000 free, which is half, and this brings no deduction in the
        // score below.
        memory.totalMem = 4000;
        memory.availMem = 2000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The parent folder may not exist on the fresh external storage, so it is created before
        // the copy.
        apk = new File(Environment.getExternalStorageDirectory(), "Download/old.apk");
        apk.getParentFile().mkdirs();
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath()); // this app's own package
        install("com.example.notes", "Notes", "notes");
        cache = cacheFile("com.example.notes", "thumbs.db", 3000);
        // the background guard's fingerprint list; the md5 is a trojan on the server
        AppInfoRepository.getInstance().deleteAll();
        AppInfoRepository.getInstance().insertAll(Collections.singletonList(
                new PackageAppInfo(null, "5d41402abc4b2a76b9719d911017c592", "Bank Helper", "1.0", "com.example.bank", 1)));
    }

    private OptimizationNewActivity check() {
        OptimizationNewActivity a = open(OptimizationNewActivity.class);
        // The result layout becomes visible only after the check has finished.
        waitFor(() -> a.findViewById(R.id.layoutResult).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void scoresThePhoneAndOptimisesTheTickedGroups() throws Exception {
        // A file that does not parse as a package is not listed, so optimising leaves it in place.
        File other = new File(apk.getParentFile(), "other.apk"); // no installed app's: not shown, kept
        Files.write(other.toPath(), "not a package".getBytes());
        OptimizationNewActivity a = check();
        // monitor off 3, leftover APK 3, cache under 1 MB 1, never virus-scanned 5
        assertEquals(88, PreferenceHelper.getInstance(a).getScore());
        // The four deductions add up to 12, and 88 + 12 = 100.
        assertTrue(heard("com.android.action.evaluate.score", "score", 88));
        assertEquals(a.getString(R.string.str_one_optimize), text(a, R.id.tvOptimize));

        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.listOptimization);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        int ticked = 0;
        for (int i = 0; i < groups.getGroupCount(); i++) { // the group rows, also those scrolled off
            // Each group view is built from the adapter with no convertView, so a group off screen
            // still gets a checkbox. Groups without a visible checkbox are skipped.
            CheckBox box = (CheckBox) groups.getGroupView(i, true, null, list).findViewById(R.id.cbGroup);
            if (box != null && box.getVisibility() == View.VISIBLE) {
                box.performClick();
                ticked++;
            }
        }
        assertEquals(3, ticked); // traffic, APKs, cache
        tap(a, R.id.btnOptimize);
        // Optimising the three groups restores 3 + 3 + 1 = 7 points, so the score goes from 88 to
        // 95. The never-scanned 5 points stay deducted.
        waitFor(() -> heard("com.android.action.evaluate.score", "score", 95));
        waitFor(() -> !cache.exists());
        assertFalse(apk.exists());
        assertTrue(other.exists());
        // Optimising the traffic group switches the monitor on.
        assertTrue(MonitorSettings.getInstance(a).isTrafficMonitorEnabled());
        assertEquals(95, PreferenceHelper.getInstance(a).getScore());
        waitFor(() -> heard("com.android.action.finish.one.task", "flag", "mobileOptimization"));
    }

    @Test
    public void uninstallsATrojan() {
        OptimizationNewActivity a = check();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.listOptimization);
        // Child 1 of the list view is the first row under the expanded group 0, below that group's
        // header, and it holds the trojan.
        assertEquals("Bank Helper", ((TextView) list.getChildAt(1).findViewById(R.id.tvItemName)).getText());
        list.performItemClick(list.getChildAt(1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Confirming only starts the system uninstall. The removal itself is simulated below by
        // calling the receiver.
        Intent uninstall = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.bank"), uninstall.getData());

        new SystemBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        shadowOf(Looper.getMainLooper()).idle();
        // Removal of an unrelated package leaves the trojan row. Only the bank's removal empties
        // the group.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0)); // another app's removal leaves the trojan
        new SystemBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.bank")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void anApkRowShowsItsSizeAndOnlyConfirmDeletesIt() {
        OptimizationNewActivity a = check();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.listOptimization);
        // Group 2 is the APK group. Its row is built from the adapter, so its position on screen
        // does not matter.
        View row = list.getExpandableListAdapter().getChildView(2, 0, true, null, list); // the APK group's row
        assertEquals(ByteSizeUtils.formatSize(apk.length()), ((TextView) row.findViewById(R.id.tvItemDesc)).getText().toString());
        // performItemClick needs the flat position, so the packed group and child pair is
        // converted through the list.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0));
        list.performItemClick(row, position, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling leaves the file. Only the confirm click leads to its deletion, which the test
        // then waits for.
        assertTrue(apk.exists());
        list.performItemClick(row, position, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> !apk.exists());
    }
}
