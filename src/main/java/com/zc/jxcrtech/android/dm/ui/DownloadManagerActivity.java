package com.zc.jxcrtech.android.dm.ui;

import android.os.Bundle;

import com.zc.jxcrtech.android.component.SingleFragmentActivity;

/**
 * This class only asks for a toolbar (and window mode) through hasToolbar. All other behaviour comes from
 * SingleFragmentActivity.
 */
public class DownloadManagerActivity extends SingleFragmentActivity {

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
