/*
 * Gives NumberPickAdapter a sender's number and list mode, read and written directly on the inbox
 * record, and fills the row texts.
 */
package com.zc.jxcrtech.android.main.intercept.adapter;

import android.content.Context;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.entries.MsgInfoRecord;
import com.zc.jxcrtech.android.main.intercept.widget.CommonViewHolder;

/**
 * Inbox rows, one per sender: number (message count), time and body of the latest message.
 */
public class MsgListAdapter extends NumberPickAdapter<MsgInfoRecord> {

    public MsgListAdapter(Context context, int recordType) {
        super(context, recordType);
    }

    @Override
    protected String getNumber(MsgInfoRecord item) {
        return item.getPhoneNumber();
    }

    @Override
    protected int getListMode(MsgInfoRecord item) {
        return item.getListMode();
    }

    @Override
    protected void setListMode(MsgInfoRecord item, int listMode) {
        item.setListMode(listMode);
    }

    @Override
    protected void bind(CommonViewHolder holder, MsgInfoRecord item) {
        // For 4 messages the number reads as the number followed by " (4)". tvInfo joins
        // getCallTime and the message body with one space, both as stored.
        holder.setText(R.id.tvNumber, item.getPhoneNumber() + " (" + item.getCount() + ")")
                .setText(R.id.tvInfo, item.getCallTime() + " " + item.getMsgContent());
    }
}
