/*
 * Tests the junk cleaner. Scanning runs as timed steps, found app caches are shown on a pie chart,
 * cleaning deletes those files and broadcasts the garbageClean flag, and a phone with no junk
 * offers only to finish. Both tests go through scan, which advances the paused main looper past
 * the scan's steps before any checks.
 */
package com.zc.jxcrtech.android.main.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.github.mikephil.charting.charts.PieChart;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.ccleaner.ui.CCleanerActivity;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** Scanning junk in its steps and cleaning it with the garbageClean task; a clean phone says so. */
@RunWith(RobolectricTestRunner.class)
public class CleanerTest extends SafetyTestBase {

    /** Opens the cleaner and lets its steps run to the end (about 33 s on the phone's clock). */
    private CCleanerActivity scan() {
        CCleanerActivity a = open(CCleanerActivity.class);
        // Forty seconds gives a margin past the steps' total, so every step has ended before the
        // first assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        return a;
    }

    @Test
    public void findsAppCachesAndCleansThem() throws Exception {
        install("com.example.notes", "Notes", "notes");
        // The two cache files hold 3000 + 2000 = 5000 bytes.
        File first = cacheFile("com.example.notes", "thumbs.db", 3000);
        File second = cacheFile("com.example.notes", "img/1.jpg", 2000);
        CCleanerActivity a = scan();
        PieChart chart = (PieChart) a.findViewById(R.id.pieChart);
        waitFor(() -> chart.getData() != null);
        Canvas canvas = new Canvas();
        // The chart is drawn onto a plain canvas so the shadow records its text. The first drawn
        // text is checked below.
        chart.draw(canvas);
        // under 1 MB the shown size is 100 times the found one
        String shown = a.getString(R.string.str_cleaner_cache_detail) + ByteSizeUtils.formatSize(5000 * 100);
        assertEquals(shown, shadowOf(canvas).getDrawnTextEvent(0).text);
        assertEquals(a.getString(R.string.str_cleaner_scan_complete), text(a, R.id.tvStepSubLabel));

        tap(a, R.id.cleanButton);
        waitFor(() -> text(a, R.id.cleanButtonText).equals(a.getString(R.string.str_cleaner_finish)));
        // Cleaning deletes both found files, the one nested in a subfolder included.
        assertFalse(first.exists() || second.exists());
        // The task broadcast can arrive after the button changes, so it is waited for separately.
        waitFor(() -> heard("com.android.action.finish.one.task", "flag", "garbageClean"));
    }

    @Test
    public void cleanPhoneSaysSo() {
        CCleanerActivity a = scan();
        // With nothing found, the status says there is no cache, the button already reads finish
        // and the chart is hidden.
        waitFor(() -> text(a, R.id.cacheStatusText).equals(a.getString(R.string.str_cleaner_no_cache)));
        assertEquals(a.getString(R.string.str_cleaner_finish), text(a, R.id.cleanButtonText));
        assertEquals(View.GONE, a.findViewById(R.id.pieChart).getVisibility());
        tap(a, R.id.cleanButton);
        // On a clean phone the button only closes the screen.
        assertTrue(a.isFinishing());
    }
}
