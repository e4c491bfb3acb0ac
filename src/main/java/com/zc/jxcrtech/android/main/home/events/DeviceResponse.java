/*
 * Plain data holder for a response that adds six fields to BaseResp, each with a getter and a
 * setter and no checks or conversion. The int fields stay 0 and enkey stays null until they are
 * set.
 */
package com.zc.jxcrtech.android.main.home.events;

import com.zc.jxcrtech.android.entries.BaseResp;

public class DeviceResponse extends BaseResp {
    /**
     * Setters store values exactly as given, so any range for the int flags depends on whoever
     * fills the object.
     */
    private String enkey;
    private int id;
    private int isLock;
    private int isRoot;
    private int isShow;
    private int status;

    public String getEnkey() {
        return enkey;
    }

    public int getId() {
        return id;
    }

    public int getIsLock() {
        return isLock;
    }

    public int getIsRoot() {
        return isRoot;
    }

    public int getIsShow() {
        return isShow;
    }

    public int getStatus() {
        return status;
    }

    public void setEnkey(String enkey) {
        this.enkey = enkey;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public void setIsRoot(int isRoot) {
        this.isRoot = isRoot;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
