/*
 * Binds the phone-linking form: the phone number and code inputs, the get-code text view and the
 * confirm button, each resolved once by id when the binding is created.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class ActivityBindingPhoneBinding extends LayoutBinding {
    public final EditText etPhone;
    public final TextView tvGetCode;
    public final EditText etCode;
    public final View btnConfirm;

    public ActivityBindingPhoneBinding(DataBindingComponent c, View root) {
        super(c, root);
        etPhone = find(R.id.etPhone);
        tvGetCode = find(R.id.tvGetCode);
        etCode = find(R.id.etCode);
        btnConfirm = find(R.id.btnConfirm);
    }
}
