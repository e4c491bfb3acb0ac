/*
 * Looks up one EditText and one plain View by id in the constructor; each field is null if its id
 * is missing.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;

import com.zc.jxcrtech.android.R;

public class TrafficPackageAddBinding extends LayoutBinding {
    public final EditText etPackageAdd;
    public final View btnConfirm;

    public TrafficPackageAddBinding(DataBindingComponent c, View root) {
        super(c, root);
        etPackageAdd = find(R.id.etPackageAdd);
        btnConfirm = find(R.id.btnConfirm);
    }
}
