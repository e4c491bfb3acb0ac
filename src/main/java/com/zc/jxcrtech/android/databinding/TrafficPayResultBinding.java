/*
 * Looks up two TextViews by id in the constructor and keeps them in final fields.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class TrafficPayResultBinding extends LayoutBinding {
    public final TextView textPhone;
    public final TextView textPrice;

    public TrafficPayResultBinding(DataBindingComponent c, View root) {
        super(c, root);
        textPhone = find(R.id.textPhone);
        textPrice = find(R.id.textPrice);
    }
}
