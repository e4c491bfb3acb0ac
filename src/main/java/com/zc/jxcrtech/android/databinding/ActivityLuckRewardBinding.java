/*
 * Binds the lucky draw screen's result text and draw Button, both looked up by id once when the
 * binding is created and held as final fields.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class ActivityLuckRewardBinding extends LayoutBinding {
    public final TextView tvResult;
    public final Button btnDraw;

    public ActivityLuckRewardBinding(DataBindingComponent c, View root) {
        super(c, root);
        tvResult = find(R.id.tvResult);
        btnDraw = find(R.id.btnDraw);
    }
}
