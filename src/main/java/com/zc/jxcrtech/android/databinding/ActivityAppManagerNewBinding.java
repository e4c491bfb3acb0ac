/*
 * Holds the app manager screen's recycler list, its emptyView and the content layout, each
 * resolved once by id in the constructor and kept as a final field.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zc.jxcrtech.android.R;

public class ActivityAppManagerNewBinding extends LayoutBinding {
    public final RecyclerView recyclerView;
    public final View emptyView;
    public final View layoutContent;

    public ActivityAppManagerNewBinding(DataBindingComponent c, View root) {
        super(c, root);
        recyclerView = find(R.id.recyclerView);
        emptyView = find(R.id.emptyView);
        layoutContent = find(R.id.layoutContent);
    }
}
