/*
 * Extends BaseResp with one page of GoodsList items, a goodsTotalSize count, a hasNextPage flag
 * and a status integer. The count is stored separately from the list and nothing links the two, so
 * data.size() need not equal goodsTotalSize.
 */
package com.zc.jxcrtech.android.main.account.entries;

import com.zc.jxcrtech.android.entries.BaseResp;

import java.util.List;

public class GoodsListResponse extends BaseResp {

    private int goodsTotalSize;
    private boolean hasNextPage;
    private int status;

    private List<GoodsList> data;

    public List<GoodsList> getData() {
        return data;
    }

    public int getGoodsTotalSize() {
        return goodsTotalSize;
    }

    public int getStatus() {
        return status;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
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

    public void setStatus(int status) {
        this.status = status;
    }


}
