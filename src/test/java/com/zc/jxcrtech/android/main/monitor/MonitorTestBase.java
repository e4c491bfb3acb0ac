/*
 * Shared device state for the traffic monitor tests. Before each test it registers the
 * installed-apps provider with the test application. It also writes per-app daily rows straight
 * into AppTrafficDao, and it opens the monitor only once its figures are drawn. Subclasses call
 * record before monitor so the rows exist when the screen loads them, and they pass today() so the
 * rows fall on the day key the screen computes.
 */
package com.zc.jxcrtech.android.main.monitor;

import android.view.View;
import android.widget.TextView;

import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.AccountTestBase;
import com.zc.jxcrtech.android.main.monitor.entries.AppTraffic;
import com.zc.jxcrtech.android.main.monitor.entries.AppTrafficDao;
import com.zc.jxcrtech.android.main.monitor.ui.TrafficMonitorActivity;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The phone for the monitor tests: per-app rows as the background sampler stores them. */
public abstract class MonitorTestBase extends AccountTestBase {
    /**
     * This is 1,048,576 bytes. Tests build amounts from it, so 2 * MB is expected to show as
     * "2.00MB".
     */
    static final long MB = 1024 * 1024;

    @Before
    public void setUpDevice() {
        InstalledAppsProvider.getInstance().register(RuntimeEnvironment.getApplication());
    }

    /** Today's day key by the phone's clock, which the looper moves on. */
    static String today() {
        return ByteSizeUtils.formatDate(System.currentTimeMillis());
    }

    /** Stores one app's usage of a day, as MainServer's traffic task does. */
    static void record(String pkg, String app, String day, long mobile, long wifi, long screenOff) {
        // The total column is always mobile + wifi, so record(..., 2 * MB, MB, 0) stores 3 MB as
        // the day's total.
        AppTrafficDao.getInstance().insert(new AppTraffic(null, pkg, app, mobile, wifi, mobile + wifi, screenOff, day, 0));
    }

    /** Opens the monitor and waits for this month's figures. */
    static TrafficMonitorActivity monitor() {
        TrafficMonitorActivity a = open(TrafficMonitorActivity.class);
        // The screen fills the mobile figure only after its data has loaded, so an empty text
        // means the load has not finished yet.
        waitFor(() -> text(a, R.id.mobileTrafficText).length() > 0);
        return a;
    }

    /**
     * The view behind id must be a TextView, or the cast throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
