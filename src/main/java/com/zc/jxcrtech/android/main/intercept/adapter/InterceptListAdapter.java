/*
 * Binds intercept records to rows of number, SMS text and time. setData swaps in the list loaded
 * by InterceptRecordFragment and redraws every row. The fragment decides when to show the empty
 * view; this adapter only turns a null list into an empty one.
 */
package com.zc.jxcrtech.android.main.intercept.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.entries.InterceptRecord;
import com.zc.jxcrtech.android.main.intercept.widget.CommonViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of intercepted calls and SMS: number, SMS text (empty for a call), time.
 */
public class InterceptListAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Formats epoch milliseconds in the device's default time zone and locale, so a record made at
     * noon shows its date followed by 12:00.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private List<InterceptRecord> records = new ArrayList<>();

    public InterceptListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<InterceptRecord> records) {
        // A null list becomes an empty one, so getItemCount and binding never dereference null.
        this.records = records != null ? records : new ArrayList<InterceptRecord>();
        notifyDataSetChanged();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(inflater.inflate(R.layout.item_intercept_record, parent, false));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        InterceptRecord record = records.get(position);
        holder.setText(R.id.tvNumber, record.getPhoneNumber())
                .setText(R.id.tvInfo, record.getInterceptType() == 2 ? record.getContent() : "")
                .setText(R.id.tvTime, timeFormat.format(new Date(record.getTime())));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
