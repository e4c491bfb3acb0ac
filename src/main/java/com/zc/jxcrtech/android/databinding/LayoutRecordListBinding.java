/*
 * Looks up the app's LoadMoreRecyclerView and a plain View by id in the constructor. The recycler
 * view in the layout must be that subclass.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.information.recycler.LoadMoreRecyclerView;

public class LayoutRecordListBinding extends LayoutBinding {
    public final LoadMoreRecyclerView recyclerView;
    public final View emptyView;

    public LayoutRecordListBinding(DataBindingComponent c, View root) {
        super(c, root);
        recyclerView = find(R.id.recyclerView);
        emptyView = find(R.id.emptyView);
    }
}
