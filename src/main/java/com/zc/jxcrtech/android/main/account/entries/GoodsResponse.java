/*
 * Extends BaseResp with the same page fields as GoodsListResponse plus a jxcurrency integer, an
 * advertisement list of AdList entries and an untyped types list. Every value is held exactly as
 * set through plain getters and setters, and each list is null until it is assigned.
 */
package com.zc.jxcrtech.android.main.account.entries;

import com.zc.jxcrtech.android.entries.BaseResp;

import java.util.List;

public class GoodsResponse extends BaseResp {

    private int goodsTotalSize;
    private boolean hasNextPage;
    private int jxcurrency;
    private int status;

    private List<AdList> advertisement;

    private List<GoodsList> data;

    /**
     * types is a List of Object, so its elements have no declared type and callers must inspect or
     * cast them before use.
     */
    private List<Object> types;

    public List<AdList> getAdvertisement() {
        return advertisement;
    }

    public List<GoodsList> getData() {
        return data;
    }

    public int getGoodsTotalSize() {
        return goodsTotalSize;
    }

    public int getJxcurrency() {
        return jxcurrency;
    }

    public int getStatus() {
        return status;
    }

    public List<Object> getTypes() {
        return types;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setAdvertisement(List<AdList> advertisement) {
        this.advertisement = advertisement;
    }

    public void setData(List<GoodsList> data) {
        this.data = data;
    }

    public void setGoodsTotalSize(int goodsTotalSize) {
        this.goodsTotalSize = goodsTotalSize;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setJxcurrency(int jxcurrency) {
        this.jxcurrency = jxcurrency;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTypes(List<Object> types) {
        this.types = types;
    }



}
