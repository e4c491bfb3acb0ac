/*
 * Breadth-first listing of file paths under a folder, stopping once max paths are collected.
 */
package com.zc.jxcrtech.android.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Walks a folder (breadth first) and lists up to max file paths under it. */
public class FileScanner {

    public static List<String> listFiles(String dir, int max) {
        List<String> paths = new ArrayList<>();
        List<File> queue = new ArrayList<>();
        queue.add(new File(dir));
        // A max of 0 or less returns an empty list without reading the folder.
        while (!queue.isEmpty() && paths.size() < max) {
            // Taking from the front makes the walk level by level, so files near the root are
            // listed first.
            File[] children = queue.remove(0).listFiles();
            // listFiles gives null for a file or an unreadable folder; those are skipped.
            if (children == null)
                continue;
            for (File child : children) {
                if (child.isDirectory()) {
                    queue.add(child);
                } else if (paths.size() < max) {
                    paths.add(child.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
