/*
 * Tests the antivirus scan over fake installed apps. An app whose content hash the fake server
 * lists is flagged, the other app is marked safe, and the scan is recorded in PreferenceHelper.
 * The deep-kill button leads to my apps. A recreate keeps a single scan fragment.
 */
package com.zc.jxcrtech.android.main.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.antivirus.fragment.VirusesFragment;
import com.zc.jxcrtech.android.main.antivirus.ui.AntiVirusActivity;
import com.zc.jxcrtech.android.main.app.ui.AppActivity;
import com.zc.jxcrtech.android.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Scanning the installed apps, and removing a flagged one through my apps. */
@RunWith(RobolectricTestRunner.class)
public class AntiVirusTest extends SafetyTestBase {

    @Test
    public void flagsTheAppWhoseMd5IsListedAndOpensMyApps() throws Exception {
        // The third argument is the app's content, so the hash depends on it.
        install("com.example.bank", "Bank Helper", "hello"); // md5 5d41402a…, a known trojan on the server
        install("com.example.notes", "Notes", "plain notes app");
        AntiVirusActivity a = open(AntiVirusActivity.class);
        // The scan runs asynchronously. The status shows the found count once it finishes, here 1.
        waitFor(() -> text(a, R.id.tvVirusStatus).equals(a.getString(R.string.str_virus_found, 1)));

        ListView list = (ListView) a.findViewById(R.id.listViruses);
        // Both installed apps are listed, the flagged one first with the server's description and
        // the clean one marked safe.
        assertEquals(2, list.getAdapter().getCount());
        // Rows are built from the adapter rather than taken from the list, so the check does not
        // depend on layout.
        assertEquals("Bank Helper", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvAppName)).getText());
        assertEquals("Known banking trojan.", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvAppState)).getText());
        assertEquals(a.getString(R.string.str_virus_safe), ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvAppState)).getText());
        assertTrue(PreferenceHelper.getInstance(a).isVirusScanned());

        tap(a, R.id.btnDepthKill);
        started(a, AppActivity.class);
    }

    @Test
    public void recreatedScreenKeepsOneScan() {
        ActivityController<AntiVirusActivity> c = Robolectric.buildActivity(AntiVirusActivity.class).setup();
        c.recreate();
        int scans = 0;
        // After recreate the restored fragment must not be added a second time, which would start
        // a second scan.
        for (Fragment f : c.get().getSupportFragmentManager().getFragments())
            if (f instanceof VirusesFragment) scans++;
        assertEquals(1, scans);
    }
}
