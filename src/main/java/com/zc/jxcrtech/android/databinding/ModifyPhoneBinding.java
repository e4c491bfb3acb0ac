/*
 * Looks up four EditTexts, a plain View, a TextView and another plain View by id in the
 * constructor. It keeps each one in a final field, which is null when the id is absent.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class ModifyPhoneBinding extends LayoutBinding {
    public final EditText etPhone;
    public final EditText etCode;
    public final EditText etPassword;
    public final EditText etConfirmPassword;
    /**
     * layoutConfirmPassword is looked up separately from etConfirmPassword and is typed as a plain
     * View.
     */
    public final View layoutConfirmPassword;
    public final TextView tvGetCode;
    public final View btnComplete;

    public ModifyPhoneBinding(DataBindingComponent c, View root) {
        super(c, root);
        etPhone = find(R.id.etPhone);
        etCode = find(R.id.etCode);
        etPassword = find(R.id.etPassword);
        etConfirmPassword = find(R.id.etConfirmPassword);
        layoutConfirmPassword = find(R.id.layoutConfirmPassword);
        tvGetCode = find(R.id.tvGetCode);
        btnComplete = find(R.id.btnComplete);
    }
}
