/*
 * Serializable pair of a phone number and the time it was recorded, with a fixed serialVersionUID;
 * the no-arg constructor leaves the number null and the time zero.
 */
package com.zc.jxcrtech.android.main.intercept.entries;

import java.io.Serializable;

public class RepeatBellRecord implements Serializable  {
    private static final long serialVersionUID = -4537945646820703704L;
    private String phoneNumber;
    // 记录时间
    private long time;

    public RepeatBellRecord() {

    }

    /**
     * Sets both fields directly without checking them.
     */
    public RepeatBellRecord(String phoneNumber, long time) {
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
