/*
 * Wraps a list of Grade records and a status code; getData returns the stored list itself, which
 * stays null until setData is called.
 */
package com.zc.jxcrtech.android.main.account.events;

import com.zc.jxcrtech.android.entries.BaseResp;

import java.util.List;

public class GradeListResponse extends BaseResp {
    private List<Grade> data;
    private int status;
    
    public List<Grade> getData() {
        return data;
    }
    public int getStatus() {
        return status;
    }
    public void setData(List<Grade> data) {
        this.data = data;
    }
    public void setStatus(int status) {
        this.status = status;
    }

}
