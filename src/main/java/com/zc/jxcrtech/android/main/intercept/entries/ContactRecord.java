/*
 * Holds one device contact for the pick list: the name and number to display, and listMode, which
 * NumberPickAdapter reads for the state label and sets after an add tap. The base class builds its
 * index from the string getTarget returns, which here is the name.
 */
package com.zc.jxcrtech.android.main.intercept.entries;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * A device contact with its black/white list state (listMode 1 black, 2 white); indexed by name.
 */
public class ContactRecord extends BaseIndexPinyinBean {
    private String name;
    private String phoneNumber;
    /**
     * 0 means on neither list, 1 the black list and 2 the white list, the same values as
     * recordType.
     */
    private int listMode;
    private int harassType;
    private boolean supportTel;
    private boolean supportMsg;

    @Override
    public String getTarget() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getListMode() {
        return listMode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    public void setHarassType(int harassType) {
        this.harassType = harassType;
    }

    public void setSupportTel(boolean supportTel) {
        this.supportTel = supportTel;
    }

    public void setSupportMsg(boolean supportMsg) {
        this.supportMsg = supportMsg;
    }
}
