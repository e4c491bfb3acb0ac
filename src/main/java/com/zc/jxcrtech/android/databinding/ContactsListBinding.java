/*
 * Looks up a RecyclerView, an index bar, a hint TextView and two plain container Views by id when
 * constructed. Each lookup is done once and kept in a final field.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.zc.jxcrtech.android.R;

public class ContactsListBinding extends LayoutBinding {
    public final View contentView;
    public final RecyclerView recyclerView;
    /**
     * IndexBar is the indexlib widget; find casts to it, so the view under R.id.indexBar must be
     * that class.
     */
    public final IndexBar indexBar;
    public final TextView indexHint;
    public final View emptyView;

    public ContactsListBinding(DataBindingComponent c, View root) {
        super(c, root);
        contentView = find(R.id.contentView);
        recyclerView = find(R.id.recyclerView);
        indexBar = find(R.id.indexBar);
        indexHint = find(R.id.indexHint);
        emptyView = find(R.id.emptyView);
    }
}
