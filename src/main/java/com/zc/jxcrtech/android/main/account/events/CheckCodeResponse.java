/*
 * Adds one integer field, data, to CommonResponse, with a getter only.
 */
package com.zc.jxcrtech.android.main.account.events;

import com.zc.jxcrtech.android.entries.CommonResponse;

/** data: the account id of the phone's owner. */
public class CheckCodeResponse extends CommonResponse {
    private int data;

    public int getData() {
        return data;
    }
}
