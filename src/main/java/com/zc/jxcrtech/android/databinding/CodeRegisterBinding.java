/*
 * Looks up two EditTexts, a TextView and one plain View of the root by id, once, in the
 * constructor through LayoutBinding.find. Callers read them from the final public fields, which
 * are null for ids missing from the layout.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class CodeRegisterBinding extends LayoutBinding {
    public final EditText etPhone;
    public final EditText etCode;
    public final TextView tvGetCode;
    public final View btnNext;

    public CodeRegisterBinding(DataBindingComponent c, View root) {
        super(c, root);
        etPhone = find(R.id.etPhone);
        etCode = find(R.id.etCode);
        tvGetCode = find(R.id.tvGetCode);
        btnNext = find(R.id.btnNext);
    }
}
