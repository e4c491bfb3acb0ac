/*
 * Looks up two EditTexts and a plain View by id, once, in the constructor, and keeps them in final
 * public fields.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;

import com.zc.jxcrtech.android.R;

public class TrafficPackageSettingBinding extends LayoutBinding {
    public final EditText etTotal;
    public final EditText etStartDay;
    public final View btnConfirm;

    public TrafficPackageSettingBinding(DataBindingComponent c, View root) {
        super(c, root);
        etTotal = find(R.id.etTotal);
        etStartDay = find(R.id.etStartDay);
        btnConfirm = find(R.id.btnConfirm);
    }
}
