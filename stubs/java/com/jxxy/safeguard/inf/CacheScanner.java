// Stand-in for the maker's cache-scan SDK (com.jxxy.safeguard, not served): a running scan or clean.
package com.jxxy.safeguard.inf;

public interface CacheScanner<R, P> {
}
