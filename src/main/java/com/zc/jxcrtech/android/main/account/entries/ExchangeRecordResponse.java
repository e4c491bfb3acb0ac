/*
 * Extends BaseResp with one page of exchange records: a list of ExchangeRecord items plus a
 * hasNextPage flag, a size and a status integer. All fields are plain values with getters and
 * setters. Nothing here checks that size matches the list length or interprets status, and data
 * stays null until setData is called, so callers must handle a null list.
 */
package com.zc.jxcrtech.android.main.account.entries;

import com.zc.jxcrtech.android.entries.BaseResp;

import java.io.Serializable;
import java.util.List;

public class ExchangeRecordResponse extends BaseResp {

    private boolean hasNextPage;
    private int size;
    private int status;

    private List<ExchangeRecord> data;

    public List<ExchangeRecord> getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setData(List<ExchangeRecord> data) {
        this.data = data;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing ExchangeRecordResponse;
     * actionDate is kept as an unparsed String alongside a goods name and a jxcurrency integer.
     */
    public class ExchangeRecord implements Serializable{
        private String actionDate;
        private String goodsName;
        private int jxcurrency;

        public String getActionDate() {
            return actionDate;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public int getJxcurrency() {
            return jxcurrency;
        }

        public void setActionDate(String actionDate) {
            this.actionDate = actionDate;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setJxcurrency(int jxcurrency) {
            this.jxcurrency = jxcurrency;
        }


    }


}
