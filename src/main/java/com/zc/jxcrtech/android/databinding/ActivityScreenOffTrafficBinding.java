/*
 * Holds the screen-off traffic screen's content layout and its recycler list, both resolved by id
 * once during construction and kept as final fields.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.zc.jxcrtech.android.R;

public class ActivityScreenOffTrafficBinding extends LayoutBinding {
    public final View layoutContent;
    public final RecyclerView recyclerView;

    public ActivityScreenOffTrafficBinding(DataBindingComponent c, View root) {
        super(c, root);
        layoutContent = find(R.id.layoutContent);
        recyclerView = find(R.id.recyclerView);
    }
}
