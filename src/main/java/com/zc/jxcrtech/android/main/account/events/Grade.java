/*
 * Serializable record of one level with its currency and growth values, used as the element type
 * of GradeListResponse's list; each getter and setter reads or writes one field without checks.
 */
package com.zc.jxcrtech.android.main.account.events;

import java.io.Serializable;

public class Grade implements Serializable {
    private int level;
    private int jxcurrency;
    private int  growthValue;
    
    public int getGrowthValue() {
        return growthValue;
    }
    public int getJXCurrency() {
        return jxcurrency;
    }
    public int getLevel() {
        return level;
    }
    public void setGrowthValue(int growthValue) {
        this.growthValue = growthValue;
    }
    public void setJXCurrency(int jxcurrency) {
        this.jxcurrency = jxcurrency;
    }
    public void setLevel(int level) {
        this.level = level;
    }
}
