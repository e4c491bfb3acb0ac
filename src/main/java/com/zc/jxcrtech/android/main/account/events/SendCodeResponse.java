package com.zc.jxcrtech.android.main.account.events;

import com.zc.jxcrtech.android.entries.CommonResponse;

/** data: the code that was sent. */
public class SendCodeResponse extends CommonResponse {
    private String data;

    public String getData() {
        return data;
    }
}
