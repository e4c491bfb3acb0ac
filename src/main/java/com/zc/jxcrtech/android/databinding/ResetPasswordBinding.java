/*
 * Looks up two EditTexts and a plain View by id in the constructor and stores them in final
 * fields, null for ids the layout lacks.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;

import com.zc.jxcrtech.android.R;

public class ResetPasswordBinding extends LayoutBinding {
    public final EditText passwordInput;
    public final EditText confirmInput;
    public final View submitButton;

    public ResetPasswordBinding(DataBindingComponent c, View root) {
        super(c, root);
        passwordInput = find(R.id.passwordInput);
        confirmInput = find(R.id.confirmInput);
        submitButton = find(R.id.submitButton);
    }
}
