/*
 * Shows the seven harass-type labels as chips and keeps exactly one marked as selected. A tap
 * stores the tapped position and rebinds every chip so the old mark is cleared. It then reports
 * the position to the listener, if one is set, and the caller stores that position as a record's
 * harass type.
 */
package com.zc.jxcrtech.android.main.intercept.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.widget.CommonViewHolder;

/**
 * Single-choice chips of the harass types; the position is what a black list record stores.
 */
public class HarassTypeAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    /**
     * The array order is the stored value: position 0 is fraud and 6 is other. Reordering it would
     * relabel every saved record and shift the harass filter in BlacklistDao, which subtracts 1
     * from the spinner position.
     */
    static final int[] TYPES = {R.string.str_intercept_fraud, R.string.str_intercept_harass,
            R.string.str_intercept_intermediary, R.string.str_intercept_recruit, R.string.str_intercept_promote,
            R.string.str_intercept_insurance, R.string.str_intercept_other};

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    private final Context context;
    /**
     * The constructor's value stays marked until the first tap.
     */
    private int selected;
    private OnItemSelectListener listener;

    public HarassTypeAdapter(Context context, int selected) {
        this.context = context;
        this.selected = selected;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_harass_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, int position) {
        TextView chip = (TextView) holder.itemView;
        chip.setText(TYPES[position]);
        chip.setSelected(position == selected);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at bind, so the position is current even
                // after the rows have been rebound.
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (listener != null)
                    listener.onItemSelect(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return TYPES.length;
    }
}
