/*
 * Finds a RecyclerView and two container views in the root; each container is exposed under two
 * field names.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zc.jxcrtech.android.R;

/** Shared by MsgListActivity (layoutContent/layoutEmpty) and CallRecordActivity (contentView/emptyView). */
public class MsgListBinding extends LayoutBinding {
    public final RecyclerView recyclerView;
    public final View layoutContent;
    public final View contentView;
    public final View layoutEmpty;
    public final View emptyView;

    public MsgListBinding(DataBindingComponent c, View root) {
        super(c, root);
        recyclerView = find(R.id.recyclerView);
        // Chained assignment: layoutContent and contentView hold the one view from
        // R.id.layoutContent, and layoutEmpty and emptyView the one view from R.id.layoutEmpty, so
        // either name of a pair acts on the same object.
        layoutContent = contentView = find(R.id.layoutContent);
        layoutEmpty = emptyView = find(R.id.layoutEmpty);
    }
}
