/*
 * Serializable bean describing one goods item in full, with the same id, name, icon path,
 * jxcurrency, surplusStock and type fields as GoodsList plus a content string. Values are stored
 * exactly as set with no range checks, so a negative surplusStock or jxcurrency is kept as it is.
 */
package com.zc.jxcrtech.android.main.account.entries;

import java.io.Serializable;

public class GoodsInfo implements Serializable {

    /**
     * content is the only field GoodsInfo has beyond GoodsList, and it stays null until setContent
     * is called.
     */
    private String content;
    private String iconPath;
    private int id;
    private int jxcurrency;
    private String name;
    private int surplusStock;
    private int type;

    public String getContent() {
        return content;
    }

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

    public void setContent(String content) {
        this.content = content;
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
