/*
 * Gives the blacklist screen two spinners, spinnerMode and spinnerHarass, plus a recycler list and
 * the layoutEmpty view, all resolved once by id in the constructor.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.zc.jxcrtech.android.R;

public class ActivityInterceptBlackListBinding extends LayoutBinding {
    public final Spinner spinnerMode;
    public final Spinner spinnerHarass;
    public final RecyclerView recyclerView;
    public final View layoutEmpty;

    public ActivityInterceptBlackListBinding(DataBindingComponent c, View root) {
        super(c, root);
        spinnerMode = find(R.id.spinnerMode);
        spinnerHarass = find(R.id.spinnerHarass);
        recyclerView = find(R.id.recyclerView);
        layoutEmpty = find(R.id.layoutEmpty);
    }
}
