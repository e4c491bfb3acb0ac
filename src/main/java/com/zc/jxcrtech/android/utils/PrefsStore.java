/*
 * Keeps a per-day counter in the "prefs_store" file. The caller records the date string of the
 * last tick with setLastDate and the count for that date with setDayCount, and getOnlineMinutes
 * reads back the same count. There is one instance per process, built lazily under the class lock
 * on the application context.
 */
package com.zc.jxcrtech.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-account counters: the day of the last online tick and the ticks (minutes) counted that day.
 * clear() runs at logout.
 */
public class PrefsStore {
    private static PrefsStore instance;
    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("prefs_store", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsStore getInstance(Context context) {
        if (instance == null)
            instance = new PrefsStore(context);
        return instance;
    }

    public String getLastDate() {
        // Reads "" until the first setLastDate and again after clear(), so it differs from any
        // date the caller stores.
        return prefs.getString("last_date", "");
    }

    public void setLastDate(String date) {
        prefs.edit().putString("last_date", date).apply();
    }

    public int getDayCount() {
        return prefs.getInt("day_count", 0);
    }

    public void setDayCount(int count) {
        prefs.edit().putInt("day_count", count).apply();
    }

    /** MainServer counts one per minute online on the same day. */
    public int getOnlineMinutes() {
        return getDayCount();
    }

    public void clear() {
        // Removes every key in this file, the date and the count together, so the next day's
        // counting starts from 0.
        prefs.edit().clear().apply();
    }
}
