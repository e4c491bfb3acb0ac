/*
 * Wraps the "monitor_settings" preferences for the traffic monitor: plan and extra package in MB,
 * warning threshold, auto correction, carrier text, screen state and the last operator correction.
 * getInstance makes a new wrapper each time over the same preferences, and writes use apply.
 * getPackageStartTime turns the stored start day into the start of the current plan month. The
 * correction values are written together by setCorrectedTraffic and read back separately, in
 * bytes.
 */
package com.zc.jxcrtech.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Traffic-monitor settings (SharedPreferences "monitor_settings"): data plan, extra package,
 * warning, auto correction, carrier, screen state and the last correction from the operator.
 */
public class MonitorSettings {
    private final SharedPreferences prefs;

    private MonitorSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("monitor_settings", Context.MODE_PRIVATE);
    }

    public static MonitorSettings getInstance(Context context) {
        return new MonitorSettings(context);
    }

    /** Monthly plan in MB; 0 when not set. */
    public int getPackageTotal() {
        return prefs.getInt("package_total", 0);
    }

    public int getMonthlyLimit() {
        return getPackageTotal();
    }

    public void setPackageTotal(int mb) {
        prefs.edit().putInt("package_total", mb).apply();
    }

    /** Day of the month the plan starts (1..31); 0 when not set. */
    public int getPackageStartDay() {
        return prefs.getInt("package_start_day", 0);
    }

    public void setPackageStartDay(int day) {
        prefs.edit().putInt("package_start_day", day).apply();
    }

    /** Start of the current plan month: its start day (the 1st when unset) at 00:00, this month or the last. */
    public long getPackageStartTime() {
        Calendar start = Calendar.getInstance();
        // An unset day (0) counts as the 1st.
        int day = Math.max(1, getPackageStartDay());
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // Before the start day in this month, the plan month began last month. Example: day 15 and
        // today 10 March gives 15 February.
        if (start.get(Calendar.DAY_OF_MONTH) < day)
            start.add(Calendar.MONTH, -1);
        // The day is set after the month change and capped at that month's length: day 31 and
        // today 5 May gives 30 April.
        start.set(Calendar.DAY_OF_MONTH, Math.min(day, start.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return start.getTimeInMillis();
    }

    /** Extra package in MB; 0 when none. */
    public int getExtraPackage() {
        return prefs.getInt("extra_package", 0);
    }

    public int getExtraTraffic() {
        return getExtraPackage();
    }

    public void setExtraPackage(int mb) {
        prefs.edit().putInt("extra_package", mb).apply();
    }

    public boolean isWarningEnabled() {
        return prefs.getBoolean("warning_enabled", false);
    }

    public void setWarningEnabled(boolean enabled) {
        prefs.edit().putBoolean("warning_enabled", enabled).apply();
    }

    public int getWarningPercent() {
        // 90 percent when never set.
        return prefs.getInt("warning_percent", 90);
    }

    public void setWarningPercent(int percent) {
        prefs.edit().putInt("warning_percent", percent).apply();
    }

    /** The chosen auto-correction label (str_monitor_traffic_auto1..4); "" when never chosen. */
    public String getAutoCorrectMode() {
        return prefs.getString("auto_correct_mode", "");
    }

    public String getAutoCheckMode() {
        return getAutoCorrectMode();
    }

    public void setAutoCorrectMode(String mode) {
        prefs.edit().putString("auto_correct_mode", mode).apply();
    }

    public void setAutoCorrectEnabled(boolean enabled) {
        prefs.edit().putBoolean("auto_correct_enabled", enabled).apply();
    }

    /** When the operator was last asked for the usage; 0 when never. */
    public long getLastCheckTime() {
        return prefs.getLong("last_check_time", 0);
    }

    public void setLastCheckTime(long time) {
        prefs.edit().putLong("last_check_time", time).apply();
    }

    public String getCarrierInfo() {
        return prefs.getString("carrier_info", "");
    }

    public void setCarrierInfo(String info) {
        prefs.edit().putString("carrier_info", info).apply();
    }

    public boolean isTrafficMonitorEnabled() {
        return prefs.getBoolean("traffic_monitor_enabled", false);
    }

    public void setTrafficMonitorEnabled(boolean enabled) {
        prefs.edit().putBoolean("traffic_monitor_enabled", enabled).apply();
    }

    public boolean isScreenOff() {
        return prefs.getBoolean("screen_off", false);
    }

    public void setScreenOff(boolean screenOff) {
        prefs.edit().putBoolean("screen_off", screenOff).apply();
    }

    /**
     * Stores the used amount the operator reported, with the device's mobile count of the plan
     * month at that moment, so later use can be added to it.
     */
    public void setCorrectedTraffic(long usedBytes, long deviceBytes, long time) {
        // One editor writes all three values, so they are stored together and always describe the
        // same correction.
        prefs.edit().putLong("corrected_traffic", usedBytes).putLong("corrected_device", deviceBytes)
                .putLong("corrected_time", time).apply();
    }

    public long getCorrectedTraffic() {
        return prefs.getLong("corrected_traffic", 0);
    }

    public long getCorrectedDeviceTraffic() {
        return prefs.getLong("corrected_device", 0);
    }

    public long getCorrectedTime() {
        return prefs.getLong("corrected_time", 0);
    }
}
