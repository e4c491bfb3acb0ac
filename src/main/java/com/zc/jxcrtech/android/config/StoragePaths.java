/*
 * Maps an integer file kind to an absolute folder path under the external storage root, creating
 * the folder on each call.
 */
package com.zc.jxcrtech.android.config;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage, one per kind of file (2 camera shots, 3 downloaded
 * packages, 5 cropped images). FileProvider res/xml/file_paths shares them.
 */
public class StoragePaths {

    /** The folder exists when this returns. */
    public static String getDirectory(int type) {
        // Type 3, for example, gives the folder jxcrtech/3 under that root.
        File dir = new File(Environment.getExternalStorageDirectory(), "jxcrtech/" + type);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
