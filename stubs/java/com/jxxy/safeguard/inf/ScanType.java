// Stand-in for the maker's cache-scan SDK (com.jxxy.safeguard, not served): what a scan looks for.
package com.jxxy.safeguard.inf;

public enum ScanType { APP_CACHE }
