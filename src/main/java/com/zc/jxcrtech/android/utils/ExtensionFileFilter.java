/*
 * Lower-cases the wanted suffix once and each file name on every test with a fixed locale, so
 * ".APK" and ".apk" match.
 */
package com.zc.jxcrtech.android.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/** Passes directories (so a walk can go down) and files whose name ends with the extension. */
public class ExtensionFileFilter implements FileFilter {
    private final String extension;

    public ExtensionFileFilter(String extension) {
        // The suffix is matched as given; without a leading dot, "apk" would also match a name
        // like "myapk".
        this.extension = extension.toLowerCase(Locale.US);
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase(Locale.US).endsWith(extension);
    }
}
