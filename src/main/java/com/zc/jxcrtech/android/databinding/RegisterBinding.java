/*
 * Looks up two EditTexts and a plain View by id, once, in the constructor; an id missing from the
 * layout leaves its field null.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;

import com.zc.jxcrtech.android.R;

public class RegisterBinding extends LayoutBinding {
    public final EditText etPassword;
    public final EditText etConfirmPassword;
    public final View btnComplete;

    public RegisterBinding(DataBindingComponent c, View root) {
        super(c, root);
        etPassword = find(R.id.etPassword);
        etConfirmPassword = find(R.id.etConfirmPassword);
        btnComplete = find(R.id.btnComplete);
    }
}
