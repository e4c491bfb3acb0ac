/*
 * Keeps the set of checked items across rebinding and scrolling; subclasses only fill the row
 * texts. Items are matched with equals. getSelectedRecords hands out a copy, so the screen can
 * delete from storage while this list changes.
 */
package com.zc.jxcrtech.android.main.intercept.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows with a checkbox (black list, white list, keywords); the screen deletes the checked ones.
 * setData keeps the caller's list.
 */
public abstract class SelectableAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected final Context context;
    protected List<T> data = new ArrayList<>();
    /**
     * Never holds an item twice, because the checkbox listener removes the item before adding it.
     */
    protected final List<T> selected = new ArrayList<>();

    SelectableAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        this.data = data;
        // Drops checked items that are missing from the new list, so a deleted record is not
        // selected again. data must not be null, because retainAll rejects null.
        selected.retainAll(data);
        notifyDataSetChanged();
    }

    public List<T> getSelectedRecords() {
        return new ArrayList<>(selected);
    }

    protected abstract void bind(CommonViewHolder holder, T item);

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_intercept_select, parent, false));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        final T item = data.get(position);
        CheckBox box = holder.getView(R.id.cbSelect);
        // Cleared before setChecked so that a recycled box's old listener, which is bound to
        // another item, does not fire and change that item's selection.
        box.setOnCheckedChangeListener(null);
        box.setChecked(selected.contains(item));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selected.remove(item);
                if (isChecked)
                    selected.add(item);
            }
        });
        bind(holder, item);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
