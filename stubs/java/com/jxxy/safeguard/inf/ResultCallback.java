// Stand-in for the maker's cache-scan SDK (com.jxxy.safeguard, not served): result of an asynchronous call.
package com.jxxy.safeguard.inf;

public interface ResultCallback<T> {
    void onError(Throwable e);

    void onResult(T result);
}
