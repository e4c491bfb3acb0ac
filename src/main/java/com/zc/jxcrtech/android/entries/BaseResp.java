/*
 * Base of all server replies. isPass reports transport success when response is 0, apart from any
 * business status a subclass adds.
 */
package com.zc.jxcrtech.android.entries;

import java.io.Serializable;

/** Transport part of every reply: response 0 = pass (util/RequestStatus codes otherwise), message. */
public class BaseResp implements Serializable {
    private int response;
    private String message;

    public boolean isPass() {
        return response == 0;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
