/*
 * Holds only the two callback interfaces. A listener of either kind goes to
 * LoadMoreRecyclerView.setRvLoadMoreListener and receives the page number to load.
 */
package com.zc.jxcrtech.android.main.information.recycler;

/**
 * Told by {@link LoadMoreRecyclerView} when the list is scrolled to its end; the argument is the
 * page to load next (2 on the first call).
 */
public class LoadMoreListener {

    public interface OnLoadMoreListener {
        void onLoadMore(int currentPage);
    }

    /** Same callback under the name some screens use. */
    public interface Callback extends OnLoadMoreListener {
    }
}
