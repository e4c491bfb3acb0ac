/*
 * Checks for the end of a linearly laid-out list only on downward scrolls, and reports the next
 * page number. LoadMoreFooter turns paging on and off and rewinds it through setLoadMoreEnabled.
 */
package com.zc.jxcrtech.android.main.information.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that asks its listener for the next page when the last row comes into view while
 * scrolling down. It asks once per list size, so a page that adds no rows is not asked again until
 * the footer is reset or shows "load more" again.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private LoadMoreListener.OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private int page = 1;
    /**
     * -1 means no request has been made at the current setting; it matches no real item count.
     */
    private int requestedCount = -1;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRvLoadMoreListener(LoadMoreListener.OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Adapts an OnItemClickListener: its position argument receives the page number.
     */
    public void setRvLoadMoreListener(final OnItemClickListener listener) {
        setRvLoadMoreListener(new LoadMoreListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                listener.onItemClick(currentPage);
            }
        });
    }

    void setLoadMoreEnabled(boolean enabled, boolean firstPage) {
        loadMoreEnabled = enabled;
        requestedCount = -1;
        if (firstPage)
            page = 1;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        Adapter adapter = getAdapter();
        if (dy <= 0 || !loadMoreEnabled || loadMoreListener == null || adapter == null
                || !(getLayoutManager() instanceof LinearLayoutManager))
            return;
        int count = adapter.getItemCount();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // With 11 rows including the footer and the last visible at 10, this requests page 2 and
        // records 11. Further scrolls do nothing until the count changes or setLoadMoreEnabled
        // clears it.
        if (last == count - 1 && count != requestedCount) {
            requestedCount = count;
            loadMoreListener.onLoadMore(++page);
        }
    }
}
