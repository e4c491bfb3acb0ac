/*
 * Serializable record of a blacklisted phone number with the time it was added, an int harassment
 * type, and two flags for whether its calls and its messages are refused. It has plain accessors
 * only and does no validation.
 */
package com.zc.jxcrtech.android.main.intercept.entries;

import java.io.Serializable;

public class BlacklistRecord implements Serializable  {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 44004780466460967L;
    private String phoneNumber;
    // 是否拒接电话
    private boolean supportTel;
    // 是否拒收短信
    private boolean supportMsg;
    // 加入黑名单时间
    private long time;
    // 拦截类型
    private int harassType;

    /**
     * Leaves every field at its default: number null, both flags false, time and harassType zero.
     */
    public BlacklistRecord() {
    }

    /**
     * The parameter order differs from the field order: time and harassType come before the two
     * boolean flags.
     */
    public BlacklistRecord(String phoneNumber, long time, int harassType, boolean supportTel,
                           boolean supportMsg) {
        this.phoneNumber = phoneNumber;
        this.time = time;
        this.harassType = harassType;
        this.supportTel = supportTel;
        this.supportMsg = supportMsg;
    }

    public int getHarassType() {
        return harassType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean getSupportMsg() {
        return supportMsg;
    }

    public boolean getSupportTel() {
        return supportTel;
    }

    public long getTime() {
        return time;
    }

    public void setHarassType(int harassType) {
        this.harassType = harassType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSupportMsg(boolean supportMsg) {
        this.supportMsg = supportMsg;
    }

    public void setSupportTel(boolean supportTel) {
        this.supportTel = supportTel;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
