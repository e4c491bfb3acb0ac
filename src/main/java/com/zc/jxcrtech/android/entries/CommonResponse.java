/*
 * Adds the business status to the transport result that BaseResp reads.
 */
package com.zc.jxcrtech.android.entries;

/** A reply with only a business status (0 success, 1 failure with message). */
public class CommonResponse extends BaseResp {
    private int status;

    public int getStatus() {
        return status;
    }
}
