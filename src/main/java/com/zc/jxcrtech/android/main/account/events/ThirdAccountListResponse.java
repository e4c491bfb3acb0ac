/*
 * Holds a status code and an int array; getData returns the stored array itself, so edits to its
 * elements show up in the response.
 */
package com.zc.jxcrtech.android.main.account.events;

import com.zc.jxcrtech.android.entries.BaseResp;

public class ThirdAccountListResponse extends BaseResp {
    private int[] data;
    private int status;

    public int[] getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(int[] data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
