// Stand-in for the maker's cache-scan SDK (com.jxxy.safeguard, not served): progress/finish callbacks of a scan
// or clean. The SDK calls onProgress/onFinished; by default these pass on to onScanProgress/onScanFinished, so a
// caller may override either pair.
package com.jxxy.safeguard.inf;

@SuppressWarnings("unchecked")
public interface CacheScanCallback<R, P> {
    default void onProgress(CacheScanner<R, P> scanner, P... progress) { onScanProgress(scanner, progress); }

    default void onFinished(CacheScanner<R, P> scanner, R result) { onScanFinished(scanner, result); }

    default void onScanProgress(CacheScanner<R, P> scanner, P... progress) {}

    default void onScanFinished(CacheScanner<R, P> scanner, R result) {}

    boolean isCancelled();
}
