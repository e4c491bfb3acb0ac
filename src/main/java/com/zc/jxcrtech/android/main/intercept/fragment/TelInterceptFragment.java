/*
 * Fixes the intercept record type at 1, the call records.
 */
package com.zc.jxcrtech.android.main.intercept.fragment;

/**
 * Intercepted calls.
 */
public class TelInterceptFragment extends InterceptRecordFragment {
    public TelInterceptFragment() {
        super(1);
    }
}
