// Stand-in for SuspensionIndexBar's BaseIndexBean (not served): an item with its index letter.
package com.mcxtzhang.indexlib.IndexBar.bean;

import com.mcxtzhang.indexlib.suspension.ISuspensionInterface;

public abstract class BaseIndexBean implements ISuspensionInterface {
    private String baseIndexTag;

    public String getBaseIndexTag() { return baseIndexTag; }

    public void setBaseIndexTag(String baseIndexTag) { this.baseIndexTag = baseIndexTag; }

    @Override
    public boolean isShowSuspension() { return true; }

    @Override
    public String getSuspensionTag() { return baseIndexTag; }
}
