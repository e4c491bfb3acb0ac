package com.zc.jxcrtech.android.main.intercept.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.widget.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header rows (item_contacts_header, filled by bindHeader) above the rows of the wrapped
 * adapter.
 */
public abstract class HeaderWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private final RecyclerView.Adapter inner;
    private final List<Object> headers = new ArrayList<>();

    public HeaderWrapperAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
    }

    protected abstract void bindHeader(CommonViewHolder holder, int viewType, int position, Object o);

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < getHeaderCount() ? TYPE_HEADER : inner.getItemViewType(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER)
            return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts_header, parent, false));
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getHeaderCount())
            bindHeader((CommonViewHolder) holder, TYPE_HEADER, position, headers.get(position));
        else
            inner.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + inner.getItemCount();
    }
}
