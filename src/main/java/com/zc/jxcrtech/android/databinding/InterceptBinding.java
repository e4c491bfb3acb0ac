/*
 * Looks up a RecyclerView, four plain Views and two TextViews by id in the constructor and keeps
 * them in final fields.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class InterceptBinding extends LayoutBinding {
    public final RecyclerView recyclerView;
    public final View emptyView;
    public final View titleBar;
    public final View backButton;
    public final View actionButton;
    /**
     * The two tabs are TextViews, so their text and colour can be set directly; the title bar
     * parts are plain Views.
     */
    public final TextView interceptTab;
    public final TextView whitelistTab;

    public InterceptBinding(DataBindingComponent c, View root) {
        super(c, root);
        recyclerView = find(R.id.recyclerView);
        emptyView = find(R.id.emptyView);
        titleBar = find(R.id.titleBar);
        backButton = find(R.id.backButton);
        actionButton = find(R.id.actionButton);
        interceptTab = find(R.id.interceptTab);
        whitelistTab = find(R.id.whitelistTab);
    }
}
