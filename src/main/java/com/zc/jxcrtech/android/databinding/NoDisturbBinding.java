/*
 * Looks up two switches, three TextViews and a plain View by id in the constructor and keeps them
 * in final fields.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.zc.jxcrtech.android.view.SwitchButton;

import com.zc.jxcrtech.android.R;

public class NoDisturbBinding extends LayoutBinding {
    /**
     * SwitchButton is the app's own view class, so both switch ids must resolve to that class or
     * construction throws ClassCastException.
     */
    public final SwitchButton switchNoDisturb;
    public final SwitchButton switchBell;
    public final TextView tvStartTime;
    public final TextView tvEndTime;
    public final TextView tvMode;
    public final View layoutRoot;

    public NoDisturbBinding(DataBindingComponent c, View root) {
        super(c, root);
        switchNoDisturb = find(R.id.switchNoDisturb);
        switchBell = find(R.id.switchBell);
        tvStartTime = find(R.id.tvStartTime);
        tvEndTime = find(R.id.tvEndTime);
        tvMode = find(R.id.tvMode);
        layoutRoot = find(R.id.layoutRoot);
    }
}
