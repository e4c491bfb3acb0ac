/*
 * Shows the report reasons, each with a check image, and tracks the checked rows in
 * selectedPositions. select, unselect and clearSelection change that list and redraw. getView
 * shows a row as checked when its position string is in the list.
 */
package com.zc.jxcrtech.android.main.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The report reasons with a check each; the checked rows are kept as their positions, as Strings
 * ("2" for the third row), in the order they were checked.
 */
public class ReasonAdapter extends BaseAdapter {
    private Context context;
    private List<String> reasons;
    private List<String> selectedPositions = new ArrayList<>();

    public ReasonAdapter(Context context, List<String> reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    /** Shows the given positions checked; the adapter keeps and changes this list itself. */
    public void setSelectedPositions(List<String> positions) {
        // The given list itself is held, so later select, unselect and clearSelection calls change
        // the caller's list too.
        selectedPositions = positions;
        notifyDataSetChanged();
    }

    public List<String> getSelectedPositions() {
        // Returns the live list, not a copy, so changing it changes the checks shown at the next
        // redraw.
        return selectedPositions;
    }

    public void select(int position) {
        // Appends without checking for duplicates, so selecting a row twice stores its position
        // twice.
        selectedPositions.add(String.valueOf(position));
        notifyDataSetChanged();
    }

    public void unselect(int position) {
        // Removes only the first matching entry, so a position stored twice stays checked after
        // one unselect.
        selectedPositions.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows get both their text and their check image reset, so no state carries over.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report_reason, parent, false);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(reasons.get(position));
        ((ImageView) convertView.findViewById(R.id.ivCheck)).setImageResource(
                selectedPositions.contains(String.valueOf(position)) ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_check);
        return convertView;
    }
}
