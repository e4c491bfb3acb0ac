/*
 * Extends BaseResp with a single GoodsInfo under data and a status integer, both stored as given;
 * data is null until it is set.
 */
package com.zc.jxcrtech.android.main.account.entries;

import com.zc.jxcrtech.android.entries.BaseResp;

public class GoodsDetailResponse extends BaseResp {

    private GoodsInfo data;
    private int status;

    public GoodsInfo getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(GoodsInfo data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
