/*
 * Adds one string field, data, to CommonResponse, with a getter only.
 */
package com.zc.jxcrtech.android.main.account.events;

import com.zc.jxcrtech.android.entries.CommonResponse;

/** data: not read; the code goes by SMS and the server checks it. */
public class SendCodeResponse extends CommonResponse {
    private String data;

    public String getData() {
        return data;
    }
}
