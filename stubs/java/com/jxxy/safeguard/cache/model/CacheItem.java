// Stand-in for the maker's cache-scan SDK (com.jxxy.safeguard, not served): one cache directory and its size.
package com.jxxy.safeguard.cache.model;

import java.io.File;

public class CacheItem {
    private final File dir;
    private final long size;
    private boolean selected = true;

    public CacheItem(File dir, long size) { this.dir = dir; this.size = size; }

    public File getDir() { return dir; }

    public long getSize() { return size; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
