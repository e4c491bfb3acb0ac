/*
 * Keeps the device health-check score, when it was taken, and a virus-scan flag in the
 * "preference_helper" file. getInstance builds a new wrapper on every call, but all wrappers open
 * the same file on the application context, so a value set through one is read by the others. Each
 * setter commits with apply(), which updates the in-memory values at once and writes to disk in
 * the background.
 */
package com.zc.jxcrtech.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Device state kept apart from the account (SharedPreferences "preference_helper"): the health-check
 * score and its time, and whether a virus scan has run. Not cleared at logout.
 */
public class PreferenceHelper {
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("preference_helper", Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public int getScore() {
        // Returns 0 until a score has been stored, and 0 is also a legal stored score, so the two
        // cases read the same.
        return prefs.getInt("evaluate_score", 0);
    }

    public void setScore(int score) {
        prefs.edit().putInt("evaluate_score", score).apply();
    }

    public void setEvaluateScore(int score) {
        setScore(score);
    }

    public long getScoreTime() {
        // Returns 0 when no check time has been stored; setLastEvaluateTime is the writer, and
        // setScore does not touch this key.
        return prefs.getLong("evaluate_time", 0);
    }

    public void setLastEvaluateTime(long time) {
        prefs.edit().putLong("evaluate_time", time).apply();
    }

    public boolean isVirusScanned() {
        return prefs.getBoolean("virus_scanned", false);
    }

    public void setVirusScanned(boolean scanned) {
        prefs.edit().putBoolean("virus_scanned", scanned).apply();
    }
}
