/*
 * Builds each black list row from a stored record: the harass-type label followed by the blocked
 * kinds, then the number and the time added as formatted by AppUtils.
 */
package com.zc.jxcrtech.android.main.intercept.adapter;

import android.content.Context;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;
import com.zc.jxcrtech.android.main.intercept.widget.CommonViewHolder;
import com.zc.jxcrtech.android.utils.AppUtils;

/**
 * Black list rows: number, harass type with the blocked kinds (calls, SMS), time added.
 */
public class BlackListAdapter extends SelectableAdapter<BlacklistRecord> {

    public BlackListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bind(CommonViewHolder holder, BlacklistRecord record) {
        // harassType indexes TYPES directly, so it must be 0 to 6. For type 0 with both calls and
        // SMS blocked, the info reads the fraud label, then the call label, then the SMS label,
        // separated by spaces.
        String info = context.getString(HarassTypeAdapter.TYPES[record.getHarassType()]);
        if (record.getSupportTel())
            info += " " + context.getString(R.string.str_intercept_tel);
        if (record.getSupportMsg())
            info += " " + context.getString(R.string.str_intercept_msg);
        holder.setText(R.id.tvNumber, record.getPhoneNumber()).setText(R.id.tvInfo, info)
                .setText(R.id.tvTime, AppUtils.formatDate(record.getTime()));
    }
}
