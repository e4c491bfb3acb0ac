/*
 * Adds one string field, data, to CommonResponse, with a getter only.
 */
package com.zc.jxcrtech.android.main.account.entries;

import com.zc.jxcrtech.android.entries.CommonResponse;

/** data: the exchange code. */
public class ExchangeResponse extends CommonResponse {
    private String data;

    public String getData() {
        return data;
    }
}
