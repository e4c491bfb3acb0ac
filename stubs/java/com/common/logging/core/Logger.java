// Stand-in for the com.common.logging.core logger (not served): only the set-up calls the app compiles against; does nothing.
package com.common.logging.core;

public final class Logger {
    private Logger() {}

    public static void init() {}

    public static void setAdapter(AndroidFormatStrategy strategy) {}
}
