/*
 * Holds a status code and a long array; getData returns the stored array itself, so changing its
 * elements changes the response.
 */
package com.zc.jxcrtech.android.main.account.events;

import com.zc.jxcrtech.android.entries.BaseResp;

public class SignListResponse extends BaseResp {
    private long[] data;
    private int status;

    public long[] getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(long[] data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
