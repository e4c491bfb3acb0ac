/*
 * Serializable bean for one item of GoodsResponse's advertisement list: a goods id, an icon path,
 * an integer type and a URL path, each with a plain getter and setter and no checks.
 */
package com.zc.jxcrtech.android.main.account.entries;

import java.io.Serializable;

public class AdList implements Serializable {

    private int goodsId;
    private String iconPath;
    private int type;
    private String urlPath;

    public int getGoodsId() {
        return goodsId;
    }

    public String getIconPath() {
        return iconPath;
    }

    public int getType() {
        return type;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

}
