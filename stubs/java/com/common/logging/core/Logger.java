// Stand-in for the com.common.logging.core logger (not served): logs through android.util.Log via the adapter set.
package com.common.logging.core;

public final class Logger {
    private static final String TAG = "Logger";
    private static AndroidFormatStrategy adapter;
    private static boolean ready;

    private Logger() {}

    public static void init() { ready = true; }

    public static void setAdapter(AndroidFormatStrategy strategy) { adapter = strategy; }

    public static void log(int priority, String message) {
        if (ready && adapter != null) adapter.log(priority, TAG, message);
    }
}
