// Stand-in for SuspensionIndexBar's BaseIndexPinyinBean (not served): an item indexed by the pinyin of getTarget().
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() { return baseIndexPinyin; }

    public void setBaseIndexPinyin(String baseIndexPinyin) { this.baseIndexPinyin = baseIndexPinyin; }

    public abstract String getTarget();
}
