/*
 * Looks up a Button and a RecyclerView by id, once, in the constructor; missing ids leave the
 * fields null.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.zc.jxcrtech.android.R;

public class UserSignBinding extends LayoutBinding {
    public final Button signButton;
    public final RecyclerView recyclerView;

    public UserSignBinding(DataBindingComponent c, View root) {
        super(c, root);
        signButton = find(R.id.signButton);
        recyclerView = find(R.id.recyclerView);
    }
}
