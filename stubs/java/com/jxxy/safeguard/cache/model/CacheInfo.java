// Stand-in for the maker's cache-scan SDK (com.jxxy.safeguard, not served): the items a scan found or a clean freed.
package com.jxxy.safeguard.cache.model;

import java.util.ArrayList;
import java.util.List;

public class CacheInfo {
    private final List<CacheItem> items = new ArrayList<>();

    public List<CacheItem> getItems() { return items; }

    public long getTotalSize() {
        long total = 0;
        for (CacheItem item : items) total += item.getSize();
        return total;
    }
}
