/*
 * RecyclerView adapter for simple three-column rows. clear empties the list and refreshes
 * everything, while add appends one row and notifies only that position. The caller pre-formats
 * every value as text.
 */
package com.zc.jxcrtech.android.main.account.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a coin ledger or of the exchange records: name, date and signed amount.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {

    /**
     * Each array holds name at index 0, date at 1 and amount at 2, matching the order of add's
     * arguments.
     */
    private final List<String[]> rows = new ArrayList<>();

    public void clear() {
        rows.clear();
        notifyDataSetChanged();
    }

    public void add(String name, String date, String amount) {
        rows.add(new String[]{name, date, amount});
        // The new row's index is size minus 1; for example, the third row added is announced at
        // position 2.
        notifyItemInserted(rows.size() - 1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the parent, so the adapter needs no context of its own.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String[] row = rows.get(position);
        holder.name.setText(row[0]);
        holder.date.setText(row[1]);
        holder.amount.setText(row[2]);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, date, amount;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvName);
            date = (TextView) itemView.findViewById(R.id.tvDate);
            amount = (TextView) itemView.findViewById(R.id.tvAmount);
        }
    }
}
