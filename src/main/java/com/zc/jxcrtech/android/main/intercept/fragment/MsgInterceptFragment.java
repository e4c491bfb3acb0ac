/*
 * Fixes the intercept record type at 2, the SMS records.
 */
package com.zc.jxcrtech.android.main.intercept.fragment;

/**
 * Intercepted SMS.
 */
public class MsgInterceptFragment extends InterceptRecordFragment {
    public MsgInterceptFragment() {
        super(2);
    }
}
