/*
 * Looks up a RecyclerView and a plain View by id in the constructor and keeps them in final
 * fields.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zc.jxcrtech.android.R;

public class WhiteListBinding extends LayoutBinding {
    public final RecyclerView recyclerView;
    public final View layoutEmpty;

    public WhiteListBinding(DataBindingComponent c, View root) {
        super(c, root);
        recyclerView = find(R.id.recyclerView);
        layoutEmpty = find(R.id.layoutEmpty);
    }
}
