/*
 * Serializable bean for one goods item in a list, carrying id, name, icon path, jxcurrency,
 * surplusStock and type but no content. It is the element type of the data lists in
 * GoodsListResponse and GoodsResponse; every field has a plain getter and setter, and unset int
 * fields read as zero.
 */
package com.zc.jxcrtech.android.main.account.entries;

import java.io.Serializable;

public class GoodsList implements Serializable {

    private String iconPath;
    private int id;
    private int jxcurrency;
    private String name;
    private int surplusStock;
    private int type;

    public String getIconPath() {
        return iconPath;
    }

    public int getId() {
        return id;
    }

    public int getJxcurrency() {
        return jxcurrency;
    }

    public String getName() {
        return name;
    }

    public int getSurplusStock() {
        return surplusStock;
    }

    public int getType() {
        return type;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJxcurrency(int jxcurrency) {
        this.jxcurrency = jxcurrency;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurplusStock(int surplusStock) {
        this.surplusStock = surplusStock;
    }

    public void setType(int type) {
        this.type = type;
    }

}
