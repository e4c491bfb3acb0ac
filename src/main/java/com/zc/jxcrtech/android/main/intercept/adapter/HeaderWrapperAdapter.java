/*
 * Passes view types, holder creation, binding and item count straight to the wrapped adapter, so
 * positions map one to one while getHeaderCount stays 0. The RecyclerView is attached to this
 * wrapper, so this wrapper is the one that must be notified of data changes; ContactsAdapter does
 * this through its refresh.
 */
package com.zc.jxcrtech.android.main.intercept.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zc.jxcrtech.android.main.intercept.widget.CommonViewHolder;

/**
 * Wraps an adapter to put header rows above its rows; the callers add no headers, so it shows the
 * wrapped rows.
 */
public abstract class HeaderWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept raw so that holders of any type can be handed back to it, which is why the bind call is
     * unchecked.
     */
    private final RecyclerView.Adapter inner;

    public HeaderWrapperAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
    }

    protected abstract void bindHeader(CommonViewHolder holder, int viewType, int position, Object o);

    public int getHeaderCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount();
    }
}
