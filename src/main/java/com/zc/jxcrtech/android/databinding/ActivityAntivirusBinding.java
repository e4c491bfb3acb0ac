/*
 * Holds the antivirus screen's cancel and deep-scan buttons, typed as TextView so callers can set
 * their labels, plus the layout that wraps these actions.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class ActivityAntivirusBinding extends LayoutBinding {
    public final TextView btnCancel;
    public final TextView btnDepthKill;
    public final View layoutActions;

    public ActivityAntivirusBinding(DataBindingComponent c, View root) {
        super(c, root);
        btnCancel = find(R.id.btnCancel);
        btnDepthKill = find(R.id.btnDepthKill);
        layoutActions = find(R.id.layoutActions);
    }
}
