/*
 * Holds the about screen's version text and dialog container, each resolved by resource id through
 * the base class's find after the base constructor has taken the root.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class AboutBinding extends LayoutBinding {
    public final TextView tvVersion;
    public final View layoutDialog;

    public AboutBinding(DataBindingComponent c, View root) {
        super(c, root);
        tvVersion = find(R.id.tvVersion);
        layoutDialog = find(R.id.layoutDialog);
    }
}
