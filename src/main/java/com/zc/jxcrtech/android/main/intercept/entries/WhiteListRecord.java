/*
 * Serializable pair of a whitelisted phone number and a time, with a fixed serialVersionUID and
 * plain accessors.
 */
package com.zc.jxcrtech.android.main.intercept.entries;

import java.io.Serializable;

public class WhiteListRecord implements Serializable {
    private static final long serialVersionUID = -2453128649922414906L;
    private String phoneNumber;
    /**
     * No unit is set here for this value; it holds whatever long the caller passes.
     */
    private long time;

    public WhiteListRecord() {

    }

    public WhiteListRecord(String phoneNumber, long time) {
        this.phoneNumber = phoneNumber;
        this.time = time;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getTime() {
        return time;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
