// Stand-in for the maker's cache-scan SDK (com.jxxy.safeguard, not served). The SDK hands out this subtype so one
// result fits callbacks typed with either model package.
package com.jxxy.safeguard.clean.model;

import java.io.File;

public class CacheItem extends com.jxxy.safeguard.cache.model.CacheItem {
    public CacheItem(File dir, long size) { super(dir, size); }
}
