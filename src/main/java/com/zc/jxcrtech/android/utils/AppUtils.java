/*
 * Collects small static helpers for screen metrics, dates, the keyboard, package details and
 * connectivity. Each one reads from the given Context or from the system when called and keeps
 * nothing between calls.
 */
package com.zc.jxcrtech.android.utils;

import android.content.Context;

/**
 * App-wide helpers.
 */
public class AppUtils {

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, and the height is then
        // reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** "yyyy-MM-dd" to epoch millis at local midnight; 0 when it does not parse. */
    public static long parseDateMillis(String date) {
        try {
            // A fresh SimpleDateFormat per call avoids sharing that class, which is not
            // thread-safe. Parsing uses the device's default time zone.
            return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).parse(date).getTime();
        } catch (java.text.ParseException e) {
            // Text that does not fit the pattern gives 0 rather than an exception.
            return 0;
        }
    }

    /**
     * Uses the view's window token, so the view must be attached to a window for the call to have
     * any effect.
     */
    public static void hideKeyboard(Context context, android.view.View view) {
        ((android.view.inputmethod.InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // An empty string stands for an unknown version; it is never null here.
            return "";
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" of the given time (day of month at characters 8-9). */
    public static String formatDate(long millis) {
        // Formats in the device's default locale and time zone.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault()).format(new java.util.Date(millis));
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The distribution channel the manifest names (meta-data Constants.CHANNEL); null when it names none. */
    public static String getChannel(Context context) {
        try {
            android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data, which gives null just as a
            // missing key does.
            return meta == null ? null : meta.getString(com.zc.jxcrtech.android.util.Constants.CHANNEL);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the active network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected(context);
    }
}
