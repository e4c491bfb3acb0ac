/*
 * Both are null before they are set, so early readers must expect null.
 */
package com.zc.jxcrtech.android.config;

import java.io.File;

/** The app's data and cache folders (set by AppContext.initAppInfo). */
public class AppDirs {
    public static File dataDir;
    public static File cacheDir;
}
