/*
 * Adds integer status and data fields to BaseResp, with getters only; both stay 0 until set.
 */
package com.zc.jxcrtech.android.main.account.entries;

import com.zc.jxcrtech.android.entries.BaseResp;

/**
 * Reply to the lucky draw: status 0 with data = the coins won, or status 1 with the message.
 */
public class LuckDrawResponse extends BaseResp {
    private int status;
    private int data;

    public int getStatus() {
        return status;
    }

    public int getData() {
        return data;
    }
}
