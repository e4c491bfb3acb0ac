/*
 * Gives NumberPickAdapter a call-log record's number and list mode, read and written directly on
 * the record, and fills the number and info texts. The base class adds the list state and the add
 * button.
 */
package com.zc.jxcrtech.android.main.intercept.adapter;

import android.content.Context;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.entries.CallRecord;
import com.zc.jxcrtech.android.main.intercept.widget.CommonViewHolder;

/**
 * Call log rows, one per number: number (call count) and the latest call time.
 */
public class CallRecordAdapter extends NumberPickAdapter<CallRecord> {

    public CallRecordAdapter(Context context, int recordType) {
        super(context, recordType);
    }

    @Override
    protected String getNumber(CallRecord item) {
        return item.getPhoneNumber();
    }

    @Override
    protected int getListMode(CallRecord item) {
        return item.getListMode();
    }

    @Override
    protected void setListMode(CallRecord item, int listMode) {
        item.setListMode(listMode);
    }

    @Override
    protected void bind(CommonViewHolder holder, CallRecord item) {
        // A number called 3 times shows as the number followed by " (3)". tvInfo takes getCallTime
        // as it is, with no date formatting here.
        holder.setText(R.id.tvNumber, item.getPhoneNumber() + " (" + item.getCount() + ")")
                .setText(R.id.tvInfo, item.getCallTime());
    }
}
