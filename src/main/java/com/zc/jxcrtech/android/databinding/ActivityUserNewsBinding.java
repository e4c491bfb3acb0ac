/*
 * Holds the user news screen's SwipeRefreshLayout refreshLayout, a LoadMoreRecyclerView and the
 * emptyView, each resolved once by id when the binding is built and kept final.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreRecyclerView;

public class ActivityUserNewsBinding extends LayoutBinding {
    public final SwipeRefreshLayout refreshLayout;
    public final LoadMoreRecyclerView recyclerView;
    public final View emptyView;

    public ActivityUserNewsBinding(DataBindingComponent c, View root) {
        super(c, root);
        refreshLayout = find(R.id.refreshLayout);
        recyclerView = find(R.id.recyclerView);
        emptyView = find(R.id.emptyView);
    }
}
