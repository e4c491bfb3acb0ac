/*
 * Tests the monitor's settings chain. It covers the data plan and its refusals, the extra package
 * and how both change the monitor's total and daily threshold, the warning and auto-correct
 * pickers, and the recharge flow from package choice to payment result. Settings are reached from
 * a freshly opened monitor and persist in MonitorSettings, so a later monitor() or settings() call
 * shows what earlier steps stored. Popup choices are made through pick, which clicks straight into
 * the latest popup's list.
 */
package com.zc.jxcrtech.android.main.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.ui.LoginActivity;
import com.zc.jxcrtech.android.main.monitor.ui.TrafficMonitorActivity;
import com.zc.jxcrtech.android.main.monitor.ui.TrafficMonitorSettingActivity;
import com.zc.jxcrtech.android.main.monitor.ui.TrafficPackageAddActivity;
import com.zc.jxcrtech.android.main.monitor.ui.TrafficPackageSettingActivity;
import com.zc.jxcrtech.android.main.recharge.ui.DataTrafficRechargeActivity;
import com.zc.jxcrtech.android.main.recharge.ui.TrafficPayActivity;
import com.zc.jxcrtech.android.main.recharge.ui.TrafficPayResultActivity;
import com.zc.jxcrtech.android.utils.MonitorSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The monitor's settings, the data plan, the extra package, buying a package. */
@RunWith(RobolectricTestRunner.class)
public class TrafficSettingsTest extends MonitorTestBase {

    /**
     * Taps the gear on the given monitor and opens the settings screen from the intent that tap
     * started.
     */
    private static TrafficMonitorSettingActivity settings(TrafficMonitorActivity monitor) {
        tap(monitor.findViewById(R.id.imgSetting));
        return open(TrafficMonitorSettingActivity.class, started(monitor, TrafficMonitorSettingActivity.class));
    }

    @Test
    public void planAndExtraPackageChangeMonitor() {
        TrafficMonitorSettingActivity s = settings(monitor());
        tap(s, R.id.layoutPackage);
        TrafficPackageSettingActivity plan = open(TrafficPackageSettingActivity.class, started(s, TrafficPackageSettingActivity.class));
        // The plan is 600 MB starting on day 1 of the month.
        type(plan, R.id.etTotal, "600");
        type(plan, R.id.etStartDay, "1");
        tap(plan, R.id.btnConfirm);
        assertTrue(plan.isFinishing());
        // The text is read from a fresh settings screen. The next tap still goes to s, the first
        // settings instance.
        assertEquals("600M  1 (start day)", text(settings(monitor()), R.id.tvPackage));
        tap(s, R.id.layoutPackageAdd);
        TrafficPackageAddActivity extra = open(TrafficPackageAddActivity.class, started(s, TrafficPackageAddActivity.class));
        type(extra, R.id.etPackageAdd, "50");
        tap(extra, R.id.btnConfirm);
        assertTrue(extra.isFinishing());

        TrafficMonitorActivity a = monitor();
        // The total is the plan plus the extra package: 600 + 50 = 650 MB.
        assertEquals("650.00MB", text(a, R.id.tvTotal));
        assertEquals("50.00MB", text(a, R.id.extraTrafficText));
        // The threshold fits the plan total alone divided by 30: 600 / 30 = 20 MB.
        assertEquals("20.00MB", text(a, R.id.trafficThresholdText));
        // The same division gives 61469 / 30 = 2048 with 29 left over, shown as 2.00GB.
        MonitorSettings.getInstance(a).setPackageTotal(60 * 1024 + 29); // 60 GB: 2048 whole MB a day
        assertEquals("2.00GB", text(monitor(), R.id.trafficThresholdText));
    }

    @Test
    public void planRefusals() {
        // The screen is opened directly with nothing stored, so each confirm fails on the first
        // empty or invalid field.
        TrafficPackageSettingActivity plan = open(TrafficPackageSettingActivity.class);
        tap(plan, R.id.btnConfirm);
        assertEquals(plan.getString(R.string.str_traffic_package_total_empty), ShadowToast.getTextOfLatestToast());
        type(plan, R.id.etTotal, "300");
        tap(plan, R.id.btnConfirm);
        assertEquals(plan.getString(R.string.str_traffic_package_start_empty), ShadowToast.getTextOfLatestToast());
        // A start day of 32 is past any month's end and is refused.
        type(plan, R.id.etStartDay, "32");
        tap(plan, R.id.btnConfirm);
        assertEquals(plan.getString(R.string.str_traffic_package_start_error), ShadowToast.getTextOfLatestToast());
        assertFalse(plan.isFinishing());
        // None of the refused confirms stored a total, and the screen stays open.
        assertEquals(0, MonitorSettings.getInstance(plan).getPackageTotal());

        TrafficPackageAddActivity extra = open(TrafficPackageAddActivity.class);
        tap(extra, R.id.btnConfirm);
        assertEquals(extra.getString(R.string.str_traffic_package_add_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void warningAutoCorrectAndLogin() {
        TrafficMonitorSettingActivity s = settings(monitor());
        tap(s, R.id.switchWarning);
        MonitorSettings stored = MonitorSettings.getInstance(s);
        assertTrue(stored.isWarningEnabled());
        tap(s, R.id.layoutNotice);
        // Index 2 of the notice list is 70%, which is stored as the integer 70.
        pick(2);
        assertEquals("70%", text(s, R.id.tvNotice));
        assertEquals(70, stored.getWarningPercent());
        tap(s, R.id.layoutAuto);
        pick(2);
        // The auto-correct mode is stored as the shown string itself, not as an index.
        assertEquals(s.getString(R.string.str_monitor_traffic_auto3), stored.getAutoCheckMode());

        tap(s, R.id.layoutLogin);
        // With no account logged in, the login row leads to LoginActivity.
        started(s, LoginActivity.class);
    }

    private static void pick(int position) {
        // Popup windows are not part of an activity's views, so the list is found through the
        // application shadow's latest popup.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        // The row view is built from the adapter, not looked up, because the popup's rows may not
        // be laid out. Position and id are both the index.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void rechargeChainShowsPrice() {
        DataTrafficRechargeActivity r = open(DataTrafficRechargeActivity.class);
        tap(r, R.id.layoutTrafficFour);
        type(r, R.id.editPhone, "13812345678");
        // The typed number is shown grouped 3-4-4 with spaces.
        assertEquals("138 1234 5678", text(r, R.id.textPhoneInfo));
        tap(r, R.id.layoutBottom);
        TrafficPayActivity pay = open(TrafficPayActivity.class, started(r, TrafficPayActivity.class));
        // The fourth package's price is carried into the pay screen and on to the result screen.
        assertEquals("99.99", text(pay, R.id.textPrice));
        tap(pay, R.id.layoutPayTypeTwo);
        // Tapping the second pay type marks its layout as selected.
        assertTrue(pay.findViewById(R.id.layoutPayTypeTwo).isSelected());
        tap(pay, R.id.btnPay);
        Intent next = started(pay, TrafficPayResultActivity.class);
        TrafficPayResultActivity result = open(TrafficPayResultActivity.class, next);
        assertEquals("13812345678", text(result, R.id.textPhone));
        assertEquals("99.99", text(result, R.id.textPrice));
    }
}
