package com.x91tec.appshelf.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the maker's base framework (com.x91tec.appshelf, not published): the app's data and
 * cache folders, on external storage when it is mounted.
 */
public class DirUtil {
    public static File getDataDirectory(Context context) {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null) : null;
        return mkdirs(dir != null ? dir : context.getFilesDir());
    }

    public static File getCacheDirectory(Context context) {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        return mkdirs(dir != null ? dir : context.getCacheDir());
    }

    private static File mkdirs(File dir) {
        dir.mkdirs();
        return dir;
    }
}
