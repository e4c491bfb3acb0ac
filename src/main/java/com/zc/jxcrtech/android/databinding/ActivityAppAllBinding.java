/*
 * Adds no view fields of its own; only the base binding over the given root remains.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityAppAllBinding extends LayoutBinding {

    public ActivityAppAllBinding(DataBindingComponent c, View root) {
        super(c, root);
    }
}
