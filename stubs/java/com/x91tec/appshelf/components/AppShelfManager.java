package com.x91tec.appshelf.components;

/**
 * Stand-in for the maker's base framework (com.x91tec.appshelf, not published): its logging switch (never set here,
 * so the app leaves its logger alone) and memory trimming of the framework.
 */
public class AppShelfManager {
    public static boolean loggingEnabled;

    public static void trimMemory() {
        System.gc();
    }
}
