/*
 * Response type that adds two int fields, data and isUpload, to what BaseResp carries, with a
 * plain getter and setter for each.
 */
package com.zc.jxcrtech.android.main.report.entries;

import com.zc.jxcrtech.android.entries.BaseResp;

public class CommitReportResponse extends BaseResp {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    private int isUpload;

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }
}
