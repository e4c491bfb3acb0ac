/*
 * Shows a white list record's number and its time added, formatted by AppUtils. Checking and
 * deletion come from SelectableAdapter.
 */
package com.zc.jxcrtech.android.main.intercept.adapter;

import android.content.Context;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.entries.WhiteListRecord;
import com.zc.jxcrtech.android.main.intercept.widget.CommonViewHolder;
import com.zc.jxcrtech.android.utils.AppUtils;

/**
 * White list rows: number and time added.
 */
public class WhiteListAdapter extends SelectableAdapter<WhiteListRecord> {

    public WhiteListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bind(CommonViewHolder holder, WhiteListRecord record) {
        // tvInfo is blanked because the row layout is shared with black list rows, whose info line
        // white list records have nothing to fill.
        holder.setText(R.id.tvNumber, record.getPhoneNumber()).setText(R.id.tvInfo, "")
                .setText(R.id.tvTime, AppUtils.formatDate(record.getTime()));
    }
}
