package com.x91tec.appshelf.components;

import android.util.Log;

/**
 * Stand-in for the maker's base framework (com.x91tec.appshelf, not published): global switches and
 * memory trimming of the framework.
 */
public class AppShelfManager {
    public static boolean loggingEnabled;

    public static void trimMemory() {
        if (loggingEnabled)
            Log.d("AppShelf", "trimMemory");
        System.gc();
    }
}
