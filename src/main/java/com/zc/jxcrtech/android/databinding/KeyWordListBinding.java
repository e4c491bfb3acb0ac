/*
 * Looks up a RecyclerView and two plain Views by id, once, in the constructor; missing ids leave
 * their fields null.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zc.jxcrtech.android.R;

public class KeyWordListBinding extends LayoutBinding {
    public final RecyclerView recyclerView;
    public final View btnAdd;
    public final View layoutEmpty;

    public KeyWordListBinding(DataBindingComponent c, View root) {
        super(c, root);
        recyclerView = find(R.id.recyclerView);
        btnAdd = find(R.id.btnAdd);
        layoutEmpty = find(R.id.layoutEmpty);
    }
}
