/*
 * Mutable Serializable holder for a call entry: id, number, count, list mode, call time as text,
 * harassment type, and call and message flags. There is no constructor besides the implicit one,
 * so callers fill it through setters. No serialVersionUID is declared, so Java derives one from
 * the class shape, and changing the fields changes that value for saved instances.
 */
package com.zc.jxcrtech.android.main.intercept.entries;

import java.io.Serializable;

public class CallRecord implements Serializable {
    private int id;
    private String phoneNumber;
    private int count;
    private int listMode;
    /**
     * The call time is kept as a String in whatever format the caller sets, not as a numeric
     * timestamp.
     */
    private String callTime;
    private int harassType;
    private boolean supportTel;
    private boolean supportMsg;

    public String getCallTime() {
        return callTime;
    }

    public int getCount() {
        return count;
    }

    public int getHarassType() {
        return harassType;
    }

    public int getId() {
        return id;
    }

    public int getListMode() {
        return listMode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The boolean getters use the is-prefix, so bean-style property lookup sees them as supportMsg
     * and supportTel.
     */
    public boolean isSupportMsg() {
        return supportMsg;
    }

    public boolean isSupportTel() {
        return supportTel;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHarassType(int harassType) {
        this.harassType = harassType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setListMode(int listMode) {
        this.listMode = listMode;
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
}
