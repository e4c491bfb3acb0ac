/*
 * Looks up a SwipeRefreshLayout and the app's own LoadMoreRecyclerView by id in the constructor.
 * The view under R.id.recyclerView must be that subclass, not a plain RecyclerView.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreRecyclerView;

public class ExchangeGoodsBinding extends LayoutBinding {
    public final SwipeRefreshLayout refreshLayout;
    public final LoadMoreRecyclerView recyclerView;

    public ExchangeGoodsBinding(DataBindingComponent c, View root) {
        super(c, root);
        refreshLayout = find(R.id.refreshLayout);
        recyclerView = find(R.id.recyclerView);
    }
}
