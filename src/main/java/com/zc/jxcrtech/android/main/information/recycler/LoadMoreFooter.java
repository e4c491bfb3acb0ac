/*
 * Owns a footer view and keeps its look in step with the paging state of a LoadMoreRecyclerView.
 * showLoadMore and showNoMore turn paging on or off, and reset hides the footer and rewinds to
 * page 1. The caller adds getFooterView to the list and calls attach once the adapter is set.
 */
package com.zc.jxcrtech.android.main.information.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

/**
 * The list footer: "loading more" (with a spinner, load-more on) or "no more" (load-more off), or
 * hidden after {@link #reset()}.
 */
public class LoadMoreFooter {

    private final LoadMoreRecyclerView recyclerView;
    private final View footerView;
    private final View progress;
    private final TextView text;

    public LoadMoreFooter(Context context, LoadMoreRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_load_more_footer, recyclerView, false);
        progress = footerView.findViewById(R.id.loadMoreProgress);
        text = (TextView) footerView.findViewById(R.id.loadMoreText);
    }

    public View getFooterView() {
        return footerView;
    }

    public View getView() {
        return getFooterView();
    }

    public void showLoadMore() {
        footerView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        text.setText(R.string.str_load_more_loading);
        // Turning paging on also clears the list's remembered row count. The next scroll to the
        // end then asks for a page even if the count has not changed.
        recyclerView.setLoadMoreEnabled(true, false);
    }

    public void showNoMore() {
        footerView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        text.setText(R.string.str_load_more_no_more);
        recyclerView.setLoadMoreEnabled(false, false);
    }

    /** Hides the footer and starts paging again from page 1. */
    public void reset() {
        footerView.setVisibility(View.GONE);
        recyclerView.setLoadMoreEnabled(false, true);
    }

    /** Starts paging once the list has its adapter. */
    public void attach() {
        showLoadMore();
    }
}
