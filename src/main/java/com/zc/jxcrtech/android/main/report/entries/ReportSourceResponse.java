/*
 * Response type whose data is a list of SourceData entries, each holding only a shop_name string.
 */
package com.zc.jxcrtech.android.main.report.entries;

import com.zc.jxcrtech.android.entries.BaseResp;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportSourceResponse extends BaseResp {

    /**
     * SourceData is a non-static inner class, so creating one with new needs an enclosing
     * ReportSourceResponse instance.
     */
    public class SourceData implements Serializable {
        private String shop_name;

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }
    }

    /**
     * Stays null until setData is called.
     */
    private ArrayList<SourceData> data;

    public ArrayList<SourceData> getData() {
        return data;
    }

    public void setData(ArrayList<SourceData> data) {
        this.data = data;
    }
}
