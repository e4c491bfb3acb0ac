/*
 * Presents a wrapped adapter with extra views above and below its rows. Positions run headers
 * first, then inner rows, then footers. The observer registered in the constructor keeps the
 * wrapper's notifications in step with the inner adapter by shifting them past the headers. Header
 * and footer view types come from a band near Integer.MIN_VALUE, and onCreateViewHolder maps them
 * back to the stored views.
 */
package com.zc.jxcrtech.android.main.information.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter with header views before its rows and footer views after them. Changes of the
 * inner adapter are passed on with the header offset; in a grid, headers and footers span the row.
 */
@SuppressWarnings("unchecked")
public class HeaderFooterAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i gets type MIN_VALUE + i and footer j gets MIN_VALUE / 2 + j. The inner adapter's
     * types must stay outside these two bands.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private final T inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderFooterAdapter(T inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // With 2 headers, an inner change at start 0 with count 3 is reported at wrapper
                // positions 2 to 4.
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // A move is reported as a full refresh rather than shifting both ends.
                notifyDataSetChanged();
            }
        });
    }

    private static void fullWidth(View view) {
        // Existing layout params are kept; only a view with none gets full width and wrapped
        // height.
        if (view.getLayoutParams() == null)
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addHeaderView(View view) {
        fullWidth(view);
        headers.add(view);
        // A new header shifts every later position, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void addHeader(View view) {
        addHeaderView(view);
    }

    public void addFooterView(View view) {
        fullWidth(view);
        footers.add(view);
        notifyDataSetChanged();
    }

    public void addFooter(View view) {
        addFooterView(view);
    }

    private boolean isInner(int position) {
        return position >= headers.size() && position < headers.size() + inner.getItemCount();
    }

    /** Lets headers and footers take a whole row of a grid. */
    public void setRecyclerView(RecyclerView recyclerView) {
        // Only a GridLayoutManager already set on the list is changed, so call this after
        // setLayoutManager.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 3 spans, 1 header and 4 inner rows, position 0 spans 3 and positions 1
                    // to 4 span 1 each.
                    return isInner(position) ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size())
            return TYPE_HEADER + position;
        if (isInner(position))
            return inner.getItemViewType(position - headers.size());
        // With 1 header and 5 inner rows, position 6 is footer 0, of type TYPE_FOOTER + 0.
        return TYPE_FOOTER + position - headers.size() - inner.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size())
            return new RecyclerView.ViewHolder(headers.get(viewType - TYPE_HEADER)) {
            };
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size())
            return new RecyclerView.ViewHolder(footers.get(viewType - TYPE_FOOTER)) {
            };
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A row the inner list gained on another thread, before its notify, may still hold a footer.
        if (isInner(position) && holder.getItemViewType() == inner.getItemViewType(position - headers.size()))
            inner.onBindViewHolder(holder, position - headers.size());
    }
}
